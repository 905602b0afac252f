/*
 * Wires a DevicesFragment to its layout: the constructor looks up four views by id and stores them
 * in the fragment's fields, and hooks the add icon to the fragment's click method. unbind undoes
 * both. The add icon view is kept here rather than in the fragment so that its listener can be
 * removed later. unbind may run only once per binding.
 */
package com.gizwits.heatzy.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gizwits.heatzy.R;
import com.gizwits.heatzy.widget.PullableDragExpandableListView;
import com.gizwits.heatzy.widget.pullToRefresh.RefreshOnlyLayout;

public class DevicesFragment_ViewBinding implements Unbinder {
  private DevicesFragment target;

  private View ivAddView;

  @UiThread
  public DevicesFragment_ViewBinding(final DevicesFragment target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing from source, and the message names the
    // field, so a layout without one of these views fails when it is bound rather than on first
    // use.
    target.prl = Utils.findRequiredViewAsType(source, R.id.prl, "field 'prl'", RefreshOnlyLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", PullableDragExpandableListView.class);
    target.ivEmpty = Utils.findRequiredView(source, R.id.iv_no_device, "field 'ivEmpty'");
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", ViewGroup.class);
    View view;
    view = Utils.findRequiredView(source, R.id.ivAdd, "method 'click'");
    ivAddView = view;
    // DebouncingOnClickListener ignores a second click that arrives before the first has been
    // handled, so a quick double tap on the add icon calls click only once.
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
    DevicesFragment target = this.target;
    // Clearing target first means a second unbind throws here instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.prl = null;
    target.listView = null;
    target.ivEmpty = null;
    target.root = null;

    ivAddView.setOnClickListener(null);
    ivAddView = null;
  }
}
