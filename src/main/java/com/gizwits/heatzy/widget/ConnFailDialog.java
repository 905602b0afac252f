/*
 * Shows the connection-failed layout in a rounded white dialog with retry and cancel buttons. Both
 * buttons dismiss the dialog. Retry then calls the listener set through setOnDialogClickListener,
 * if there is one.
 */
package com.gizwits.heatzy.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.gizwits.heatzy.R;

/**
 * Tells that the connection failed; its retry button reports through OnDialogClickListener.
 */
public class ConnFailDialog extends Dialog {
    private OnDialogClickListener onDialogClickListener;

    public ConnFailDialog(@NonNull Context context) {
        super(context, R.style.white_round_corner_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_conn_fail);
        findViewById(R.id.tv_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before onRetry runs, so the callback starts with this
                // dialog already closed.
                dismiss();
                // With no listener set, retry behaves exactly like cancel.
                if (onDialogClickListener != null) {
                    onDialogClickListener.onRetry();
                }
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        onDialogClickListener = listener;
    }

    public interface OnDialogClickListener {
        void onRetry();
    }
}
