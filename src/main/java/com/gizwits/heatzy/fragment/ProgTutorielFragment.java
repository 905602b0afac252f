/*
 * Shows a three-page tutorial where only one page is visible at a time, and tapping the current
 * page moves to the next. initView opens on the first page. doClick goes from page 1 to page 2 to
 * page 3 and opens the video in WebActivity. It treats the two close buttons and the two start
 * buttons as leaving the tutorial. showPage is the single place that sets the visibility of the
 * three pages.
 */
package com.gizwits.heatzy.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.gizwits.heatzy.R;
import com.gizwits.heatzy.activity.MainActivity;
import com.gizwits.heatzy.activity.WebActivity;

/**
 * The programming tutorial: three pages shown one after another. The close and start buttons
 * leave it (ProgTutoActivity, or MainActivity's menu screen); the video button opens the tutorial
 * video in WebActivity.
 */
public class ProgTutorielFragment extends BaseFragment {
    private static final String VIDEO_URL = "https://vendor.example/tutoriel-programmation";

    @BindView(R.id.status_bar_holder)
    View statusBarHolder;
    @BindView(R.id.ll_page1)
    LinearLayout llPage1;
    @BindView(R.id.rl_page1_1)
    RelativeLayout rlPage1_1;
    @BindView(R.id.page2)
    View page2;
    @BindView(R.id.ll_page3)
    LinearLayout llPage3;

    public static ProgTutorielFragment newInstance() {
        return new ProgTutorielFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_prog_tutoriel;
    }

    @Override
    protected void initView() {
        showPage(llPage1);
    }

    /**
     * llPage3 is not one of these ids, so tapping the last page does nothing; it is left only
     * through a close, start or video button.
     */
    @OnClick({R.id.rl_page1_1, R.id.page2, R.id.close, R.id.close_1, R.id.commencer, R.id.commencer2, R.id.video})
    void doClick(View v) {
        switch (v.getId()) {
            case R.id.rl_page1_1:
                showPage(page2);
                break;
            case R.id.page2:
                showPage(llPage3);
                break;
            case R.id.video:
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra(WebActivity.URL, VIDEO_URL);
                startActivity(intent);
                break;
            // Reached by close, close_1, commencer and commencer2.
            default:
                // Inside MainActivity the tutorial is a menu screen: leaving it goes back to the list.
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).switchTo(0);
                } else {
                    getActivity().finish();
                }
                break;
        }
    }

    /**
     * After each call exactly one of the three pages is visible: showPage(page2) makes page2
     * VISIBLE and llPage1 and llPage3 GONE. Passing any other view hides all three.
     */
    private void showPage(View page) {
        llPage1.setVisibility(page == llPage1 ? View.VISIBLE : View.GONE);
        page2.setVisibility(page == page2 ? View.VISIBLE : View.GONE);
        llPage3.setVisibility(page == llPage3 ? View.VISIBLE : View.GONE);
    }
}
