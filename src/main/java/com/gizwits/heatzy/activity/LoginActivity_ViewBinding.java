/*
 * Binds the login screen's views to fields of a LoginActivity and sends clicks on twelve of those
 * views to the activity's single doClick(View) method. The constructor looks up each view by id in
 * a source view tree using ButterKnife's Utils helpers and stores it in the activity. For each
 * clickable view it also keeps its own reference in a view… field, so that unbind can later remove
 * the listener. unbind() reverses this: it drops the target, nulls the activity's fields and
 * detaches every listener. Construct once and unbind once; a second unbind throws.
 */
package com.gizwits.heatzy.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gizwits.heatzy.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. It is set to null by unbind, and that null is how a repeated unbind
   * is detected.
   */
  private LoginActivity target;

  /**
   * Each view… field holds one clickable view only so unbind can detach its listener. Four of them
   * (llApps, llHeatzy, imgClose, ll_faq) have no matching activity field.
   */
  private View view2131231051;

  private View view2131230903;

  private View view2131230905;

  private View view2131230907;

  private View view2131230877;

  private View view2131230777;

  private View view2131231077;

  private View view2131231080;

  private View view2131230912;

  private View view2131230913;

  private View view2131230862;

  private View view2131230919;

  /**
   * Uses the activity window's decor view as the search root, so every id is looked up in the
   * whole window. Any required id that is absent makes the lookup throw.
   */
  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Binding runs in a fixed order and stops at the first missing or mistyped view. Activity fields
   * set before that point stay set, and listeners attached before it stay attached.
   */
  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    // A scratch variable reused for every view that needs both a typed field and a click listener.
    View view;
    // findRequiredViewAsType throws if the id is missing from source or the view is not of the
    // given class. The quoted text names the field in that error message.
    target.et_email2 = Utils.findRequiredViewAsType(source, R.id.et_email2, "field 'et_email2'", EditText.class);
    target.et_password = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'et_password'", EditText.class);
    // The lookup and the cast are split here so the same untyped View can first be cast into the
    // field and then receive the listener.
    view = Utils.findRequiredView(source, R.id.toggle, "field 'mToggle' and method 'doClick'");
    target.mToggle = Utils.castView(view, R.id.toggle, "field 'mToggle'", ImageView.class);
    view2131231051 = view;
    // Every listener forwards to the same target.doClick, so doClick must tell views apart by the
    // View it is given, for example by its id. The debouncing base class drops a click that
    // arrives while an earlier one is still pending.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Calls the constructor's final parameter captured by this anonymous class, not the target
        // field. It therefore does not depend on the field being non-null.
        target.doClick(v);
      }
    });
    target.mloginContent = Utils.findRequiredViewAsType(source, R.id.linear_login_content, "field 'mloginContent'", LinearLayout.class);
    target.mivLogin = Utils.findRequiredViewAsType(source, R.id.iv_login, "field 'mivLogin'", ImageView.class);
    target.mivSignup = Utils.findRequiredViewAsType(source, R.id.iv_signup, "field 'mivSignup'", ImageView.class);
    target.mivTuto = Utils.findRequiredViewAsType(source, R.id.iv_tuto, "field 'mivTuto'", ImageView.class);
    target.msignupContent = Utils.findRequiredViewAsType(source, R.id.linear_signup_content, "field 'msignupContent'", LinearLayout.class);
    target.mTutorielLayout = Utils.findRequiredViewAsType(source, R.id.linear_tutoriel_content, "field 'mTutorielLayout'", LinearLayout.class);
    target.rlwaitting = Utils.findRequiredViewAsType(source, R.id.rlWaitting, "field 'rlwaitting'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.linear_login, "field 'mloginLayout' and method 'doClick'");
    target.mloginLayout = Utils.castView(view, R.id.linear_login, "field 'mloginLayout'", LinearLayout.class);
    view2131230903 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_signup, "field 'msignupLayout' and method 'doClick'");
    target.msignupLayout = Utils.castView(view, R.id.linear_signup, "field 'msignupLayout'", LinearLayout.class);
    view2131230905 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_tutoriel, "field 'll_tuto' and method 'doClick'");
    target.ll_tuto = Utils.castView(view, R.id.linear_tutoriel, "field 'll_tuto'", LinearLayout.class);
    view2131230907 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_demo, "field 'iv_demo' and method 'doClick'");
    target.iv_demo = Utils.castView(view, R.id.iv_demo, "field 'iv_demo'", ImageView.class);
    view2131230877 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doClick(v);
      }
    });
    // These edit fields and the validate button are plain lookups or click bindings like the ones
    // above. None of them depends on the toggle or layout views bound earlier.
    target.et_email = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'et_email'", EditText.class);
    target.et_password1 = Utils.findRequiredViewAsType(source, R.id.et_password1, "field 'et_password1'", EditText.class);
    target.et_password2 = Utils.findRequiredViewAsType(source, R.id.et_password2, "field 'et_password2'", EditText.class);
    view = Utils.findRequiredView(source, R.id.bt_validate, "field 'bt_validate' and method 'doClick'");
    target.bt_validate = Utils.castView(view, R.id.bt_validate, "field 'bt_validate'", Button.class);
    view2131230777 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_forgot, "field 'mtvForgot' and method 'doClick'");
    target.mtvForgot = Utils.castView(view, R.id.tv_forgot, "field 'mtvForgot'", TextView.class);
    view2131231077 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login, "field 'mtvLogin' and method 'doClick'");
    target.mtvLogin = Utils.castView(view, R.id.tv_login, "field 'mtvLogin'", TextView.class);
    view2131231080 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doClick(v);
      }
    });
    // A click-only binding: the activity gets no field, and only the view… field remembers the
    // view for unbind.
    view = Utils.findRequiredView(source, R.id.llApps, "method 'doClick'");
    view2131230912 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llHeatzy, "method 'doClick'");
    view2131230913 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgClose, "method 'doClick'");
    view2131230862 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_faq, "method 'doClick'");
    view2131230919 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // Guards against unbinding twice. The target is read into a local first because the field is
    // cleared on the next line.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before the nulling starts, so the binding drops the activity even if a
    // later step fails.
    this.target = null;

    // Nulls every field bound in the constructor so the activity stops holding the views. The nine
    // click-only views never had activity fields, so none are cleared here.
    target.et_email2 = null;
    target.et_password = null;
    target.mToggle = null;
    target.mloginContent = null;
    target.mivLogin = null;
    target.mivSignup = null;
    target.mivTuto = null;
    target.msignupContent = null;
    target.mTutorielLayout = null;
    target.rlwaitting = null;
    target.mloginLayout = null;
    target.msignupLayout = null;
    target.ll_tuto = null;
    target.iv_demo = null;
    target.et_email = null;
    target.et_password1 = null;
    target.et_password2 = null;
    target.bt_validate = null;
    target.mtvForgot = null;
    target.mtvLogin = null;

    // Each listener captures the activity, so removing it stops the view from keeping the activity
    // reachable. The reference is dropped only after the listener is removed, because removal
    // needs the view.
    view2131231051.setOnClickListener(null);
    view2131231051 = null;
    view2131230903.setOnClickListener(null);
    view2131230903 = null;
    view2131230905.setOnClickListener(null);
    view2131230905 = null;
    view2131230907.setOnClickListener(null);
    view2131230907 = null;
    view2131230877.setOnClickListener(null);
    view2131230877 = null;
    view2131230777.setOnClickListener(null);
    view2131230777 = null;
    view2131231077.setOnClickListener(null);
    view2131231077 = null;
    view2131231080.setOnClickListener(null);
    view2131231080 = null;
    view2131230912.setOnClickListener(null);
    view2131230912 = null;
    view2131230913.setOnClickListener(null);
    view2131230913 = null;
    view2131230862.setOnClickListener(null);
    view2131230862 = null;
    view2131230919.setOnClickListener(null);
    view2131230919 = null;
  }
}
