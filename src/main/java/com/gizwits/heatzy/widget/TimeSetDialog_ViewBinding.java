/*
 * ButterKnife binding that sends taps on the dialog's three buttons to its package-visible click
 * method, and removes them again in unbind. Each clickable view is stored in a field so that
 * unbind can clear its listener. The handlers are DebouncingOnClickListener instances, which pass
 * to click the view that was tapped.
 */
package com.gizwits.heatzy.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gizwits.heatzy.R;

public class TimeSetDialog_ViewBinding implements Unbinder {
  private TimeSetDialog target;

  private View view2131231094;

  private View view2131231103;

  private View view2131231065;

  @UiThread
  public TimeSetDialog_ViewBinding(TimeSetDialog target) {
    // Looks the views up in the window's decor view, so the dialog's content must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TimeSetDialog_ViewBinding(final TimeSetDialog target, View source) {
    this.target = target;

    View view;
    // Throws if the id is not found; the description string names the bound method in that error.
    view = Utils.findRequiredView(source, R.id.tv_summer, "method 'click'");
    view2131231094 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_winter, "method 'click'");
    view2131231103 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'click'");
    view2131231065 = view;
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
    // Unbind works only once: target is nulled first, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131231094.setOnClickListener(null);
    view2131231094 = null;
    view2131231103.setOnClickListener(null);
    view2131231103 = null;
    view2131231065.setOnClickListener(null);
    view2131231065 = null;
  }
}
