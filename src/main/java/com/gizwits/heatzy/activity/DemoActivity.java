package com.gizwits.heatzy.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.gizwits.heatzy.R;
import com.gizwits.heatzy.base.BaseActivity;
import com.gizwits.heatzy.fragment.DemoFragment;

public class DemoActivity extends BaseActivity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo2);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // commit() is asynchronous. DemoFragment is attached on a later main-thread pass, not
        // before onCreate returns. A recreated screen gets its fragment back by itself.
        if (savedInstanceState == null) {
            transaction.add(R.id.fl_container, DemoFragment.newInstance())
                    .commit();
        }
    }



}
