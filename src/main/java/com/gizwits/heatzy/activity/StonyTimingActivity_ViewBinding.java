/*
 * Connects StonyTimingActivity's annotated fields and click handler to the views in its layout.
 * The constructor looks up each view by id and assigns root, ivSwitch, tvP and hourScale. It also
 * gives the switch, the close, OK and P frames and the seven day frames a listener that forwards
 * to target.click. unbind reverses all of this, clearing the fields and listeners. The bars and
 * the day frames and text views are not assigned here; the activity finds them itself in initView.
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

public class StonyTimingActivity_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null and treats null as the sign that the bindings are already cleared.
   */
  private StonyTimingActivity target;

  /**
   * These views are kept only so that unbind can remove their click listeners.
   */
  private View ivSwitchView;
  private View flCloseView;
  private View flOkView;
  private View flPView;
  private View flDay0View;
  private View flDay1View;
  private View flDay2View;
  private View flDay3View;
  private View flDay4View;
  private View flDay5View;
  private View flDay6View;

  @UiThread
  public StonyTimingActivity_ViewBinding(StonyTimingActivity target) {
    // The activity's window decor view serves as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StonyTimingActivity_ViewBinding(final StonyTimingActivity target, View source) {
    this.target = target;

    // findRequiredView throws IllegalStateException, with the quoted description in its message,
    // when the id is absent. A layout missing any of these views therefore fails at bind time
    // rather than later with a null field.
    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    View view;
    // The switch is both a field and a click source, so one lookup serves both the cast and the
    // listener.
    view = Utils.findRequiredView(source, R.id.iv_switch, "field 'ivSwitch' and method 'click'");
    target.ivSwitch = Utils.castView(view, R.id.iv_switch, "field 'ivSwitch'", ImageView.class);
    ivSwitchView = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on the main
    // thread, so a quick double tap reaches click only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.tvP = Utils.findRequiredViewAsType(source, R.id.tv_p, "field 'tvP'", TextView.class);
    target.hourScale = Utils.findRequiredViewAsType(source, R.id.hour_scale, "field 'hourScale'", HourScaleView.class);
    // This frame is bound only for its click; no field on the activity receives it.
    view = Utils.findRequiredView(source, R.id.fl_close, "method 'click'");
    flCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_ok, "method 'click'");
    flOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_p, "method 'click'");
    flPView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_day0, "method 'click'");
    flDay0View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_day1, "method 'click'");
    flDay1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_day2, "method 'click'");
    flDay2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_day3, "method 'click'");
    flDay3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_day4, "method 'click'");
    flDay4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_day5, "method 'click'");
    flDay5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_day6, "method 'click'");
    flDay6View = view;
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
    StonyTimingActivity target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    // Clearing these fields drops the activity's references to the layout views.
    target.root = null;
    target.ivSwitch = null;
    target.tvP = null;
    target.hourScale = null;

    // Removing each listener stops taps from reaching an activity whose bindings are cleared.
    ivSwitchView.setOnClickListener(null);
    ivSwitchView = null;
    flCloseView.setOnClickListener(null);
    flCloseView = null;
    flOkView.setOnClickListener(null);
    flOkView = null;
    flPView.setOnClickListener(null);
    flPView = null;
    flDay0View.setOnClickListener(null);
    flDay0View = null;
    flDay1View.setOnClickListener(null);
    flDay1View = null;
    flDay2View.setOnClickListener(null);
    flDay2View = null;
    flDay3View.setOnClickListener(null);
    flDay3View = null;
    flDay4View.setOnClickListener(null);
    flDay4View = null;
    flDay5View.setOnClickListener(null);
    flDay5View = null;
    flDay6View.setOnClickListener(null);
    flDay6View = null;
  }
}
