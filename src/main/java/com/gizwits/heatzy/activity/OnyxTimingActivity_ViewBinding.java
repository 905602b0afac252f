/*
 * Connects an OnyxTimingActivity to its layout with ButterKnife. The constructor looks up four
 * views and stores them in the activity's fields. It also gives eleven views a debouncing click
 * listener, and every one of those listeners forwards to the activity's click method. The
 * clickable views are kept in this object's own fields so that unbind can detach their listeners
 * later. Binding must happen after the layout is set, and unbind may run only once; it leaves both
 * the activity fields and these references null.
 */
package com.gizwits.heatzy.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gizwits.heatzy.R;
import com.gizwits.heatzy.widget.HourScaleView;

public class OnyxTimingActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. unbind sets it to null, which is how a second unbind call is detected.
   */
  private OnyxTimingActivity target;

  /**
   * Each view field holds a view that got a click listener, so unbind can remove the listener even
   * though the activity keeps no field for most of these views.
   */
  private View viewIvSwitch;

  private View viewFlClose;

  private View viewFlOk;

  private View viewFlP;

  private View viewFlDay0;

  private View viewFlDay1;

  private View viewFlDay2;

  private View viewFlDay3;

  private View viewFlDay4;

  private View viewFlDay5;

  private View viewFlDay6;

  @UiThread
  public OnyxTimingActivity_ViewBinding(OnyxTimingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OnyxTimingActivity_ViewBinding(final OnyxTimingActivity target, View source) {
    this.target = target;

    // findRequiredView fails with an exception naming the field when the id is not in the
    // hierarchy, so a layout lacking any of these ids cannot bind.
    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    View view;
    // iv_switch is both a field and a click target, so the same found view is cast for the field
    // and also kept for listener removal.
    view = Utils.findRequiredView(source, R.id.iv_switch, "field 'ivSwitch' and method 'click'");
    target.ivSwitch = Utils.castView(view, R.id.iv_switch, "field 'ivSwitch'", ImageView.class);
    viewIvSwitch = view;
    // The debouncing listener ignores further clicks on debounced views until the main thread
    // re-enables them, so a fast double tap reaches click once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.tvP = Utils.findRequiredViewAsType(source, R.id.tv_p, "field 'tvP'", TextView.class);
    target.hourScale = Utils.findRequiredViewAsType(source, R.id.hour_scale, "field 'hourScale'", HourScaleView.class);
    // The close, ok and P frames and the seven day frames have no activity fields. They only route
    // clicks to the shared click method, which tells them apart by view id.
    view = Utils.findRequiredView(source, R.id.fl_close, "method 'click'");
    viewFlClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_ok, "method 'click'");
    viewFlOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_p, "method 'click'");
    viewFlP = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_day0, "method 'click'");
    viewFlDay0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_day1, "method 'click'");
    viewFlDay1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_day2, "method 'click'");
    viewFlDay2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_day3, "method 'click'");
    viewFlDay3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_day4, "method 'click'");
    viewFlDay4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_day5, "method 'click'");
    viewFlDay5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_day6, "method 'click'");
    viewFlDay6 = view;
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
    OnyxTimingActivity target = this.target;
    // The target is read and nulled first, so a repeated call throws here before it reaches the
    // view references that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.ivSwitch = null;
    target.tvP = null;
    target.hourScale = null;

    // Removing the listeners stops these views from holding anonymous objects that reference the
    // activity.
    viewIvSwitch.setOnClickListener(null);
    viewIvSwitch = null;
    viewFlClose.setOnClickListener(null);
    viewFlClose = null;
    viewFlOk.setOnClickListener(null);
    viewFlOk = null;
    viewFlP.setOnClickListener(null);
    viewFlP = null;
    viewFlDay0.setOnClickListener(null);
    viewFlDay0 = null;
    viewFlDay1.setOnClickListener(null);
    viewFlDay1 = null;
    viewFlDay2.setOnClickListener(null);
    viewFlDay2 = null;
    viewFlDay3.setOnClickListener(null);
    viewFlDay3 = null;
    viewFlDay4.setOnClickListener(null);
    viewFlDay4 = null;
    viewFlDay5.setOnClickListener(null);
    viewFlDay5 = null;
    viewFlDay6.setOnClickListener(null);
    viewFlDay6 = null;
  }
}
