/*
 * Connects a BLOOMTimingActivity's fields and click handler to its layout using ButterKnife's
 * helpers. The constructor looks up each required view under a root view, fills four fields on the
 * activity (root, ivSwitch, tvP, hourScale) and routes clicks from eleven views (the switch,
 * close, OK, P and seven day frames) to the activity's click(View) method. unbind() undoes this
 * once: it clears the activity's fields and detaches every listener, and a second call throws.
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

public class BLOOMTimingActivity_ViewBinding implements Unbinder {
  private BLOOMTimingActivity target;

  /**
   * Each clickable view is kept here only so that unbind() can remove its listener; fields without
   * a click binding need no such reference.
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
  public BLOOMTimingActivity_ViewBinding(BLOOMTimingActivity target) {
    // Uses the window's decor view as the search root, so ids are resolved across the whole
    // activity layout once setContentView has run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BLOOMTimingActivity_ViewBinding(final BLOOMTimingActivity target, View source) {
    this.target = target;

    // findRequiredView throws an IllegalStateException whose message includes the quoted
    // description if the id is absent, so a layout without any of these ids fails here rather than
    // leaving a null field.
    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    View view;
    // The switch is both stored on the activity and made clickable, so one lookup feeds the cast,
    // the saved reference and the listener.
    view = Utils.findRequiredView(source, R.id.iv_switch, "field 'ivSwitch' and method 'click'");
    target.ivSwitch = Utils.castView(view, R.id.iv_switch, "field 'ivSwitch'", ImageView.class);
    viewIvSwitch = view;
    // ButterKnife's debouncing listener ignores a further click until the main thread re-enables
    // it, so a quick double tap produces one click(View) call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.tvP = Utils.findRequiredViewAsType(source, R.id.tv_p, "field 'tvP'", TextView.class);
    target.hourScale = Utils.findRequiredViewAsType(source, R.id.hour_scale, "field 'hourScale'", HourScaleView.class);
    // Views bound only for clicks are not written to the activity; the shared click(View) tells
    // them apart by the view passed in.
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
    // The target is read and nulled before any clearing, so a repeated unbind() hits the null
    // check and throws instead of touching views twice.
    BLOOMTimingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.ivSwitch = null;
    target.tvP = null;
    target.hourScale = null;

    // Removing each listener drops the anonymous listener's reference to the activity, so the
    // views no longer keep it reachable.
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
