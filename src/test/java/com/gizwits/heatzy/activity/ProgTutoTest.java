/*
 * Checks the programming tutorial and the web page it opens. The "is_prog_first" flag decides
 * whether the cloud programme screen starts the tutorial. Inside the tutorial, page taps advance
 * through three pages, the video button starts WebActivity, and any of four buttons finishes the
 * tutorial. The intent the tutorial started is then reused to build WebActivity, whose progress
 * bar follows the WebChromeClient's progress.
 */
package com.gizwits.heatzy.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.gizwits.heatzy.R;
import com.gizwits.heatzy.utils.SPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The programming tutorial, opened once by the cloud programme screens, and its video page. */
public class ProgTutoTest extends ProgrammeTestBase {

    @Test
    public void theCloudScreenOpensTheTutorialOnFirstUseOnly() {
        // The base class sets this flag to false before each test, so it is set back to true here.
        SPUtil.setBoolean(RuntimeEnvironment.getApplication(), "is_prog_first", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TimingActivity.class).putExtra("is_demo", true);
        TimingActivity first = Robolectric.buildActivity(TimingActivity.class, intent).setup().get();
        assertEquals(ProgTutoActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        // The same intent opens the screen a second time. Starting no activity shows the first
        // launch cleared the flag.
        TimingActivity second = Robolectric.buildActivity(TimingActivity.class, intent).setup().get();
        assertNull(shadowOf(second).getNextStartedActivity());
    }

    @Test
    public void theTutorialShowsItsPagesAndLeavesByCloseOrStart() {
        ProgTutoActivity tuto = Robolectric.buildActivity(ProgTutoActivity.class).setup().get();
        View[] pages = {tuto.findViewById(R.id.ll_page1), tuto.findViewById(R.id.page2), tuto.findViewById(R.id.ll_page3)};
        // Exactly one of the three pages is visible at a time, and each loop's tap moves on to the
        // next page.
        for (int page = 0; page < 3; page++) {
            for (int other = 0; other < 3; other++) {
                assertEquals(page == other, pages[other].getVisibility() == View.VISIBLE);
            }
            click(tuto, page == 0 ? R.id.rl_page1_1 : R.id.page2);
        }
        // The video starts WebActivity but leaves the tutorial open. commencer2 then finishes it.
        click(tuto, R.id.video);
        Intent video = shadowOf(tuto).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), video.getComponent().getClassName());
        assertFalse(tuto.isFinishing());
        click(tuto, R.id.commencer2);
        assertTrue(tuto.isFinishing());

        // Each of these buttons, on a fresh tutorial, finishes the screen by itself.
        for (int button : new int[]{R.id.close, R.id.commencer, R.id.close_1}) {
            ProgTutoActivity other = Robolectric.buildActivity(ProgTutoActivity.class).setup().get();
            click(other, button);
            assertTrue(other.isFinishing());
        }

        // Reuses the intent the tutorial started, so the page loads the URL from its
        // WebActivity.URL extra.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, video).setup().get();
        WebView page = (WebView) web.findViewById(R.id.web_view);
        ProgressBar bar = (ProgressBar) web.findViewById(R.id.progress_bar);
        assertEquals(video.getStringExtra(WebActivity.URL), shadowOf(page).getLastLoadedUrl());
        // Below 100 the bar shows the progress value. At 100 the bar is hidden.
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 40);
        assertEquals(40, bar.getProgress());
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        assertEquals(View.GONE, bar.getVisibility());
        click(web, R.id.iv_close);
        assertTrue(web.isFinishing());
    }
}
