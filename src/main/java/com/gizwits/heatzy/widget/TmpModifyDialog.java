/*
 * Dialog for stepping a temperature down or up and confirming it. Callers pass the title, value,
 * bounds and optionally step and isPlug through one of the setInfo overloads, before or after the
 * views exist. onCreate then shows the stored values. The minus and plus buttons move tmp by step
 * and redraw it, with one decimal when step is below 1 and none otherwise. Confirm hands tmp and
 * the possibly lowered min to the listener and dismisses.
 */
package com.gizwits.heatzy.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gizwits.heatzy.R;
import com.gizwits.heatzy.utils.Tools;

public class TmpModifyDialog extends Dialog {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_tmp)
    TextView tvTmp;
    private OnConfirmClicked onConfirmClicked;
    private String title;
    private float tmp;
    /**
     * Picks the lower bound used by minusTmp: min when true, a fixed 7 when false.
     */
    private boolean isPlug = false;
    /**
     * Upper limit for plusTmp; 0 means no limit other than the fixed 30.
     */
    private float max;
    private float min;
    /**
     * Default step of 0.5, kept by the four-argument setInfo and replaced by the overloads that
     * take a step.
     */
    private float step = 0.5f;

    public TmpModifyDialog(@NonNull Context context) {
        super(context, R.style.white_round_corner_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tmp_modify);
        setCancelable(true);
        ButterKnife.bind(this);
        // setInfo can run before onCreate while the views are still null, so the stored values are
        // put on screen here.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        if (step < 1) {
            tvTmp.setText(Tools.floatFormat1(tmp));
        } else {
            tvTmp.setText(Tools.floatFormat0(tmp));
        }
    }

    @OnClick(R.id.tv_minus)
    void minusTmp() {
        // The bound is checked before subtracting, so the value can pass min: with min 7, tmp 7.3
        // and step 0.5, one tap gives 6.8.
        if (this.isPlug) {
            if (tmp > min) {
                tmp -= step;
            }
        } else {
            // With the floor fixed at 7, a nonzero min follows the value downward; e.g. min 10,
            // tmp 10, step 0.5 gives tmp 9.5 and min 9.5.
            if (tmp > 7) {
                tmp -= step;
                if (min != 0 && tmp < min) {
                    min = tmp;
                }
            }
        }

        if (step < 1) {
            tvTmp.setText(Tools.floatFormat1(tmp));
        } else {
            tvTmp.setText(Tools.floatFormat0(tmp));
        }
    }

    @OnClick(R.id.tv_plus)
    void plusTmp() {
        // Capped at 30, and also at max when max is nonzero; with max 25, tmp 24.5 and step 0.5,
        // one tap reaches 25 and further taps do nothing.
        if (tmp < 30 && (max == 0 || tmp < max)) {
            tmp += step;
        }
        if (step < 1) {
            tvTmp.setText(Tools.floatFormat1(tmp));
        } else {
            tvTmp.setText(Tools.floatFormat0(tmp));
        }
    }

    @OnClick(R.id.tv_ok)
    void confirm() {
        if (onConfirmClicked != null) {
            // min is passed back because minusTmp may have lowered it.
            onConfirmClicked.confirmClick(tmp, min);
        }
        dismiss();
    }

    public void setOnConfirmClicked(OnConfirmClicked l) {
        onConfirmClicked = l;
    }

    //保持原步进
    public void setInfo(String t, float temp, float ma, float mi) {
        title = t;
        tmp = temp;
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
        if (tvTmp != null) {
            if (step < 1) {
                tvTmp.setText(Tools.floatFormat1(temp));
            } else {
                tvTmp.setText(Tools.floatFormat0(temp));
            }
        }
        max = ma;
        min = mi;
    }

    //设置新步进
    public void setInfo(String t, float temp, float ma, float mi, float s) {
        title = t;
        tmp = temp;
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
        if (tvTmp != null) {
            // The display format follows the new step s, not the old one, since step is only
            // assigned at the end.
            if (s < 1) {
                tvTmp.setText(Tools.floatFormat1(temp));
            } else {
                tvTmp.setText(Tools.floatFormat0(temp));
            }
        }
        max = ma;
        min = mi;
        step = s;
    }

    public void setInfo(String t, float temp, float ma, float mi, boolean isPlug) {
        this.isPlug = isPlug;
        this.setInfo(t, temp, ma, mi);
    }

    /**
     * Step is set before delegating because the four-argument setInfo keeps whatever step is
     * stored, so the display uses the new step.
     */
    public void setInfo(String t, float temp, float ma, float mi, boolean isPlug, float s) {
        this.step = s;
        this.setInfo(t, temp, ma, mi, isPlug);
    }

    public interface OnConfirmClicked {
        void confirmClick(float tmp, float min);
    }
}
