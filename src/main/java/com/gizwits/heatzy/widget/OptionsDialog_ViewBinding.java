/*
 * ButterKnife binding for OptionsDialog. It looks up the dialog's views by id under a root view,
 * stores them in the dialog's fields, and routes clicks on the two toggle icons and the confirm
 * text to the dialog's click method through debouncing listeners. unbind undoes all of this, and a
 * second call throws.
 */
package com.gizwits.heatzy.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gizwits.heatzy.R;

public class OptionsDialog_ViewBinding implements Unbinder {
  private OptionsDialog target;

  private View ivSelPresenceView;
  private View ivSelWindowView;
  private View tvConfirmView;

  @UiThread
  public OptionsDialog_ViewBinding(OptionsDialog target) {
    // With no root given, the dialog window's decor view is searched, so the content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OptionsDialog_ViewBinding(final OptionsDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description if the layout has no view with the id.
    view = Utils.findRequiredView(source, R.id.iv_sel_presence, "field 'ivSelPresence' and method 'click'");
    target.ivSelPresence = Utils.castView(view, R.id.iv_sel_presence, "field 'ivSelPresence'", ImageView.class);
    ivSelPresenceView = view;
    // DebouncingOnClickListener drops clicks that follow each other too closely, so a fast double
    // tap toggles only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.click(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_sel_window, "field 'ivSelWindow' and method 'click'");
    target.ivSelWindow = Utils.castView(view, R.id.iv_sel_window, "field 'ivSelWindow'", ImageView.class);
    ivSelWindowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.click(clicked);
      }
    });
    target.tvBias = Utils.findRequiredViewAsType(source, R.id.tv_bias, "field 'tvBias'", TextView.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'seekBar'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'click'");
    tvConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.click(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OptionsDialog target = this.target;
    // target is cleared first, so a repeated unbind fails loudly instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivSelPresence = null;
    target.ivSelWindow = null;
    target.tvBias = null;
    target.seekBar = null;

    // The listeners hold a reference to the dialog, so removing them releases it from the views.
    ivSelPresenceView.setOnClickListener(null);
    ivSelPresenceView = null;
    ivSelWindowView.setOnClickListener(null);
    ivSelWindowView = null;
    tvConfirmView.setOnClickListener(null);
    tvConfirmView = null;
  }
}
