/*
 * Drives the loading and login screens under Robolectric, calling Shell.reset both before and
 * after each test so every test starts with no accounts and no open screens. A test seeds
 * credentials through Shell.account or SPUtil, launches a screen, sets field text and clicks views
 * by id, then checks the intent the app started, toasts, dialogs and stored preferences.
 * Shell.next both asserts the class the app asked for and launches it from that intent, so later
 * clicks act on the new screen. Shell.click idles the main looper, so cloud answers arrive before
 * the next assertion.
 */
package com.gizwits.heatzy;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.heatzy.activity.DemoActivity;
import com.gizwits.heatzy.activity.FaqActivity;
import com.gizwits.heatzy.activity.HeatzyActivity;
import com.gizwits.heatzy.activity.LoadingActivity;
import com.gizwits.heatzy.activity.LoginActivity;
import com.gizwits.heatzy.activity.MainActivity;
import com.gizwits.heatzy.activity.ResetActivity;
import com.gizwits.heatzy.activity.TutorielActivity;
import com.gizwits.heatzy.activity.WebActivity;
import com.gizwits.heatzy.base.BaseActivity;
import com.gizwits.heatzy.utils.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.gizwits.heatzy.Shell.click;
import static com.gizwits.heatzy.Shell.launch;
import static com.gizwits.heatzy.Shell.next;
import static com.gizwits.heatzy.Shell.nextIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The start and the login screen: launch, log in, sign up, remember-me, forgotten password, and
 * the login screen's panels and links.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * The one address registered in these tests; the other addresses used are expected to be
     * refused or unknown.
     */
    private static final String EMAIL = "anne@example.com";

    @Before
    public void setUp() {
        // Resetting here as well as after the test keeps the static list of opened controllers and
        // the SDK accounts from leaking in from an earlier test class.
        Shell.reset();
    }

    @After
    public void tearDown() {
        Shell.reset();
    }

    private static String stored(String key) {
        // Missing keys read as "", so an emptiness check treats an absent preference and a blank
        // one alike.
        return SPUtil.getString(RuntimeEnvironment.getApplication(), key, "");
    }

    private static LoadingActivity launchApp() {
        // A null intent, as the launcher would give; Shell records the controller so reset closes
        // it.
        return launch(LoadingActivity.class, null);
    }

    private static LoginActivity login() {
        // Opens the login screen directly, skipping the loading screen and its permission request.
        return launch(LoginActivity.class, new Intent());
    }

    private static void type(LoginActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void launchWithoutCredentialsAsksPermissionsAndOpensLogin() {
        LoadingActivity loading = launchApp();
        // Only a granted request lets the loading screen go on; with nothing stored it asks for
        // login and finishes itself.
        Shell.answerPermissions(loading, true);
        next(LoginActivity.class);
        assertTrue(loading.isFinishing());
    }

    @Test
    public void launchWithStoredCredentialsLogsInAutomatically() {
        Shell.account(EMAIL, "secret");
        // The email and password stay stored but the token is blanked, so a non-empty token after
        // reaching main shows the loading screen logged in again.
        SPUtil.putString(RuntimeEnvironment.getApplication(), SPUtil.TOKEN, "");
        Shell.answerPermissions(launchApp(), true);
        next(MainActivity.class);
        assertFalse(stored(SPUtil.TOKEN).isEmpty());

        // A stored password the cloud refuses leads to the login screen.
        SPUtil.putString(RuntimeEnvironment.getApplication(), SPUtil.PASSWORD, "old");
        // No permission answer is needed this time because the earlier grant stays on the
        // application; only the refused password decides the route.
        launchApp();
        next(LoginActivity.class);
    }

    @Test
    public void refusingPermissionsFinishes() {
        LoadingActivity loading = launchApp();
        Shell.answerPermissions(loading, false);
        assertTrue(loading.isFinishing());
        // answerPermissions already consumed the permission controller's intent, so null here
        // means the app asked for no other screen.
        assertNull(nextIntent());
    }

    @Test
    public void logInStoresCredentialsAndOpensMain() {
        Shell.account(EMAIL, "secret");
        // Blanking the stored password means the later "secret" check proves the login screen
        // itself wrote it.
        SPUtil.putString(RuntimeEnvironment.getApplication(), SPUtil.PASSWORD, "");
        LoginActivity activity = login();
        type(activity, R.id.et_email2, EMAIL);
        type(activity, R.id.et_password, "wrong");
        // performClick without Shell.click leaves the looper unidled, so the waiting overlay can
        // be seen before the SDK's answer is delivered.
        activity.findViewById(R.id.tv_login).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlWaitting).getVisibility());
        // Idling delivers the failed login: an alert dialog, the overlay hidden again, and no
        // screen started.
        Shell.idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.rlWaitting).getVisibility());
        assertNull(nextIntent());

        type(activity, R.id.et_password, "secret");
        // With the right password the answer arrives during the click, and next checks that main
        // was requested.
        click(activity, R.id.tv_login);
        next(MainActivity.class);
        assertEquals("secret", stored(SPUtil.PASSWORD));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void signUpCreatesTheAccountUnlessPasswordsDiffer() {
        LoginActivity activity = login();
        type(activity, R.id.et_email, "bob@example.com");
        type(activity, R.id.et_password1, "secret");
        type(activity, R.id.et_password2, "other");
        click(activity, R.id.bt_validate);
        // The mismatch is caught with a toast; the last login check shows this attempt created no
        // account.
        assertEquals("Passwords don't match", ShadowToast.getTextOfLatestToast());

        // Now both passwords match but the address has no domain, which is refused with an alert
        // dialog rather than a toast.
        type(activity, R.id.et_email, "bob");
        type(activity, R.id.et_password2, "secret");
        click(activity, R.id.bt_validate);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(nextIntent());

        // Only the email changes; sign-up then opens main and stores the address. A fresh login
        // succeeds for it, while the earlier address still does not exist.
        type(activity, R.id.et_email, EMAIL);
        click(activity, R.id.bt_validate);
        next(MainActivity.class);
        assertEquals(EMAIL, stored(SPUtil.EMAIL));
        assertEquals(GizWifiErrorCode.GIZ_SDK_SUCCESS, Shell.login(EMAIL, "secret"));
        assertEquals(GizWifiErrorCode.GIZ_OPENAPI_USER_NOT_EXIST, Shell.login("bob@example.com", "secret"));
    }

    @Test
    public void rememberMeFillsTheStoredCredentials() {
        // Shell.account stores email and password the way the app does, so a new login screen must
        // prefill both and show remember-me selected.
        Shell.account(EMAIL, "secret");
        LoginActivity activity = login();
        assertEquals(EMAIL, ((EditText) activity.findViewById(R.id.et_email2)).getText().toString());
        assertEquals("secret", ((EditText) activity.findViewById(R.id.et_password)).getText().toString());
        assertTrue(activity.findViewById(R.id.toggle).isSelected());

        // Turning remember-me off persists: the next screen leaves the password empty and the
        // toggle off.
        click(activity, R.id.toggle);
        activity = login();
        assertEquals("", ((EditText) activity.findViewById(R.id.et_password)).getText().toString());
        assertFalse(activity.findViewById(R.id.toggle).isSelected());

        // One tap turns it back on.
        click(activity, R.id.toggle);
        assertTrue(activity.findViewById(R.id.toggle).isSelected());
        // A newly opened screen reads the toggle as on, so the choice is stored and not just view
        // state.
        assertTrue(login().findViewById(R.id.toggle).isSelected());
    }

    @Test
    public void forgottenPasswordAsksTheCloud() {
        Shell.account(EMAIL, "secret");
        click(login(), R.id.tv_forgot);
        ResetActivity reset = next(ResetActivity.class);
        EditText email = (EditText) reset.findViewById(R.id.et_email);
        assertTrue(email.isEnabled());

        email.setText("nobody@example.com");
        // An unknown address shows the app's string for USER_NOT_EXIST and keeps the screen open
        // for another try.
        click(reset, R.id.bt_validate);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.GIZ_OPENAPI_USER_NOT_EXIST),
                ShadowToast.getTextOfLatestToast());
        assertFalse(reset.isFinishing());

        email.setText(EMAIL);
        // The registered address gets the confirmation toast and the screen closes.
        click(reset, R.id.bt_validate);
        assertEquals("Un e-mail de réinitialisation vous a été envoyé", ShadowToast.getTextOfLatestToast());
        assertTrue(reset.isFinishing());
    }

    @Test
    public void panelsFoldAndUnfold() {
        LoginActivity activity = login();
        View loginContent = activity.findViewById(R.id.linear_login_content);
        View signupContent = activity.findViewById(R.id.linear_signup_content);
        // Each header toggles its own content; opening sign-up closes login, and a second tap on
        // sign-up closes it again.
        click(activity, R.id.linear_login);
        assertEquals(View.VISIBLE, loginContent.getVisibility());
        click(activity, R.id.linear_signup);
        assertEquals(View.GONE, loginContent.getVisibility());
        assertEquals(View.VISIBLE, signupContent.getVisibility());
        click(activity, R.id.linear_signup);
        assertEquals(View.GONE, signupContent.getVisibility());
        click(activity, R.id.linear_tutoriel);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linear_tutoriel_content).getVisibility());
    }

    /** Each link opens its screen; the screen's close icon finishes it. */
    @Test
    public void linksOpenTheHelpScreens() {
        LoginActivity activity = login();
        // The three arrays run in parallel by index: link id, expected screen, and that screen's
        // close icon, which differs only for the demo.
        int[] links = {R.id.iv_demo, R.id.ll_faq, R.id.llHeatzy, R.id.llApps};
        Class<?>[] screens = {DemoActivity.class, FaqActivity.class, HeatzyActivity.class, TutorielActivity.class};
        int[] closes = {R.id.demo_firstclose, R.id.iv_close, R.id.iv_close, R.id.iv_close};
        for (int i = 0; i < links.length; i++) {
            click(activity, links[i]);
            // Unchecked because the Class<?> array loses the type; each screen is handled as a
            // BaseActivity.
            @SuppressWarnings("unchecked")
            BaseActivity screen = next((Class<BaseActivity>) screens[i]);
            // Turned, the screen keeps one page.
            screen = (BaseActivity) Shell.controllerOf(screen).recreate().get();
            // Idles after recreation so restored fragments are committed before they are counted.
            Shell.idle();
            // Exactly one non-null fragment means the restored page was not added a second time.
            assertEquals(1, screen.getSupportFragmentManager().getFragments().stream().filter(f -> f != null).count());
            // Only the tutorial screen has the pilot button, whose target arrives as the
            // WebActivity.URL extra.
            if (screen instanceof TutorielActivity) {
                click(screen, R.id.bt_pilote);
                assertEquals("https://vendor.example/tutoriel-pilote",
                        next(WebActivity.class).getIntent().getStringExtra(WebActivity.URL));
            }
            click(screen, closes[i]);
            // The class name labels the check, so a failure names the screen that did not close.
            assertTrue(screens[i].getSimpleName(), screen.isFinishing());
        }
    }
}
