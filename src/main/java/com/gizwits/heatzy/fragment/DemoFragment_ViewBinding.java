/*
 * Links DemoFragment's fields to the views of its inflated layout and sends taps on the close,
 * add, first-close and start buttons to the fragment's single doClick method, which must tell them
 * apart by the view's id. Each lookup throws at once when a view is missing or is of another
 * class. unbind may run only once, and it clears the six fields and removes the four listeners.
 */
package com.gizwits.heatzy.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gizwits.heatzy.R;
import com.gizwits.heatzy.widget.DragExpandableListView;

public class DemoFragment_ViewBinding implements Unbinder {
  private DemoFragment target;

  /**
   * Kept only for unbind; ivAdd, demo_firstclose and bt_commencer2 have no field in the fragment.
   */
  private View ivCloseView;

  private View ivAddView;

  private View demoFirstcloseView;

  private View btCommencer2View;

  @UiThread
  public DemoFragment_ViewBinding(final DemoFragment target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", DragExpandableListView.class);
    // statusBar is bound as a plain View, so the layout may use any view class for
    // status_bar_holder.
    target.statusBar = Utils.findRequiredView(source, R.id.status_bar_holder, "field 'statusBar'");
    View view;
    // ivClose is both a field and a click target, so one lookup serves both the cast and the
    // listener.
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'doClick'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    ivCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", ViewGroup.class);
    target.demoTuto = Utils.findRequiredViewAsType(source, R.id.demo_tuto, "field 'demoTuto'", RelativeLayout.class);
    target.rlTip = Utils.findRequiredViewAsType(source, R.id.rl_tip, "field 'rlTip'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.ivAdd, "method 'doClick'");
    ivAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.demo_firstclose, "method 'doClick'");
    demoFirstcloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_commencer2, "method 'doClick'");
    btCommencer2View = view;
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
    DemoFragment target = this.target;
    // After the first call target is null, so a second call throws here and changes nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.statusBar = null;
    target.ivClose = null;
    target.root = null;
    target.demoTuto = null;
    target.rlTip = null;

    // Removing the listeners ends the views' hold on the fragment through the anonymous listeners,
    // even if a view outlives unbind.
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    ivAddView.setOnClickListener(null);
    ivAddView = null;
    demoFirstcloseView.setOnClickListener(null);
    demoFirstcloseView = null;
    btCommencer2View.setOnClickListener(null);
    btCommencer2View = null;
  }
}
