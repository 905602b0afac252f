/*
 * A dialog for editing a group's presence and window toggles and a temperature bias. Views are
 * bound in onCreate. setGroup may be called before or after that, because refreshView only runs
 * once both the group and the views exist. The seek bar label shows its progress minus 5. Confirm
 * passes the group, both toggle states and the raw progress to OnConfirmClickListener.
 */
package com.gizwits.heatzy.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gizwits.heatzy.R;
import com.gizwits.heatzy.bean.Group;
import com.gizwits.heatzy.bean.ROCKET;

public class OptionsDialog extends Dialog {

    private Group group;
    @BindView(R.id.iv_sel_presence)
    ImageView ivSelPresence;
    @BindView(R.id.iv_sel_window)
    ImageView ivSelWindow;
    @BindView(R.id.tv_bias)
    TextView tvBias;
    @BindView(R.id.seek_bar)
    SeekBar seekBar;

    private OnConfirmClickListener onConfirmClickListener;

    public OptionsDialog(@NonNull Context context) {
        super(context, R.style.white_round_corner_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_options);
        ButterKnife.bind(this);
        // If setGroup ran before the dialog was shown, the group was stored with no views to fill,
        // so they are filled now.
        if (group != null) refreshView();
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is shown shifted by -5: progress 0 shows -5℃, 5 shows 0℃ and 7 shows
                // 2℃.
                tvBias.setText(progress - 5 + "℃");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void refreshView() {
        // Only the group's head child is read, cast to ROCKET. In onCreate this runs before the
        // seek bar listener is attached, so the label keeps getRectifyTmp. When called from
        // setGroup after onCreate, setting TEMP_COM as progress makes the listener rewrite the
        // label as progress - 5.
        ROCKET rocket = (ROCKET) group.getHeadChild();
        ivSelPresence.setSelected(rocket.presence);
        ivSelWindow.setSelected(rocket.window);
        tvBias.setText(rocket.getRectifyTmp() + "℃");
        seekBar.setProgress(rocket.TEMP_COM);
    }

    public void setGroup(Group group) {
        this.group = group;
        // ivSelWindow is only non-null after ButterKnife.bind in onCreate, so views are not
        // touched before they exist.
        if (ivSelWindow != null) {
            refreshView();
        }
    }

    @OnClick({R.id.iv_sel_presence, R.id.iv_sel_window, R.id.tv_confirm})
    void click(View v) {
        switch (v.getId()) {
            case R.id.iv_sel_presence:
                ivSelPresence.setSelected(!ivSelPresence.isSelected());
                break;
            case R.id.iv_sel_window:
                ivSelWindow.setSelected(!ivSelWindow.isSelected());
                break;
            case R.id.tv_confirm:
                // The raw progress is sent, not the -5 shifted value shown in tvBias. The dialog
                // itself stays open.
                if (onConfirmClickListener != null)
                    onConfirmClickListener.confirm(group, ivSelPresence.isSelected(),
                            ivSelWindow.isSelected(), seekBar.getProgress());
                break;
        }
    }

    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
    }

    public interface OnConfirmClickListener {
        void confirm(Group group, boolean presence, boolean window, int bias);
    }
}
