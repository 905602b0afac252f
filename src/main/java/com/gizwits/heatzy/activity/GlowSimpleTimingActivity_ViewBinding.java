/*
 * Wires the views of a GlowSimpleTimingActivity to its fields and sends every clickable view's
 * click to the activity's click method. unbind later undoes that wiring. The two-argument
 * constructor does all lookups against a source view, and the one-argument constructor passes the
 * window's decor view as that source. Each required lookup throws if its id is missing, so a
 * layout lacking any of these ids fails when binding rather than on first use. The view fields
 * hold the clickable views so that unbind can detach their listeners, and unbind may run only once
 * per binding.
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

public class GlowSimpleTimingActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are filled. unbind sets this to null, which is how a second unbind
     * call is detected.
     */
    private GlowSimpleTimingActivity target;

    /**
     * Holds the switch view so unbind can remove its click listener. The view fields below do the
     * same for the close, OK, P and seven day views.
     */
    private View view7f0800ab;
    private View view7f080072;
    private View view7f08007b;
    private View view7f08007c;
    private View view7f080074;
    private View view7f080075;
    private View view7f080076;
    private View view7f080077;
    private View view7f080078;
    private View view7f080079;
    private View view7f08007a;

    @UiThread
    public GlowSimpleTimingActivity_ViewBinding(GlowSimpleTimingActivity target) {
        // Binds against the whole window content, so the activity's content view must already be
        // set when this constructor runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GlowSimpleTimingActivity_ViewBinding(final GlowSimpleTimingActivity target, View source) {
        this.target = target;

        View view;
        target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
        // This view both goes into ivSwitch, after a type check, and gets a click listener,
        // whereas root, tvP and hourScale only fill fields.
        view = Utils.findRequiredView(source, R.id.iv_switch, "field 'ivSwitch' and method 'click'");
        target.ivSwitch = Utils.castView(view, R.id.iv_switch, "field 'ivSwitch'", ImageView.class);
        view7f0800ab = view;
        // Every listener in this constructor forwards the clicked view to target.click, which has
        // to tell the views apart by their id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
        target.tvP = Utils.findRequiredViewAsType(source, R.id.tv_p, "field 'tvP'", TextView.class);
        target.hourScale = Utils.findRequiredViewAsType(source, R.id.hour_scale, "field 'hourScale'", HourScaleView.class);
        // fl_close and the views after it are looked up only to attach a listener; the target has
        // no field for them.
        view = Utils.findRequiredView(source, R.id.fl_close, "method 'click'");
        view7f080072 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.fl_ok, "method 'click'");
        view7f08007b = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.fl_p, "method 'click'");
        view7f08007c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.fl_day0, "method 'click'");
        view7f080074 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.fl_day1, "method 'click'");
        view7f080075 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.fl_day2, "method 'click'");
        view7f080076 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.fl_day3, "method 'click'");
        view7f080077 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.fl_day4, "method 'click'");
        view7f080078 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.fl_day5, "method 'click'");
        view7f080079 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.fl_day6, "method 'click'");
        view7f08007a = view;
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
        GlowSimpleTimingActivity target = this.target;
        // A null target means unbind already ran, so a second call fails here instead of touching
        // fields that are already cleared.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before releasing the fields marks this binding as spent even if a later
        // step throws.
        this.target = null;

        target.root = null;
        target.ivSwitch = null;
        target.tvP = null;
        target.hourScale = null;

        // Each listener is detached before its reference is dropped, so the views no longer hold
        // listeners that refer back to the activity.
        view7f0800ab.setOnClickListener(null);
        view7f0800ab = null;
        view7f080072.setOnClickListener(null);
        view7f080072 = null;
        view7f08007b.setOnClickListener(null);
        view7f08007b = null;
        view7f08007c.setOnClickListener(null);
        view7f08007c = null;
        view7f080074.setOnClickListener(null);
        view7f080074 = null;
        view7f080075.setOnClickListener(null);
        view7f080075 = null;
        view7f080076.setOnClickListener(null);
        view7f080076 = null;
        view7f080077.setOnClickListener(null);
        view7f080077 = null;
        view7f080078.setOnClickListener(null);
        view7f080078 = null;
        view7f080079.setOnClickListener(null);
        view7f080079 = null;
        view7f08007a.setOnClickListener(null);
        view7f08007a = null;
    }
}
