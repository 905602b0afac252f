/*
 * Connects RocketTimingActivity's annotated fields and its click handler to views found under a
 * source view, and undoes this in unbind. The constructor looks up each required view and assigns
 * root, ivSwitch, tvP and hourScale on the activity. It also sets a debouncing listener on eleven
 * clickable views, and each listener forwards to the activity's click(View). Those eleven views
 * are kept so that unbind can detach their listeners and clear every reference. The bars, day
 * frames and day labels are not bound here; the activity looks them up itself in initView.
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

public class RocketTimingActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which is how a second unbind call is detected.
     */
    private RocketTimingActivity target;
    /**
     * The clickable views are kept only so unbind can remove their listeners.
     */
    private View viewIvSwitch;
    private View viewClose;
    private View viewOk;
    private View viewP;
    private View viewDay0;
    private View viewDay1;
    private View viewDay2;
    private View viewDay3;
    private View viewDay4;
    private View viewDay5;
    private View viewDay6;

    @UiThread
    public RocketTimingActivity_ViewBinding(RocketTimingActivity target) {
        // Uses the activity's decor view as the root in which every id is searched.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RocketTimingActivity_ViewBinding(final RocketTimingActivity target, View source) {
        this.target = target;

        // findRequiredView throws when the id is missing, and the quoted text names the field or
        // method in that error.
        target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
        View view;
        view = Utils.findRequiredView(source, R.id.iv_switch, "field 'ivSwitch' and method 'click'");
        // castView checks that the found view really is an ImageView before assigning it.
        target.ivSwitch = Utils.castView(view, R.id.iv_switch, "field 'ivSwitch'", ImageView.class);
        viewIvSwitch = view;
        // The debouncing listener drops repeat clicks that arrive before the first one is handled,
        // then calls the activity's shared click method.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_p, "field 'tvP'");
        target.tvP = Utils.castView(view, R.id.tv_p, "field 'tvP'", TextView.class);
        // hourScale is bound as a field only and gets no click handler.
        target.hourScale = Utils.findRequiredViewAsType(source, R.id.hour_scale, "field 'hourScale'", HourScaleView.class);
        // The close, OK, P and day frames are not stored on the activity; only their listeners are
        // bound.
        view = Utils.findRequiredView(source, R.id.fl_close, "method 'click'");
        viewClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.fl_ok, "method 'click'");
        viewOk = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.fl_p, "method 'click'");
        viewP = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.fl_day0, "method 'click'");
        viewDay0 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.fl_day1, "method 'click'");
        viewDay1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.fl_day2, "method 'click'");
        viewDay2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.fl_day3, "method 'click'");
        viewDay3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.fl_day4, "method 'click'");
        viewDay4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.fl_day5, "method 'click'");
        viewDay5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.fl_day6, "method 'click'");
        viewDay6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        RocketTimingActivity target = this.target;
        // A second unbind fails at once instead of touching references that are already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears the activity's bound fields so they no longer point at views.
        target.root = null;
        target.ivSwitch = null;
        target.tvP = null;
        target.hourScale = null;

        // Removing each listener drops its reference to the activity before the view reference is
        // cleared.
        viewIvSwitch.setOnClickListener(null);
        viewIvSwitch = null;
        viewClose.setOnClickListener(null);
        viewClose = null;
        viewOk.setOnClickListener(null);
        viewOk = null;
        viewP.setOnClickListener(null);
        viewP = null;
        viewDay0.setOnClickListener(null);
        viewDay0 = null;
        viewDay1.setOnClickListener(null);
        viewDay1 = null;
        viewDay2.setOnClickListener(null);
        viewDay2 = null;
        viewDay3.setOnClickListener(null);
        viewDay3 = null;
        viewDay4.setOnClickListener(null);
        viewDay4 = null;
        viewDay5.setOnClickListener(null);
        viewDay5 = null;
        viewDay6.setOnClickListener(null);
        viewDay6 = null;

    }
}
