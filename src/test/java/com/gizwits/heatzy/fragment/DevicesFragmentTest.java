/*
 * Drives MainActivity's device list under Robolectric. Each test binds devices through the SDK
 * singleton, stores a place for each in its custom info, launches the activity, then taps, drags
 * or pulls rows. It checks two things: the datapoints the devices answered, read back from
 * DataContainer's DATA_MAP, and what the rows show. setUp clears the shared static state before
 * logging in, so bind must run after setUp and before open, since the list is built when the
 * activity launches. The row helpers index the list's visible children by position and idle the
 * main looper first, so pending layout and callbacks have run.
 */
package com.gizwits.heatzy.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.heatzy.R;
import com.gizwits.heatzy.Shell;
import com.gizwits.heatzy.activity.MainActivity;
import com.gizwits.heatzy.bean.ChildDevice;
import com.gizwits.heatzy.utils.Constants;
import com.gizwits.heatzy.utils.DataContainer;
import com.gizwits.heatzy.utils.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;

import static android.os.Looper.getMainLooper;
import static com.gizwits.heatzy.Shell.click;
import static com.gizwits.heatzy.Shell.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device list in MainActivity, logged in to the SDK stand-in, as the simulated devices and the
 * cloud answer it. Rows are 80 px high (160 px for Flam), a zone's devices 41 px.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class DevicesFragmentTest {
    /**
     * MACs of the devices a test can bind. The list order follows the order they are passed to
     * bind, which hands out increasing places.
     */
    static final String PILOTE = "ACCF23A00001", GLOW = "ACCF23A00002", BLOOM = "ACCF23A00003",
            PILOTE2 = "ACCF23A00005", PILOTE2_PRO = "ACCF23A00006", FLAM = "ACCF23A00008", INEA = "ACCF23A00009",
            VULCANE = "ACCF23A0000A", VANNE = "ACCF23A0000B", UP = "ACCF23A0000C", ROCKET = "ACCF23A0000D",
            SOCKET = "ACCF23A0000E", GLOW_SIMPLE = "ACCF23A0000F", ONYX = "ACCF23A00010";
    /**
     * Set by open; every helper that reads main or list fails with a NullPointerException if
     * called before it.
     */
    private MainActivity main;
    private ExpandableListView list;

    @Before
    public void setUp() {
        // Reset before and after each test, together with DATA_MAP below, so data() only sees
        // answers given during this test.
        Shell.reset();
        DataContainer.getInstance().DATA_MAP.clear();
        // bind pre-increments this counter, so the first device bound gets place 1. For example,
        // bind(A, B) stores places 1 and 2.
        Constants.MAX_RANGE = 0;
        // The shared SDK instance is started before the account is set up; every later bind,
        // unbind and lookup goes through this same instance.
        GizWifiSDK.sharedInstance().startWithAppInfo(RuntimeEnvironment.getApplication(), null, null, null, false);
        Shell.account("me@example.com", "secret");
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    @After
    public void tearDown() {
        Shell.reset();
    }

    static GizWifiDevice device(String mac) {
        // get() throws NoSuchElementException when no device in the SDK's list has that MAC.
        return GizWifiSDK.sharedInstance().getDeviceList().stream().filter(d -> d.getMacAddress().equals(mac)).findFirst().get();
    }

    static String token() {
        // The user token as kept in preferences, or an empty string when none is stored.
        return SPUtil.getString(RuntimeEnvironment.getApplication(), SPUtil.TOKEN, "");
    }

    /** Binds the devices as adding them does (each after the last) and opens the main screen. */
    private void start(String... macs) {
        bind(macs);
        open();
    }

    private static void bind(String... macs) {
        for (String mac : macs) {
            GizWifiSDK.sharedInstance().bindRemoteDevice(null, token(), mac, "", "");
            // Lets the bind's callback run, so device(mac) below can find the newly bound device.
            idle();
            // The first argument is the place the list sorts by; 0 and an empty name mean no zone.
            // With MAX_RANGE reset in setUp, devices take places 1, 2, 3… in call order.
            device(mac).setCustomInfo(ChildDevice.makeRemark(++Constants.MAX_RANGE, 0, "", 0), null);
        }
    }

    private void open() {
        main = Shell.launch(MainActivity.class, new Intent());
        // Gives the activity window focus as on a device; the idle below then lets the devices'
        // status reach the rows before any test looks at them.
        Shell.controllerOf(main).windowFocusChanged(true);
        list = (ExpandableListView) main.findViewById(R.id.list_view);
        idle();
    }

    private View row(int groupPosition) {
        idle();
        // getFlatListPosition counts expanded children too, and getChildAt only indexes on-screen
        // views, hence the subtraction. Example: with group 0 expanded to two children, group 2
        // sits at flat position 4. A row scrolled out of view gives null.
        return list.getChildAt(list.getFlatListPosition(
                ExpandableListView.getPackedPositionForGroup(groupPosition)) - list.getFirstVisiblePosition());
    }

    /** The row's content (0), right (1) or left (2) menu. */
    private static ViewGroup menu(View row, int side) {
        // Relies on the exact nesting under R.id.root; a change to that layout breaks every menu
        // and title lookup.
        return (ViewGroup) ((ViewGroup) ((ViewGroup) row.findViewById(R.id.root)).getChildAt(0)).getChildAt(side);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The title of a left-menu item. */
    private static String title(View row, int item) {
        // Each left-menu item is a LinearLayout whose second child holds the title text, such as
        // "19.0°".
        return ((TextView) ((LinearLayout) menu(row, 2).getChildAt(item)).getChildAt(1)).getText().toString();
    }

    /** Which of OFF, comfort, eco, freeze is selected. */
    private static int selected(View row) {
        // The array order fixes the result: OFF 0, comfort 1, eco 2, freeze 3. The first selected
        // view wins, and -1 means none is selected.
        int[] ids = {R.id.tv_off, R.id.iv_comfort, R.id.iv_eco, R.id.iv_freeze};
        for (int i = 0; i < ids.length; i++) {
            if (row.findViewById(ids[i]).isSelected()) {
                return i;
            }
        }
        return -1;
    }

    private String names() {
        StringBuilder names = new StringBuilder();
        // Builds one name per group, each followed by '|', for example "Étage|ACCF23A00009|".
        // Every group must be on screen, which the tall screen qualifier on the class allows for.
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
            names.append(text(row(i), R.id.tv_str)).append('|');
        }
        return names.toString();
    }

    /** The datapoint as the device last answered it. */
    private static Object data(String mac, String key) {
        // Throws NullPointerException if the device never answered. Values keep the types the
        // device reported, so tests compare them against boxed Integer or Boolean.
        return DataContainer.getInstance().DATA_MAP.get(mac).get(key);
    }

    /** Taps + (or -) in the open temperature or days dialog, then OK. */
    private static void answer(int id, int times) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int i = 0; i < times; i++) {
            click(dialog.findViewById(id));
        }
        // OK comes last because the value is only written once the dialog is confirmed.
        click(dialog.findViewById(R.id.tv_ok));
    }

    private static void yes() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the write started by the button, and its callback, finish before the caller
        // asserts.
        idle();
    }

    /** The list's loading spinner was the last dialog shown, and it is closed. */
    private static void assertLoadingClosed() {
        Dialog loading = ShadowDialog.getLatestDialog();
        // Recognises the spinner by its layout: the first child of the content's first child must
        // be a ProgressBar. If a different dialog was shown later, this check fails.
        assertTrue(((ViewGroup) ((ViewGroup) loading.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0) instanceof ProgressBar);
        assertFalse(loading.isShowing());
    }

    private void drag(float y, float... moves) {
        Shell.drag(list, y, moves);
    }

    /** Double taps the row at y and enters the name. */
    private void rename(float y, String name) {
        // y is in list pixels; with 80 px rows, 40 is the middle of the first row and 120 the
        // middle of the second.
        Shell.doubleTap(list, y);
        ((TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(name);
        yes();
    }

    /** Pulls the list down past the header and lets go. */
    private void pull() {
        // Advancing the clock a second first runs any delayed tasks already posted before the
        // gesture begins.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        View prl = main.findViewById(R.id.prl);
        // Presses at y 100, moves down in 20 px steps to 400 (300 px in all), then lifts there.
        prl.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 120; y <= 400; y += 20) {
            prl.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        prl.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 400, 0));
        idle();
    }

    @Test
    public void refreshListsTheBoundDevicesInZonesAndOrder() {
        // bind gives places 1–4; the lines below overwrite them.
        bind(GLOW, PILOTE2, INEA, PILOTE2_PRO);
        // Glow last; the two Pilote2 in the zone "Étage" at Pilote2's place.
        device(GLOW).setCustomInfo(ChildDevice.makeRemark(9, 0, "", 0), null);
        device(PILOTE2).setCustomInfo(ChildDevice.makeRemark(2, 1, "Étage", 2), null);
        device(PILOTE2_PRO).setCustomInfo(ChildDevice.makeRemark(4, 1, "Étage", 0), null);
        open();
        // Traced: the zone takes Pilote2's place 2, ahead of Inea at 3 and Glow at 9. Pilote2
        // pro's place 4 shows only inside the zone.
        assertEquals("Étage|" + INEA + "|" + GLOW + "|", names());
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
        // Status arrived: the rows are online and show the devices' temperatures.
        assertTrue(row(1).findViewById(R.id.iv_eco).isEnabled());
        assertEquals("19.0°", title(row(1), 0));
        assertEquals("19.0°", title(row(2), 0));
        assertEquals(View.GONE, main.findViewById(R.id.iv_no_device).getVisibility());

        for (String mac : new String[]{GLOW, PILOTE2, INEA, PILOTE2_PRO}) {
            // The unbinding happens in the cloud, and the list only sees it after the pull
            // refreshes it.
            GizWifiSDK.sharedInstance().unbindDevice(null, token(), device(mac).getDid());
        }
        pull();
        assertEquals(0, list.getExpandableListAdapter().getGroupCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_no_device).getVisibility());
        // The pull header's first child shows this text once the refresh has finished.
        assertEquals("Actualisé", ((TextView) ((ViewGroup) main.findViewById(R.id.prl)).getChildAt(0)).getText().toString());
    }

    @Test
    public void modesAreWrittenToTheDevicesAndShown() {
        String[] macs = {PILOTE, PILOTE2, BLOOM, ROCKET, FLAM, VANNE, VULCANE, INEA, GLOW, GLOW_SIMPLE, ONYX};
        // Row i holds macs[i], since start binds them in array order.
        start(macs);
        for (int i = 0; i < macs.length; i++) {
            click(row(i).findViewById(R.id.iv_eco));
            assertEquals(macs[i], 1, data(macs[i], "mode"));
            // Glow, GlowSimple and Onyx rows show the device's cur_mode, which only the heater sets.
            if (i < 8) {
                assertEquals(macs[i], 2, selected(row(i)));
            }
        }
        // Indices 6–10 are Vulcane, Inea, Glow, GlowSimple and Onyx, each of which eco has
        // switched on.
        for (int i = 6; i < macs.length; i++) {
            assertEquals(macs[i], true, data(macs[i], "on_off"));
        }
        // OFF: on_off false where there is one (elsewhere mode 3).
        for (int i = 6; i < 9; i++) {
            click(row(i).findViewById(R.id.tv_off));
            assertEquals(macs[i], false, data(macs[i], "on_off"));
            assertEquals(macs[i], 0, selected(row(i)));
        }
    }

    @Test
    public void temperaturesAndBiasAreWrittenAndShown() {
        // Rows: 0 Glow, 1 Bloom, 2 Inea, 3 Rocket, 4 Flam, 5 Vanne. The item that opens each
        // setting differs by device type.
        start(GLOW, BLOOM, INEA, ROCKET, FLAM, VANNE);
        // Glow's comfort (bytes of tenths) one step up, then below eco, which follows it down.
        click(menu(row(0), 2).getChildAt(2));
        answer(R.id.tv_plus, 1);
        // One step moves 5 tenths: 190 becomes 195.
        assertEquals(195, data(GLOW, "cft_tempL"));
        assertEquals(150, data(GLOW, "eco_tempL"));
        assertLoadingClosed();
        click(menu(row(0), 2).getChildAt(2));
        answer(R.id.tv_minus, 12);
        // Twelve steps down from 195: 195 − 12 × 5 = 135, below eco's 150, so eco is written as
        // 135 too.
        assertEquals(135, data(GLOW, "cft_tempL"));
        assertEquals(135, data(GLOW, "eco_tempL"));
        assertEquals("13.5°", title(row(0), 2));
        assertEquals("13.5°", title(row(0), 3));
        click(menu(row(0), 2).getChildAt(3));
        answer(R.id.tv_minus, 1);
        assertEquals(130, data(GLOW, "eco_tempL"));
        assertLoadingClosed();
        // BLOOM's are whole degrees; comfort above eco leaves eco alone.
        click(menu(row(1), 2).getChildAt(1));
        answer(R.id.tv_plus, 2);
        // Two whole-degree steps up give 21 from the shown 19.
        assertEquals(21, data(BLOOM, "cft_temp"));
        assertEquals(15, data(BLOOM, "eco_temp"));
        click(menu(row(1), 2).getChildAt(2));
        answer(R.id.tv_minus, 1);
        assertEquals(14, data(BLOOM, "eco_temp"));

        // Bias, each under its own key: +1 from 0.
        menu(row(0), 2).getChildAt(0).performLongClick();
        answer(R.id.tv_plus, 1);
        assertEquals(6, data(GLOW, "com_temp"));
        menu(row(1), 2).getChildAt(0).performLongClick();
        answer(R.id.tv_plus, 1);
        assertEquals(6, data(BLOOM, "com_temp"));
        menu(row(2), 2).getChildAt(0).performLongClick();
        answer(R.id.tv_plus, 1);
        assertEquals(6, data(INEA, "TEMP_COM"));
        click(menu(row(3), 2).getChildAt(1));
        answer(R.id.tv_plus, 1);
        assertEquals(6, data(ROCKET, "TEMP_COM"));
        click(row(4).findViewById(R.id.tv_tmp));
        answer(R.id.tv_plus, 1);
        assertEquals(55, data(FLAM, "temp_com"));
        assertLoadingClosed();
        // Vanne's opens at the device's 0.0, in halves.
        click(menu(row(5), 2).getChildAt(0));
        answer(R.id.tv_plus, 1);
        assertEquals(55, data(VANNE, "temp_com"));
        assertLoadingClosed();
    }

    @Test
    public void lockHolidayBoostAutoAndPowerAreWrittenAndShown() {
        // Rows: 0 Pilote2, 1 Glow, 2 Rocket. Right-menu items used here: 1 lock, 2 holiday, 3
        // auto.
        start(PILOTE2, GLOW, ROCKET);
        // Pilote2: lock, holiday for 3 days, its end, a boost of 60 minutes.
        click(menu(row(0), 1).getChildAt(1));
        assertEquals(1, data(PILOTE2, "lock_switch"));
        // A lock shows as a left drawable beside the row's name.
        assertNotNull(((TextView) row(0).findViewById(R.id.tv_str)).getCompoundDrawables()[0]);
        click(menu(row(0), 1).getChildAt(2));
        // Two taps up give 3 days, so the dialog starts at 1.
        answer(R.id.tv_plus, 2);
        assertEquals(1, data(PILOTE2, "derog_mode"));
        assertEquals(3, data(PILOTE2, "derog_time"));
        assertEquals("VAC", text(row(0), R.id.tv_off));
        // Tapping the label during a holiday asks to end it; yes() confirms.
        click(row(0).findViewById(R.id.tv_off));
        yes();
        assertEquals(0, data(PILOTE2, "derog_mode"));
        assertEquals("OFF", text(row(0), R.id.tv_off));
        row(0).findViewById(R.id.iv_comfort).performLongClick();
        // A long press on comfort opens a popup with the boost durations.
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_boost_60));
        assertEquals(2, data(PILOTE2, "derog_mode"));
        assertEquals(60, data(PILOTE2, "derog_time"));
        assertEquals("BOOST", text(row(0), R.id.tv_off));

        // Glow: lock, holiday (derogation 2), turned off during it: only the holiday ends.
        click(menu(row(1), 1).getChildAt(1));
        assertEquals(1, data(GLOW, "LOCK_C"));
        click(menu(row(1), 1).getChildAt(2));
        answer(R.id.tv_plus, 1);
        assertEquals(2, data(GLOW, "derog_mode"));
        assertEquals("VAC", text(row(1), R.id.tv_off));
        click(row(1).findViewById(R.id.iv_eco));
        click(row(1).findViewById(R.id.tv_off));
        yes();
        assertEquals(0, data(GLOW, "derog_mode"));
        assertEquals(true, data(GLOW, "on_off"));
        click(menu(row(1), 1).getChildAt(3));
        assertEquals(3, data(GLOW, "derog_mode"));
        assertEquals("AU", text(row(1), R.id.tv_off));
        // Its power counter: the next period, then a reset.
        click(menu(row(1), 2).getChildAt(1));
        // A click moves the counter to its next period; the long press below resets it after
        // confirmation.
        assertEquals(2, data(GLOW, "power_cnt"));
        assertLoadingClosed();
        menu(row(1), 2).getChildAt(1).performLongClick();
        yes();
        assertEquals(5, data(GLOW, "power_cnt"));
        assertLoadingClosed();

        // ROCKET: its lock and holiday, as the device reports them, stay after a refresh.
        click(menu(row(2), 1).getChildAt(1));
        click(menu(row(2), 1).getChildAt(2));
        answer(R.id.tv_plus, 1);
        assertEquals("VAC", text(row(2), R.id.tv_off));
        pull();
        assertEquals("VAC", text(row(2), R.id.tv_off));
        assertNotNull(((TextView) row(2).findViewById(R.id.tv_str)).getCompoundDrawables()[0]);
        // A second lock click unlocks, as the 0 below shows.
        click(menu(row(2), 1).getChildAt(1));
        assertEquals(0, data(ROCKET, "lock_switch"));
    }

    @Test
    public void plugsSwitchOnAndOffAndUpLocksLocally() {
        start(FLAM, SOCKET, UP);
        // The same view toggles: Flam goes from on to off, while Socket goes from off to on.
        click(row(0).findViewById(R.id.tv_plugzy_off));
        assertEquals(false, data(FLAM, "on_off"));
        assertEquals("OFF", text(row(0), R.id.tv_plugzy_off));
        click(row(1).findViewById(R.id.tv_plugzy_off));
        assertEquals(true, data(SOCKET, "on_off"));
        assertEquals("ON", text(row(1), R.id.tv_plugzy_off));
        click(row(2).findViewById(R.id.iv_unlock));
        assertTrue(row(2).findViewById(R.id.iv_unlock).isSelected());
        assertEquals(3, data(UP, "mode"));
    }

    @Test
    public void offlineRowsAreDisabledAndAFailedWriteKeepsTheDevicesState() {
        start(GLOW);
        // The device drops out while the comfort dialog is open: the write fails, the spinner closes.
        click(menu(row(0), 2).getChildAt(2));
        // Dropping the subscription between opening the dialog and OK makes the write fail.
        device(GLOW).setSubscribe(false);
        answer(R.id.tv_plus, 1);
        assertLoadingClosed();
        assertEquals(190, data(GLOW, "cft_tempL"));
        assertFalse(row(0).findViewById(R.id.iv_eco).isEnabled());
        // An offline row disables its controls and shows no right-menu items.
        assertEquals(0, menu(row(0), 1).getChildCount());
        // Back online, it reports its unchanged comfort.
        pull();
        assertTrue(row(0).findViewById(R.id.iv_eco).isEnabled());
        assertEquals("19.0°", title(row(0), 2));
    }

    @Test
    public void devicesAndZonesAreRenamedInTheCloud() {
        bind(GLOW, PILOTE2, PILOTE2_PRO);
        device(PILOTE2).setCustomInfo(ChildDevice.makeRemark(2, 1, "Zone", 2), null);
        device(PILOTE2_PRO).setCustomInfo(ChildDevice.makeRemark(3, 1, "Zone", 0), null);
        open();
        // y 40 falls on Glow (place 1) and y 120 on the zone, which occupies 80–160.
        rename(40, "Salon");
        assertEquals("Salon", device(GLOW).getAlias());
        rename(120, "Étage");
        assertEquals("Salon|Étage|", names());
        pull();
        assertEquals("Salon|Étage|", names());
        // Renaming the zone does not change a member's alias; the zone name lives in the remarks.
        assertNull(device(PILOTE2).getAlias());
    }

    @Test
    public void dragsReorderZoneAndDeleteAndSurviveARefresh() {
        // Rows before the first drag: Pilote2 0–80, Inea 80–160, Glow 160–240, Pilote2 pro
        // 240–320.
        start(PILOTE2, INEA, GLOW, PILOTE2_PRO);
        // Pilote2 pro up over Glow and Inea's upper quarters: it takes their places.
        drag(280, 200, 150, 100);
        pull();
        assertEquals(PILOTE2 + "|" + PILOTE2_PRO + "|" + INEA + "|" + GLOW + "|", names());
        // Dropped on the middle of Pilote2: a zone of the two.
        drag(120, 40);
        pull();
        assertEquals("Zone|" + INEA + "|" + GLOW + "|", names());
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
        // Pilote2 pro pulled out of the zone (its rows 41 px) to the end: both are single again.
        list.expandGroup(0);
        idle();
        // Expanded, the zone row spans 0–80 and its children 80–121 and 121–162, so 140 grabs
        // Pilote2 pro. Dropping it at 330 puts it past the last row, at the end.
        drag(140, 300, 330);
        pull();
        assertEquals(PILOTE2 + "|" + INEA + "|" + GLOW + "|" + PILOTE2_PRO + "|", names());
        // Glow dropped on the delete bar and confirmed: unbound.
        GizWifiDevice glow = device(GLOW);
        // Order is now Pilote2, Inea, Glow, Pilote2 pro, so y 200 grabs Glow; the delete bar sits
        // at the list's bottom.
        drag(200, list.getHeight() - 10);
        yes();
        assertEquals(PILOTE2 + "|" + INEA + "|" + PILOTE2_PRO + "|", names());
        pull();
        assertEquals(PILOTE2 + "|" + INEA + "|" + PILOTE2_PRO + "|", names());
        assertFalse(glow.isBind());
    }

    @Test
    public void anEnabledCloudSchedulerShowsProg() throws Exception {
        start(PILOTE, FLAM);
        // Device ids of the simulated Pilote and Flam in the cloud; each gets an enabled weekly
        // scheduler through the cloud's HTTP API.
        for (String did : new String[]{"sim-pilote", "sim-flam"}) {
            HttpURLConnection c = (HttpURLConnection) new URL("https://euapi.gizwits.com/app/devices/" + did + "/scheduler").openConnection();
            c.setRequestProperty("X-Gizwits-User-token", token());
            c.setDoOutput(true); // a POST
            c.getOutputStream().write("{\"time\":\"07:00\",\"repeat\":\"mon\",\"enabled\":true,\"attrs\":{}}".getBytes(StandardCharsets.UTF_8));
            // Reading the response sends the request and waits for the answer.
            c.getInputStream().close();
        }
        // A scheduler created outside the app shows nowhere until a refresh asks the cloud again.
        assertEquals("OFF", text(row(0), R.id.tv_off));
        pull();
        // The scheduler query answers asynchronously, so the test polls until both rows show it.
        Shell.waitFor(() -> (text(row(0), R.id.tv_off) + text(row(1), R.id.tv_off)).equals("PROGPROG"));
        assertEquals("PROGPROG", text(row(0), R.id.tv_off) + text(row(1), R.id.tv_off));
    }

    @Test
    public void eachRowOpensItsProgrammeScreen() {
        String[] macs = {FLAM, INEA, GLOW, ONYX, GLOW_SIMPLE, ROCKET, VANNE, PILOTE2, BLOOM, SOCKET, PILOTE, VULCANE, UP};
        String[] screens = {"FlamTiming", "StonyTiming", "GlowTiming", "OnyxTiming", "GlowSimpleTiming", "RocketTiming",
                "VanneTiming", "Pilote2Timing", "BLOOMTiming", "SocketTiming", "Timing", "Timing", "Timing"};
        start(macs);
        for (int i = 0; i < macs.length; i++) {
            click(menu(row(i), 1).getChildAt(0));
            Intent intent = Shell.nextIntent();
            assertEquals("com.gizwits.heatzy.activity." + screens[i] + "Activity", intent.getComponent().getClassName());
            assertEquals(macs[i], intent.getStringExtra("title"));
            // The default true means this only passes if the extra was put as false.
            assertFalse(intent.getBooleanExtra("is_demo", true));
            // Flam (0) and Pilote, Vulcane, Up (10–12) receive their device in a list; the others
            // receive their row index.
            if (i == 0 || i >= 10) {
                ArrayList<?> devices = (ArrayList<?>) intent.getSerializableExtra("devices");
                assertEquals(macs[i], ((GizWifiDevice) devices.get(0)).getMacAddress());
            } else {
                assertEquals(i, intent.getIntExtra("index", -1));
            }
        }
    }
}
