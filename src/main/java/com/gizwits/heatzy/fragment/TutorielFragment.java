/*
 * Shows the product tutorial buttons and a close icon. onViewCreated calls setClose, which
 * FaqFragment and HeatzyFragment also use. Inside MainActivity setClose hides the close icon;
 * elsewhere the icon finishes the host activity. doClick maps each bound button to a tutorial
 * address and opens it in WebActivity.
 */
package com.gizwits.heatzy.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import butterknife.OnClick;

import com.gizwits.heatzy.R;
import com.gizwits.heatzy.activity.MainActivity;
import com.gizwits.heatzy.activity.WebActivity;

/**
 * The product tutorials: each button opens its tutorial page in WebActivity.
 */
public class TutorielFragment extends BaseFragment {

    public static TutorielFragment newInstance() {
        return new TutorielFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tutoriel;
    }

    @Override
    protected void initView() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setClose(this, view);
    }

    /**
     * Inside MainActivity the close icon is hidden; elsewhere it finishes the host, as in
     * DemoFragment.
     */
    static void setClose(final Fragment fragment, View view) {
        // The view passed in must contain iv_close; without it findViewById returns null and the
        // next lines throw a NullPointerException.
        View ivClose = view.findViewById(R.id.iv_close);
        if (fragment.getActivity() instanceof MainActivity) {
            ivClose.setVisibility(View.GONE);
        }
        // The listener is attached even when the icon is hidden, but a GONE view gets no taps, so
        // it only fires outside MainActivity.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.getActivity().finish();
            }
        });
    }

    @OnClick({R.id.bt_pilote, R.id.bt_flam, R.id.bt_glow})
    void doClick(View view) {
        String url;
        switch (view.getId()) {
            case R.id.bt_pilote:
                url = "https://vendor.example/tutoriel-pilote";
                break;
            case R.id.bt_flam:
                url = "https://vendor.example/tutoriel-flam";
                break;
            // Only bt_glow arrives here, since the three bound ids are the only ones routed to
            // doClick.
            default:
                url = "https://vendor.example/tutoriel-glow";
                break;
        }
        Intent intent = new Intent(getActivity(), WebActivity.class);
        intent.putExtra(WebActivity.URL, url);
        startActivity(intent);
    }
}
