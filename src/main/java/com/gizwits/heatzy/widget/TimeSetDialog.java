/*
 * Dialog with summer, winter and cancel choices. Its click handler is attached by ButterKnife.bind
 * in onCreate. A season button calls the matching listener method, if one is set, and then
 * dismisses. Cancel closes the dialog without calling the listener.
 */
package com.gizwits.heatzy.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gizwits.heatzy.R;

public class TimeSetDialog extends Dialog {
    private OnItemClickListener onItemClickListener;

    public TimeSetDialog(@NonNull Context context) {
        super(context, R.style.white_round_corner_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_time_set);
        // Must follow setContentView, because the binding looks up tv_summer, tv_winter and
        // tv_cancel in the window and throws if one is missing.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.tv_summer, R.id.tv_winter, R.id.tv_cancel})
    void click(View v) {
        switch (v.getId()) {
            case R.id.tv_summer:
                if (onItemClickListener != null) {
                    onItemClickListener.onSummerClick();
                }
                dismiss();
                break;
            case R.id.tv_winter:
                if (onItemClickListener != null) {
                    onItemClickListener.onWinterClick();
                }
                dismiss();
                break;
            case R.id.tv_cancel:
                // cancel() rather than dismiss(), so any cancel listener set on the dialog runs
                // before it closes.
                cancel();
                break;
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * The listener can be set or replaced at any time, because click reads the field when each tap
     * arrives.
     */
    public interface OnItemClickListener {
        void onSummerClick();

        void onWinterClick();
    }
}
