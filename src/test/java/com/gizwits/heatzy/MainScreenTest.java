/*
 * Drives MainActivity under Robolectric. Each test starts from a fresh Shell state with an account
 * remembered, so the activity opens logged in on the home screen, and tearDown clears that state
 * again. Tests act through view clicks, touches dispatched to the window or to a view, and dialog
 * buttons. They then check which fragments are visible, saved preferences, toasts and started
 * intents. Cloud state is read back through a GizWifiSDK listener, with Shell.idle run before the
 * result is read.
 */
package com.gizwits.heatzy;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.GizUserInfo;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;
import com.gizwits.heatzy.activity.LoginActivity;
import com.gizwits.heatzy.activity.MainActivity;
import com.gizwits.heatzy.activity.ResetActivity;
import com.gizwits.heatzy.utils.SPUtil;
import com.gizwits.heatzy.widget.SlidingView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.zip.ZipFile;

import static com.gizwits.heatzy.Shell.click;
import static com.gizwits.heatzy.Shell.next;
import static com.gizwits.heatzy.Shell.nextIntent;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen: its menu and screens, the household name, contact, bug report, back twice and
 * the account screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The account's email; the account screen and the bug report text are both expected to contain
     * it.
     */
    private static final String EMAIL = "anne@example.com";
    /**
     * Reassigned when a test recreates or relaunches the activity, so the helpers always act on
     * the current instance.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        Shell.reset();
        // Set after reset, so the launch below sees this account.
        Shell.account(EMAIL, "secret");
        main = Shell.launch(MainActivity.class, new Intent());
    }

    @After
    public void tearDown() {
        Shell.reset();
    }

    /**
     * A tag counts only if its fragment exists, is added and is not hidden; a fragment kept but
     * hidden gives false.
     */
    private boolean shown(String tag) {
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment != null && fragment.isAdded() && !fragment.isHidden();
    }

    private String cloudName() {
        // A one-element array lets the anonymous listener write the result; it stays null if
        // didGetUserInfo has not run by the time idle returns.
        final String[] name = new String[1];
        GizWifiSDK.sharedInstance().setListener(new GizWifiSDKListener() {
            @Override
            public void didGetUserInfo(GizWifiErrorCode result, GizUserInfo userInfo) {
                name[0] = userInfo.getName();
            }
        });
        // Uses the token the app saved, so the query is about the logged-in account.
        GizWifiSDK.sharedInstance().getUserInfo(SPUtil.getString(main, SPUtil.TOKEN, ""));
        Shell.idle();
        return name[0];
    }

    /** A finger's tap at the middle of the view, sent to the window as the screen would. */
    private void tap(int id) {
        View view = main.findViewById(id);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View window = main.getWindow().getDecorView();
        // The view's centre in window coordinates, e.g. a 40x20 view at (100,200) gives (120,210).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        // Sent to the decor view, so every parent's dispatch and interception runs before the
        // target gets the event.
        Shell.touch(window, MotionEvent.ACTION_DOWN, x, y);
        Shell.touch(window, MotionEvent.ACTION_UP, x, y);
    }

    /** Double-taps the household name and confirms the dialog with the given name. */
    private void rename(String name) {
        View label = main.findViewById(R.id.tv_nowaccount);
        // All four events share down time t and come 60 ms apart (t, t+60, t+120, t+180), close
        // enough to count as a double tap.
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // Dispatched straight to the label at (5,5), inside its bounds, not through the
            // window.
            label.dispatchTouchEvent(MotionEvent.obtain(t, t + 60 * i, actions[i], 5, 5, 0));
        }
        // The newest alert dialog is the rename prompt opened by the double tap, and its view is
        // the EditText.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    @Test
    public void menuOpensClosesAndSwitchesScreens() {
        SlidingView menu = (SlidingView) main.findViewById(R.id.sliding_view);
        View mask = main.findViewById(R.id.mask);
        // Opening shows the mask, and tapping the mask closes the menu and hides it again.
        click(main, R.id.iv_menu);
        assertTrue(menu.isOpen());
        assertEquals(View.VISIBLE, mask.getVisibility());
        click(mask);
        assertFalse(menu.isOpen());
        assertEquals(View.GONE, mask.getVisibility());
        click(main, R.id.iv_menu);
        // Back with the menu open only closes the menu and must not finish the activity.
        main.onBackPressed();
        assertFalse(menu.isOpen());
        assertFalse(main.isFinishing());

        assertTrue(shown("home"));
        // entries and tags are parallel, e.g. i=2 taps ll_tuto_app and expects only "tuto" to be
        // shown.
        int[] entries = {R.id.tv_account, R.id.ll_tuto_heatzy, R.id.ll_tuto_app, R.id.ll_faq, R.id.tv_demo, R.id.tv_home};
        String[] tags = {"account", "tuto-heatzy", "tuto", "qa", "demo", "home"};
        for (int i = 0; i < entries.length; i++) {
            tap(R.id.iv_menu);
            // Each round opens the menu and taps tv_tuto first, so every entry is reached the same
            // way.
            tap(R.id.tv_tuto);
            tap(entries[i]);
            assertFalse(menu.isOpen());
            for (String tag : tags) {
                // The tag is the assertion message, naming the fragment that failed.
                assertEquals(tag, tag.equals(tags[i]), shown(tag));
            }
        }

        // After recreation the main screen still knows which screen it shows, so home replaces it.
        click(main, R.id.tv_account);
        // Recreation gives a new activity, so main is reassigned, and idle lets the new instance
        // settle before tv_home is clicked.
        main = (MainActivity) Shell.controllerOf(main).recreate().get();
        Shell.idle();
        click(main, R.id.tv_home);
        assertTrue(shown("home"));
        assertFalse(shown("account"));
    }

    @Test
    public void householdNameComesFromTheCloudAndIsRenamed() {
        TextView label = (TextView) main.findViewById(R.id.tv_nowaccount);
        // Before any rename, the label shows the default alias string.
        assertEquals(main.getString(R.string.default_alias), label.getText().toString());

        rename("Chalet");
        assertEquals("Chalet", label.getText().toString());
        assertEquals("Chalet", SPUtil.getString(main, SPUtil.ALIAS, ""));
        assertEquals("Chalet", cloudName());
        // No dialog is left open after the rename.
        assertFalse(Shell.dialogShowing());

        // The next start reads the name from the cloud.
        SPUtil.putString(main, SPUtil.ALIAS, "");
        // The saved alias was cleared, so the label can only get its name from the cloud.
        main = Shell.launch(MainActivity.class, new Intent());
        assertEquals("Chalet", ((TextView) main.findViewById(R.id.tv_nowaccount)).getText().toString());
    }

    @Test
    public void renameWithEmptyOrUnchangedNameSendsNothing() {
        rename("Chalet");
        GizUserInfo info = new GizUserInfo();
        info.setName("Elsewhere");
        // Changes the cloud name without the app, so a rename that did reach the cloud would
        // overwrite "Elsewhere".
        GizWifiSDK.sharedInstance().changeUserInfo(SPUtil.getString(main, SPUtil.TOKEN, ""), null, null, null, info);
        Shell.idle();
        rename("");
        rename("Chalet");
        // The cloud still holds "Elsewhere", so neither the empty nor the unchanged name was sent,
        // and the label keeps "Chalet".
        assertEquals("Elsewhere", cloudName());
        assertEquals("Chalet", ((TextView) main.findViewById(R.id.tv_nowaccount)).getText().toString());
        assertFalse(Shell.dialogShowing());
    }

    @Test
    public void contactMailAndAssistanceOpenTheirIntents() {
        tap(R.id.iv_menu);
        tap(R.id.tv_contact);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_contact).getVisibility());
        tap(R.id.ll_contact_direct);
        // The started intent is a chooser that wraps the mail intent in EXTRA_INTENT.
        Intent mail = nextIntent().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"support@vendor.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        tap(R.id.iv_menu);
        tap(R.id.ll_assistance);
        Intent web = nextIntent();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(Uri.parse("https://vendor.example/assistance-technique"), web.getData());
    }

    @Test
    public void bugReportMailsTheZippedLogsOrSaysThereAreNone() throws Exception {
        click(main, R.id.tv_upload_bug);
        // The report finishes later, so the test waits until the toast appears.
        Shell.waitFor(() -> "no logs found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("no logs found", ShadowToast.getTextOfLatestToast());

        File logs = new File(Environment.getExternalStorageDirectory(), "GizWifiSDK/com.gizwits.heatzy");
        // Creating the SDK log folder with one file makes the next report find logs to zip.
        assertTrue(logs.mkdirs());
        try (FileWriter writer = new FileWriter(new File(logs, "sdk.log"))) {
            writer.write("log line");
        }
        final Intent[] chooser = new Intent[1];
        click(main, R.id.tv_upload_bug);
        // The assignment inside the lambda keeps the first non-null intent.
        Shell.waitFor(() -> (chooser[0] = nextIntent()) != null);
        Intent mail = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(EMAIL));
        Uri zip = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.gizwits.heatzy.fileprovider", zip.getAuthority());
        // The zip is shared through the app's file provider and read back from the cache directory
        // by the URI's last segment.
        try (ZipFile file = new ZipFile(new File(main.getCacheDir(), zip.getLastPathSegment()))) {
            assertNotNull(file.getEntry("sdk.log"));
        }
        assertFalse(Shell.dialogShowing());
    }

    @Test
    public void backTwiceQuits() {
        main.onBackPressed();
        // The first back only shows this toast; the second finishes the activity.
        assertEquals("Appuyez une nouvelle fois pour quitter l'application", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void accountScreenResetsThePasswordAndLogsOut() {
        click(main, R.id.tv_account);
        assertEquals(EMAIL, ((TextView) main.findViewById(R.id.tv_email)).getText().toString());
        click(main, R.id.tv_reset);
        ResetActivity reset = next(ResetActivity.class);
        // The email field is locked on the reset screen opened from the account screen.
        assertFalse(reset.findViewById(R.id.et_email).isEnabled());
        click(reset, R.id.bt_validate);
        assertTrue(reset.isFinishing());

        click(main, R.id.tv_logout);
        // Logout finishes the main screen, opens login and clears the saved password and token.
        assertTrue(main.isFinishing());
        next(LoginActivity.class);
        assertEquals("", SPUtil.getString(main, SPUtil.PASSWORD, ""));
        assertEquals("", SPUtil.getString(main, SPUtil.TOKEN, ""));
    }
}
