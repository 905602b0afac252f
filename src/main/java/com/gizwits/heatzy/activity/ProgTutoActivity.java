package com.gizwits.heatzy.activity;

import android.os.Bundle;

import com.gizwits.heatzy.base.BaseActivity;
import com.gizwits.heatzy.fragment.ProgTutorielFragment;

/**
 * Hosts the programming tutorial, opened by the cloud programme screens on first use.
 */
public class ProgTutoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, ProgTutorielFragment.newInstance())
                    .commit();
        }
    }
}
