/*
 * Shows the static connection-help layout, and the close icon finishes the activity so the user
 * goes back to the screen that opened it.
 */
package com.gizwits.heatzy.activity;

import android.os.Bundle;
import android.view.View;

import com.gizwits.heatzy.R;
import com.gizwits.heatzy.base.BaseActivity;

/**
 * Help when a product does not connect: a plain page of text.
 */
public class ConnProblemActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conn_problem);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
