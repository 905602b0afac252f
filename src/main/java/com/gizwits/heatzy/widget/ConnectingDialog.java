package com.gizwits.heatzy.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.gizwits.heatzy.R;

/**
 * Shown while a device is being connected; it cannot be cancelled, the result dismisses it.
 */
public class ConnectingDialog extends Dialog {

    public ConnectingDialog(@NonNull Context context) {
        super(context, R.style.white_round_corner_dialog);
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_connecting);
    }
}
