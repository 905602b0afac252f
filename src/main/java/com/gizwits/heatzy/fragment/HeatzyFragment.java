package com.gizwits.heatzy.fragment;

import android.os.Bundle;
import android.view.View;

import com.gizwits.heatzy.R;

/**
 * The product page: a plain page of text. Outside MainActivity its close icon finishes the host.
 */
public class HeatzyFragment extends BaseFragment {

    public static HeatzyFragment newInstance() {
        return new HeatzyFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_heatzy;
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
