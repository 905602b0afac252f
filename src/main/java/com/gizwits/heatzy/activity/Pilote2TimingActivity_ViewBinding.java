/*
 * Links the views of Pilote2TimingActivity's layout to its fields and sends taps on the switch,
 * close, ok, P and seven day frames to the activity's single click method, which must tell them
 * apart by the view's id. The constructor looks up each view under the given root and throws at
 * once when one is missing or of the wrong class. It keeps every clickable view so that unbind can
 * remove its listener later. unbind clears the activity's fields and these references, and it may
 * run only once.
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

public class Pilote2TimingActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind, so null means the bindings are already gone.
   */
  private Pilote2TimingActivity target;

  /**
   * Each clickable view is kept only so unbind can remove its listener; the activity itself holds
   * just root, ivSwitch, tvP and hourScale.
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
  public Pilote2TimingActivity_ViewBinding(Pilote2TimingActivity target) {
    // The window's decor view contains the whole content, so the views of the activity's layout
    // can be found by id from the activity alone.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Pilote2TimingActivity_ViewBinding(final Pilote2TimingActivity target, View source) {
    this.target = target;

    // findRequiredView throws with this description when the id is not in the layout, so a renamed
    // or removed view fails here and not on first use.
    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    View view;
    // iv_switch is both a field and a click target, so it is looked up once and then cast to
    // ImageView, and the cast throws if the layout uses another class.
    view = Utils.findRequiredView(source, R.id.iv_switch, "field 'ivSwitch' and method 'click'");
    target.ivSwitch = Utils.castView(view, R.id.iv_switch, "field 'ivSwitch'", ImageView.class);
    ivSwitchView = view;
    // DebouncingOnClickListener ignores a second tap that lands before the first has been handled,
    // so a quick double tap reaches click only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.tvP = Utils.findRequiredViewAsType(source, R.id.tv_p, "field 'tvP'", TextView.class);
    target.hourScale = Utils.findRequiredViewAsType(source, R.id.hour_scale, "field 'hourScale'", HourScaleView.class);
    // fl_close has no field in the activity: only its listener is bound, and the view is kept here
    // for unbind.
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
    // The seven frames fl_day0 to fl_day6 all call the same click, so the activity must work out
    // the day from the id of p0.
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
    Pilote2TimingActivity target = this.target;
    // After the first call target is null, so any later call throws here and touches no released
    // view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.root = null;
    target.ivSwitch = null;
    target.tvP = null;
    target.hourScale = null;

    // Removing the listeners ends the views' hold on the activity through the anonymous listeners,
    // even if a view outlives unbind.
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
