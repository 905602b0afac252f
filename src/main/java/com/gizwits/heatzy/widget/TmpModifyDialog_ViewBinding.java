/*
 * ButterKnife binding for the temperature dialog. It fills the dialog's tvTitle and tvTmp fields
 * and sends taps on minus, plus and ok to minusTmp, plusTmp and confirm. Each clickable view is
 * kept so that unbind can remove its listener, and unbind also clears the two injected fields.
 */
package com.gizwits.heatzy.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gizwits.heatzy.R;

public class TmpModifyDialog_ViewBinding implements Unbinder {
  private TmpModifyDialog target;

  private View view2131231081;

  private View view2131231088;

  private View view2131231084;

  @UiThread
  public TmpModifyDialog_ViewBinding(TmpModifyDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TmpModifyDialog_ViewBinding(final TmpModifyDialog target, View source) {
    this.target = target;

    View view;
    // Throws if the view is missing or is not a TextView; the fields are written directly, so they
    // must not be private in the dialog.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvTmp = Utils.findRequiredViewAsType(source, R.id.tv_tmp, "field 'tvTmp'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_minus, "method 'minusTmp'");
    view2131231081 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.minusTmp();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_plus, "method 'plusTmp'");
    view2131231088 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.plusTmp();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ok, "method 'confirm'");
    view2131231084 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirm();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local so its fields can still be cleared after this.target is
    // nulled, which makes a second unbind throw.
    TmpModifyDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // With these fields null, setInfo's null checks skip its display updates.
    target.tvTitle = null;
    target.tvTmp = null;

    view2131231081.setOnClickListener(null);
    view2131231081 = null;
    view2131231088.setOnClickListener(null);
    view2131231088 = null;
    view2131231084.setOnClickListener(null);
    view2131231084 = null;
  }
}
