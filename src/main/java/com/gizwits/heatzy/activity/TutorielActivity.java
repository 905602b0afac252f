/*
 * Shows the tutorial screen by placing TutorielFragment in fl_container. The fragment is added
 * only on first creation, because after a configuration change the fragment manager restores it,
 * and adding it again would stack a duplicate.
 */
package com.gizwits.heatzy.activity;

import android.os.Bundle;

import com.gizwits.heatzy.R;
import com.gizwits.heatzy.base.BaseActivity;
import com.gizwits.heatzy.fragment.TutorielFragment;

public class TutorielActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutoriel);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().
                    add(R.id.fl_container, TutorielFragment.newInstance()).commit();
        }
    }
}
