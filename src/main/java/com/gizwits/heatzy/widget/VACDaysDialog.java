/*
 * A small counter dialog. Minus and plus step the day count kept in the dialog, the label is
 * redrawn after each step, and OK hands the count to the callback before dismissing. Nothing here
 * resets days after OK, so a dialog shown again keeps its last count.
 */
package com.gizwits.heatzy.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.gizwits.heatzy.R;

/**
 * Asks how many days of holiday (1 to 99, 1 at first); OK reports the number and closes.
 */
public class VACDaysDialog extends Dialog implements View.OnClickListener {

    /**
     * Plus stops here, so pressing plus at 99 leaves 99.
     */
    private static final int MAX_DAYS = 99;

    private TextView tvDays;
    /**
     * Start value, and also the floor that minus keeps.
     */
    private int days = 1;
    /**
     * May be null; OK then only closes the dialog.
     */
    private OnConfirmClicked onConfirmClicked;

    public VACDaysDialog(@NonNull Context context) {
        super(context, R.style.white_round_corner_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_vac_days);
        tvDays = (TextView) findViewById(R.id.tv_days);
        tvDays.setText(String.valueOf(days));
        findViewById(R.id.tv_minus).setOnClickListener(this);
        findViewById(R.id.tv_plus).setOnClickListener(this);
        findViewById(R.id.tv_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_minus:
                if (days > 1) {
                    days--;
                }
                break;
            case R.id.tv_plus:
                if (days < MAX_DAYS) {
                    days++;
                }
                break;
            case R.id.tv_ok:
                if (onConfirmClicked != null) {
                    // Called before dismiss, so the listener runs while the dialog is still
                    // showing.
                    onConfirmClicked.confirmClick(days);
                }
                dismiss();
                // Returns so the label is not redrawn for a closing dialog.
                return;
        }
        // Minus and plus reach this line; at a bound it redraws the same number.
        tvDays.setText(String.valueOf(days));
    }

    public void setOnConfirmClicked(OnConfirmClicked onConfirmClicked) {
        this.onConfirmClicked = onConfirmClicked;
    }

    public interface OnConfirmClicked {
        void confirmClick(int days);
    }
}
