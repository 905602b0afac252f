/*
 * Shows the connected-device layout in a rounded white dialog. The class adds no listeners of its
 * own, so closing it is left to the caller or to the default Dialog cancel behaviour.
 */
package com.gizwits.heatzy.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.gizwits.heatzy.R;

/**
 * Tells that the device is connected.
 */
public class ConnSucDialog extends Dialog {

    public ConnSucDialog(@NonNull Context context) {
        super(context, R.style.white_round_corner_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_conn_suc);
    }
}
