/*
 * Binds MainActivity's menu layout to its fields and sends clicks from thirteen views to the
 * activity's single doClick handler, which has to tell them apart by view id. The constructor
 * looks up each view in the source tree, stores it on the activity where a field exists, and keeps
 * its own reference to every clickable view; unbind undoes both steps. The one-argument
 * constructor searches the window's decor view, so it must run after the activity's content view
 * is set. The binding holds the activity until unbind is called, and unbind may be called only
 * once.
 */
package com.gizwits.heatzy.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gizwits.heatzy.R;
import com.gizwits.heatzy.widget.SlidingView;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in; unbind sets it to null, and that null is how a second
   * unbind is detected.
   */
  private MainActivity target;

  /**
   * Views kept here only so unbind can detach their click listeners; home through upload bug have
   * no activity field, so these are the only references to them.
   */
  private View maskView;

  private View ivMenuView;

  private View homeView;

  private View accountView;

  private View tutoView;

  private View tutoHeatzyView;

  private View tutoAppView;

  private View contactView;

  private View contactDirectView;

  private View assistanceView;

  private View faqView;

  private View demoView;

  private View uploadBugView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // The decor view is the root of the whole window, so views from the activity's content layout
    // are found through it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing from the tree or the view has the wrong
    // type, and the description string names the field or method in that error.
    target.slidingView = Utils.findRequiredViewAsType(source, R.id.sliding_view, "field 'slidingView'", SlidingView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.mask, "field 'mask' and method 'doClick'");
    target.mask = view;
    maskView = view;
    // ButterKnife's debouncing listener ignores a click that arrives while an earlier click from
    // any bound view is still pending, so a quick double tap reaches doClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    target.tvNowAccount = Utils.findRequiredViewAsType(source, R.id.tv_nowaccount, "field 'tvNowAccount'", TextView.class);
    target.llTutoContent = Utils.findRequiredViewAsType(source, R.id.ll_tutoriel_content, "field 'llTutoContent'", LinearLayout.class);
    target.llContact = Utils.findRequiredViewAsType(source, R.id.ll_contact, "field 'llContact'", LinearLayout.class);
    target.tvVersionName = Utils.findRequiredViewAsType(source, R.id.tv_version_name, "field 'tvVersionName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_menu, "field 'ivMenu' and method 'doClick'");
    // The same instance serves both uses: the plain View gets the listener and the field gets the
    // ImageView cast.
    target.ivMenu = Utils.castView(view, R.id.iv_menu, "field 'ivMenu'", ImageView.class);
    ivMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    // From here on the views have only a click binding and no field, so the activity sees them
    // only as the argument passed to doClick.
    view = Utils.findRequiredView(source, R.id.tv_home, "method 'doClick'");
    homeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_account, "method 'doClick'");
    accountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tuto, "method 'doClick'");
    tutoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_tuto_heatzy, "method 'doClick'");
    tutoHeatzyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_tuto_app, "method 'doClick'");
    tutoAppView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_contact, "method 'doClick'");
    contactView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_contact_direct, "method 'doClick'");
    contactDirectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_assistance, "method 'doClick'");
    assistanceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_faq, "method 'doClick'");
    faqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_demo, "method 'doClick'");
    demoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_upload_bug, "method 'doClick'");
    uploadBugView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // Fails loudly on a second call, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields drops the activity's references to the layout's views.
    target.slidingView = null;
    target.mask = null;
    target.tvNowAccount = null;
    target.llTutoContent = null;
    target.llContact = null;
    target.tvVersionName = null;
    target.ivMenu = null;

    // Each listener captures the activity, so listeners are removed before the references are
    // dropped; otherwise the view tree would keep the activity reachable.
    maskView.setOnClickListener(null);
    maskView = null;
    ivMenuView.setOnClickListener(null);
    ivMenuView = null;
    homeView.setOnClickListener(null);
    homeView = null;
    accountView.setOnClickListener(null);
    accountView = null;
    tutoView.setOnClickListener(null);
    tutoView = null;
    tutoHeatzyView.setOnClickListener(null);
    tutoHeatzyView = null;
    tutoAppView.setOnClickListener(null);
    tutoAppView = null;
    contactView.setOnClickListener(null);
    contactView = null;
    contactDirectView.setOnClickListener(null);
    contactDirectView = null;
    assistanceView.setOnClickListener(null);
    assistanceView = null;
    faqView.setOnClickListener(null);
    faqView = null;
    demoView.setOnClickListener(null);
    demoView = null;
    uploadBugView.setOnClickListener(null);
    uploadBugView = null;
  }
}
