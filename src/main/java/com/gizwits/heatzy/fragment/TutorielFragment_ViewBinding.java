/*
 * Connects three buttons in the fragment's layout to its one doClick handler, keeping each view
 * here only so unbind can remove its listener later; no view is stored on the fragment itself.
 */
package com.gizwits.heatzy.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gizwits.heatzy.R;

public class TutorielFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a second unbind throws.
   */
  private TutorielFragment target;

  private View btPiloteView;

  private View btFlamView;

  private View btGlowView;

  @UiThread
  public TutorielFragment_ViewBinding(final TutorielFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.bt_pilote, "method 'doClick'");
    btPiloteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The same handler serves all three buttons, so the fragment distinguishes them by the
        // view it receives.
        target.doClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_flam, "method 'doClick'");
    btFlamView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_glow, "method 'doClick'");
    btGlowView = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Dropping the listeners releases the anonymous listeners' hold on the fragment.
    btPiloteView.setOnClickListener(null);
    btPiloteView = null;
    btFlamView.setOnClickListener(null);
    btFlamView = null;
    btGlowView.setOnClickListener(null);
    btGlowView = null;
  }
}
