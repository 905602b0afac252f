package com.gizwits.heatzy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.heatzy.R;
import com.gizwits.heatzy.Shell;
import com.gizwits.heatzy.bean.ChildDevice;
import com.gizwits.heatzy.fragment.DemoFragment;
import com.gizwits.heatzy.utils.Constants;
import com.gizwits.heatzy.utils.DataContainer;
import com.gizwits.heatzy.utils.SPUtil;
import com.gizwits.heatzy.widget.HoursSeekBar;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Logs in to the SDK stand-in (which also starts the scheduler stand-in) and, given devices, binds
 * them and opens the main screen, whose device list loads them and answers for the programme
 * screens as in the app. The clock is at UTC+2.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ProgrammeTestBase {
    static final String PILOTE = "ACCF23A00001";
    static final String PILOTE2 = "ACCF23A00005";
    static final String PILOTE2_PRO = "ACCF23A00006";
    static final String FLAM = "ACCF23A00008";
    static final String INEA = "ACCF23A00009";
    static final String VANNE = "ACCF23A0000B";
    static final int[] BARS = {R.id.bar0, R.id.bar1, R.id.bar2, R.id.bar3, R.id.bar4, R.id.bar5, R.id.bar6};

    MainActivity main;
    private TimeZone zone;

    @Before
    public void logIn() {
        if (zone == null) {
            zone = TimeZone.getDefault();
        }
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
        Shell.reset();
        DemoFragment.groups.clear();
        DataContainer.getInstance().DATA_MAP.clear();
        Constants.MAX_RANGE = 0;
        GizWifiSDK.sharedInstance().startWithAppInfo(RuntimeEnvironment.getApplication(), null, null, null, false);
        Shell.account("me@example.com", "secret");
        SPUtil.setBoolean(RuntimeEnvironment.getApplication(), "is_prog_first", false);
    }

    @After
    public void tearDown() {
        Shell.reset();
        TimeZone.setDefault(zone);
    }

    /** Binds the devices (the first two in one zone when zoned), each after the last, and opens the main screen. */
    void bind(boolean zoned, String... macs) {
        for (int i = 0; i < macs.length; i++) {
            GizWifiSDK.sharedInstance().bindRemoteDevice(null, token(), macs[i], "", "");
            idle();
            boolean inZone = zoned && i < 2;
            device(macs[i]).setCustomInfo(ChildDevice.makeRemark(++Constants.MAX_RANGE, inZone ? 1 : 0, inZone ? "Zone" : "", inZone ? 1 : 0), null);
        }
        main = Shell.launch(MainActivity.class, new Intent());
        Shell.controllerOf(main).windowFocusChanged(true);
        idle();
    }

    /** Opens the first row's programme screen with a tap on its menu item, as the user does. */
    <T extends Activity> T open(Class<T> screen) {
        View row = ((ExpandableListView) main.findViewById(R.id.list_view)).getChildAt(0);
        Shell.click(((ViewGroup) ((ViewGroup) ((ViewGroup) row.findViewById(R.id.root)).getChildAt(0)).getChildAt(1)).getChildAt(0));
        return Shell.next(screen);
    }

    static String token() {
        return SPUtil.getString(RuntimeEnvironment.getApplication(), SPUtil.TOKEN, "");
    }

    static GizWifiDevice device(String mac) {
        for (GizWifiDevice device : GizWifiSDK.sharedInstance().getDeviceList()) {
            if (device.getMacAddress().equals(mac)) {
                return device;
            }
        }
        throw new AssertionError(mac);
    }

    /** The device's datapoints, asked afresh. */
    static Map<String, Object> datapoints(String mac) {
        device(mac).getDeviceStatus();
        idle();
        return DataContainer.getInstance().DATA_MAP.get(mac);
    }

    static void idle() {
        Shell.idle();
    }

    static void click(Activity activity, int id) {
        Shell.click(activity, id);
    }

    /** Runs the main looper until the condition holds (HTTP answers come from other threads), or fails. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        Shell.waitFor(condition);
        assertTrue("timed out", condition.call());
    }

    static void selectAllDays(Activity activity) {
        for (int id : new int[]{R.id.fl_day0, R.id.fl_day1, R.id.fl_day2, R.id.fl_day3, R.id.fl_day4, R.id.fl_day5, R.id.fl_day6}) {
            click(activity, id);
        }
    }

    /** Taps an icon of the mode popup the screen opened last and lets the popup's closing animation end. */
    static void pick(int icon) {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(icon).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Drags a finger along the bar from one slot to another. */
    static void drag(HoursSeekBar bar, int from, int to) {
        float x = bar.getWidth() / 2f;
        float slot = bar.getHeight() / 48f;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, (from + .5f) * slot, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, (to + .5f) * slot, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, (to + .5f) * slot, 0));
        idle();
    }

    static HoursSeekBar bar(Activity activity, int day) {
        return (HoursSeekBar) activity.findViewById(BARS[day]);
    }

    /** 48 slots: eco, with comfort over each given range of slots (first and last included). */
    static int[] comfort(int... ranges) {
        int[] mode = new int[48];
        for (int i = 0; i < 48; i++) {
            mode[i] = HoursSeekBar.modeEco;
            for (int r = 0; r < ranges.length; r += 2) {
                if (i >= ranges[r] && i <= ranges[r + 1]) {
                    mode[i] = HoursSeekBar.modeComfort;
                }
            }
        }
        return mode;
    }

    /** The mode of the next minute's slot on the screen's bars, local time. */
    static int nextSlot(Activity activity) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, 1);
        int slot = c.get(Calendar.HOUR_OF_DAY) * 2 + (c.get(Calendar.MINUTE) < 30 ? 0 : 1);
        return bar(activity, (c.get(Calendar.DAY_OF_WEEK) + 5) % 7).getMode()[slot];
    }

    /** The schedulers the cloud stand-in holds for a device. */
    JsonArray cloud(String did) throws Exception {
        HttpURLConnection c = http("https://euapi.gizwits.com/app/devices/" + did + "/scheduler?limit=1000&skip=0");
        return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonArray();
    }

    void store(String did, String json) throws Exception {
        HttpURLConnection c = http("https://euapi.gizwits.com/app/devices/" + did + "/scheduler");
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        c.getInputStream().close();
    }

    private HttpURLConnection http(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestProperty("X-Gizwits-User-token", token());
        return c;
    }
}
