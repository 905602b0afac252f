package com.gizwits.heatzy.fragment;

import android.os.Bundle;
import android.view.View;

import com.gizwits.heatzy.R;

/**
 * The FAQ: a plain page of text. Outside MainActivity its close icon finishes the host.
 */
public class FaqFragment extends BaseFragment {

    public static FaqFragment newInstance() {
        return new FaqFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_faq;
    }

    @Override
    protected void initView() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TutorielFragment.setClose(this, view);
    }
}
