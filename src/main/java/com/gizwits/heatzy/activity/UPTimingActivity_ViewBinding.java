/*
 * Connects UPTimingActivity's annotated fields to views in its layout and routes clicks on eleven
 * views to the activity's click method: the switch, close, OK and profile buttons and seven day
 * frames. The constructor looks each view up inside the source view and attaches a debouncing
 * listener. The numbered view fields keep every clickable view so that unbind can detach its
 * listener later. unbind nulls the four bound fields, removes all the listeners and leaves the
 * object unusable, so a second call throws.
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

public class UPTimingActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the binding as released.
   */
  private UPTimingActivity target;

  private View view2131230891;

  private View view2131230834;

  private View view2131230843;

  private View view2131230844;

  private View view2131230836;

  private View view2131230837;

  private View view2131230838;

  private View view2131230839;

  private View view2131230840;

  private View view2131230841;

  private View view2131230842;

  @UiThread
  public UPTimingActivity_ViewBinding(UPTimingActivity target) {
    // Uses the window's decor view as the root in which every id is looked up, so the content view
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UPTimingActivity_ViewBinding(final UPTimingActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws when the id is missing from source, so a layout without one of
    // these views fails here, at binding time.
    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    // The switch is both a field and a click target, so one lookup serves both.
    view = Utils.findRequiredView(source, R.id.iv_switch, "field 'ivSwitch' and method 'click'");
    target.ivSwitch = Utils.castView(view, R.id.iv_switch, "field 'ivSwitch'", ImageView.class);
    view2131230891 = view;
    // DebouncingOnClickListener drops rapid repeat clicks before they reach click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // tvP and hourScale are bound as fields only, with no listener.
    target.tvP = Utils.findRequiredViewAsType(source, R.id.tv_p, "field 'tvP'", TextView.class);
    target.hourScale = Utils.findRequiredViewAsType(source, R.id.hour_scale, "field 'hourScale'", HourScaleView.class);
    // The close, OK and profile frames have no field in the activity; their views are kept only
    // here, for unbind.
    view = Utils.findRequiredView(source, R.id.fl_close, "method 'click'");
    view2131230834 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_ok, "method 'click'");
    view2131230843 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_p, "method 'click'");
    view2131230844 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // All seven day frames route to click, which maps each id to selectDay with indexes 0 to 6.
    view = Utils.findRequiredView(source, R.id.fl_day0, "method 'click'");
    view2131230836 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_day1, "method 'click'");
    view2131230837 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_day2, "method 'click'");
    view2131230838 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_day3, "method 'click'");
    view2131230839 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_day4, "method 'click'");
    view2131230840 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_day5, "method 'click'");
    view2131230841 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_day6, "method 'click'");
    view2131230842 = view;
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
    UPTimingActivity target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only these four fields are cleared; the bar, day frame and label arrays are filled by the
    // activity itself in initView and are left untouched.
    target.root = null;
    target.ivSwitch = null;
    target.tvP = null;
    target.hourScale = null;

    // Each listener is removed and the reference dropped, so the views no longer reach the
    // activity through a listener's target.
    view2131230891.setOnClickListener(null);
    view2131230891 = null;
    view2131230834.setOnClickListener(null);
    view2131230834 = null;
    view2131230843.setOnClickListener(null);
    view2131230843 = null;
    view2131230844.setOnClickListener(null);
    view2131230844 = null;
    view2131230836.setOnClickListener(null);
    view2131230836 = null;
    view2131230837.setOnClickListener(null);
    view2131230837 = null;
    view2131230838.setOnClickListener(null);
    view2131230838 = null;
    view2131230839.setOnClickListener(null);
    view2131230839 = null;
    view2131230840.setOnClickListener(null);
    view2131230840 = null;
    view2131230841.setOnClickListener(null);
    view2131230841 = null;
    view2131230842.setOnClickListener(null);
    view2131230842 = null;
  }
}
