package com.gizwits.heatzy.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.gizwits.heatzy.R;
import com.gizwits.heatzy.base.BaseActivity;
import com.gizwits.heatzy.fragment.FaqFragment;

public class FaqActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq2);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // commit() is asynchronous. FaqFragment is attached on a later main-thread pass, not
        // before onCreate returns. A recreated screen gets its fragment back by itself.
        if (savedInstanceState == null) {
            transaction.add(R.id.fl_container, FaqFragment.newInstance())
                    .commit();
        }
    }
}
