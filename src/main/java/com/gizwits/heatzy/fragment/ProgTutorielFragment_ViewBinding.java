/*
 * Wires the fragment to a view hierarchy it is given. Three views are stored on the fragment's
 * fields, two of them also clickable, and five more clickable views are kept only here. Clicks on
 * all seven views go to the fragment's single doClick handler. The constructor runs the lookups in
 * a fixed order, and unbind later clears the fragment fields and detaches every listener. Call
 * unbind at most once after construction, because a second call throws.
 */
package com.gizwits.heatzy.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gizwits.heatzy.R;

public class ProgTutorielFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. unbind sets it to null, and that null is how a repeated unbind is
   * detected.
   */
  private ProgTutorielFragment target;

  /**
   * Each clickable view is held here so unbind can remove its listener. close, close_1, commencer,
   * commencer2 and video have no field on the fragment, so this class holds the only reference to
   * them.
   */
  private View rlPage1_1View;

  private View page2View;

  private View closeView;

  private View close1View;

  private View commencerView;

  private View commencer2View;

  private View videoView;

  @UiThread
  public ProgTutorielFragment_ViewBinding(final ProgTutorielFragment target, View source) {
    this.target = target;

    // findRequiredView throws if the id is absent from source. The quoted text names the field or
    // method in that error message.
    target.statusBarHolder = Utils.findRequiredView(source, R.id.status_bar_holder, "field 'statusBarHolder'");
    target.llPage1 = Utils.findRequiredViewAsType(source, R.id.ll_page1, "field 'llPage1'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.rl_page1_1, "field 'rlPage1_1' and method 'doClick'");
    target.rlPage1_1 = Utils.castView(view, R.id.rl_page1_1, "field 'rlPage1_1'", RelativeLayout.class);
    rlPage1_1View = view;
    // The debouncing listener drops a rapid repeat tap, so a double tap reaches doClick once
    // rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All seven listeners call the same doClick, so the fragment must tell the views apart
        // from the view passed in, for example by its id.
        target.doClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.page2, "field 'page2' and method 'doClick'");
    target.page2 = view;
    page2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    target.llPage3 = Utils.findRequiredViewAsType(source, R.id.ll_page3, "field 'llPage3'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.close, "method 'doClick'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.close_1, "method 'doClick'");
    close1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.commencer, "method 'doClick'");
    commencerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.commencer2, "method 'doClick'");
    commencer2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.video, "method 'doClick'");
    videoView = view;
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
    // The target is copied to a local first, so its fields can still be cleared after this.target
    // is nulled.
    ProgTutorielFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields keeps the fragment from holding views that belong to a discarded
    // layout.
    target.statusBarHolder = null;
    target.llPage1 = null;
    target.rlPage1_1 = null;
    target.page2 = null;
    target.llPage3 = null;

    // Removing each listener drops the anonymous listener's reference to the fragment before the
    // view reference is released.
    rlPage1_1View.setOnClickListener(null);
    rlPage1_1View = null;
    page2View.setOnClickListener(null);
    page2View = null;
    closeView.setOnClickListener(null);
    closeView = null;
    close1View.setOnClickListener(null);
    close1View = null;
    commencerView.setOnClickListener(null);
    commencerView = null;
    commencer2View.setOnClickListener(null);
    commencer2View = null;
    videoView.setOnClickListener(null);
    videoView = null;
  }
}
