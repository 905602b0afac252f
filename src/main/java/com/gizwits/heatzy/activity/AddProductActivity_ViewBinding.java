/*
 * Connects the views in AddProductActivity's layout to its fields and click handler, and later
 * detaches them. The two-argument constructor looks up each view by id, stores it in the activity,
 * and routes clicks on the validate button, close icon, eye icon and problem text to the single
 * target.click method, which must tell them apart by view id. The view references kept here exist
 * only so unbind can remove those listeners, and unbind may run only once.
 */
package com.gizwits.heatzy.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gizwits.heatzy.R;

public class AddProductActivity_ViewBinding implements Unbinder {
  private AddProductActivity target;

  private View btValiderView;
  private View closeView;
  private View eyesView;
  private View problemView;

  @UiThread
  public AddProductActivity_ViewBinding(AddProductActivity target) {
    // Uses the window's decor view as the search root, so the activity must already have its
    // content view set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddProductActivity_ViewBinding(final AddProductActivity target, View source) {
    this.target = target;

    target.tv_wifiaccount = Utils.findRequiredViewAsType(source, R.id.tv_wifiaccount, "field 'tv_wifiaccount'", TextView.class);
    View view;
    // If the id is absent, the lookup throws with this description in its message, so a missing
    // view fails here and not later as a null field.
    view = Utils.findRequiredView(source, R.id.bt_validate, "field 'btValider' and method 'click'");
    target.btValider = Utils.castView(view, R.id.bt_validate, "field 'btValider'", Button.class);
    btValiderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.et_wifimm = Utils.findRequiredViewAsType(source, R.id.et_wifimm, "field 'et_wifimm'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_closeaddproduct, "field 'iv_closeaddproduct' and method 'click'");
    target.iv_closeaddproduct = Utils.castView(view, R.id.iv_closeaddproduct, "field 'iv_closeaddproduct'", ImageView.class);
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_eyes, "field 'ivEyes' and method 'click'");
    target.ivEyes = Utils.castView(view, R.id.iv_eyes, "field 'ivEyes'", ImageView.class);
    eyesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    // This view only gets a listener and no activity field, so problemView is the only reference
    // unbind can use to detach it.
    view = Utils.findRequiredView(source, R.id.tv_problem, "method 'click'");
    problemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddProductActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw instead of touching the views again.
    this.target = null;

    target.tv_wifiaccount = null;
    target.btValider = null;
    target.et_wifimm = null;
    target.iv_closeaddproduct = null;
    target.ivEyes = null;
    target.tvDesc = null;

    // Removing the listeners drops the anonymous handlers, which hold the activity, from the
    // views.
    btValiderView.setOnClickListener(null);
    btValiderView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    eyesView.setOnClickListener(null);
    eyesView = null;
    problemView.setOnClickListener(null);
    problemView = null;
  }
}
