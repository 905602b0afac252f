/*
 * A dialog using the rounded white style. Its onCreate only calls through, so it has no content or
 * behaviour beyond Dialog's own.
 */
package com.gizwits.heatzy.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.gizwits.heatzy.R;

public class SelDeviceDialog extends Dialog {
    public SelDeviceDialog(@NonNull Context context) {
        super(context, R.style.white_round_corner_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
