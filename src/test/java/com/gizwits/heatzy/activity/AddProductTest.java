/*
 * Checks adding a device from the main list, with each test starting from the same state built in
 * setUp. setUp logs in an account, reports a wifi connection with a saved password, opens main,
 * taps add and launches the add screen from the exact intent main started, with permissions
 * granted. The tests check the help links, the state of the device the SDK returns after binding,
 * the result passed back to main and the list it then shows, and the failure dialog with its
 * retry. The saved request intent ties these steps together, feeding the result back to main and
 * launching a second add screen.
 */
package com.gizwits.heatzy.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.heatzy.R;
import com.gizwits.heatzy.Shell;
import com.gizwits.heatzy.bean.ChildDevice;
import com.gizwits.heatzy.utils.Constants;
import com.gizwits.heatzy.utils.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static com.gizwits.heatzy.Shell.click;
import static com.gizwits.heatzy.Shell.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Adding a device from the list: AddProductActivity onboards the next simulated device waiting in
 * the SDK stand-in, binds it and gives it the last place; the list then shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class AddProductTest {
    /**
     * Application context, used both for the wifi service and for SPUtil preferences.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private MainActivity main;
    /**
     * The intent main started for the add screen; kept so the result can be delivered against it
     * and so another add screen can be launched from it.
     */
    private Intent request;
    private AddProductActivity add;

    @Before
    public void setUp() {
        Shell.reset();
        // A static field, so it is set in each setUp before main launches instead of being left
        // over from an earlier test.
        Constants.MAX_RANGE = 0;
        Shell.account("me@example.com", "secret");
        // The wifi manager reports "Maison", and the password saved under "wifi_psw" plus that
        // SSID is what the add screen prefills.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("Maison");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        SPUtil.putString(app, "wifi_pswMaison", "motdepasse");
        main = Shell.launch(MainActivity.class, new Intent());
        click(main, R.id.ivAdd);
        request = Shell.nextIntent();
        // Launching from this request only makes sense if main asked for exactly the add screen.
        assertEquals(AddProductActivity.class.getName(), request.getComponent().getClassName());
        add = Shell.launch(AddProductActivity.class, request);
        Shell.answerPermissions(add, true);
    }

    @After
    public void tearDown() {
        Shell.reset();
    }

    @Test
    public void helpThenAWaitingDeviceIsBoundAndListed() {
        click(add, R.id.tv_problem);
        // Only intents are checked, nothing is launched, so the add screen stays in front for the
        // next step.
        assertEquals(ConnProblemActivity.class.getName(), Shell.nextIntent().getComponent().getClassName());
        TextView desc = (TextView) add.findViewById(R.id.tv_desc);
        ClickableSpan[] links = ((Spanned) desc.getText()).getSpans(0, desc.length(), ClickableSpan.class);
        // The description holds exactly one clickable span; clicking it asks for the binding-mode
        // screen.
        assertEquals(1, links.length);
        links[0].onClick(desc);
        assertEquals(BindingModeActivity.class.getName(), Shell.nextIntent().getComponent().getClassName());

        assertEquals("Maison", ((TextView) add.findViewById(R.id.tv_wifiaccount)).getText().toString());
        assertEquals("motdepasse", ((TextView) add.findViewById(R.id.et_wifimm)).getText().toString());
        click(add, R.id.bt_validate);
        // Validating stores the connected SSID under "ssid" before onboarding.
        assertEquals("Maison", SPUtil.getString(app, "ssid", ""));
        // The first simulated device is bound, subscribed and given the next place.
        GizWifiDevice device = GizWifiSDK.sharedInstance().getDeviceList().get(0);
        assertTrue(device.isBind());
        assertTrue(device.isSubscribed());
        // The remark must equal what ChildDevice.makeRemark builds with 1 as its place, the place
        // after an empty list.
        assertEquals(ChildDevice.makeRemark(1, 0, "", 0), device.getRemark());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The success dialog stays up until 1.5 s of looper time pass; then the screen finishes
        // with RESULT_OK.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // Robolectric does not hand the result to main by itself, so it is delivered against the
        // saved request; main then shows one group whose first row carries the device's MAC.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, null);
        idle();
        ExpandableListView list = (ExpandableListView) main.findViewById(R.id.list_view);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertEquals(device.getMacAddress(), ((TextView) list.getChildAt(0).findViewById(R.id.tv_str)).getText().toString());
    }

    @Test
    public void failuresOfferARetry() {
        // Binding refused (the session has expired): the failure dialog, then a retry that works.
        String token = SPUtil.getString(app, SPUtil.TOKEN, "");
        SPUtil.putString(app, SPUtil.TOKEN, "expired");
        click(add, R.id.bt_validate);
        // After the refusal the button is enabled again so the user can retry.
        assertTrue(add.findViewById(R.id.bt_validate).isEnabled());
        // The real token is restored before the retry, so the retry binds the first device.
        SPUtil.putString(app, SPUtil.TOKEN, token);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_retry));
        assertTrue(GizWifiSDK.sharedInstance().getDeviceList().get(0).isBind());

        // No device waits any more: onboarding fails.
        for (int i = 2; i <= 16; i++) {
            // Binds the addresses with suffixes 02 to 10 in hex, fifteen in all, so together with
            // the first one no device is left waiting.
            GizWifiSDK.sharedInstance().bindRemoteDevice(null, token, String.format("ACCF23A000%02X", i), "", "");
        }
        // Lets the success delay run out so the first add screen is done before a second one
        // launches from the same request.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        add = Shell.launch(AddProductActivity.class, request);
        click(add, R.id.bt_validate);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tv_retry));
        // Closing returns without a result.
        click(add, R.id.iv_closeaddproduct);
        assertTrue(add.isFinishing());
        // The cancel result shows main would get nothing to reload.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(add).getResultCode());
    }
}
