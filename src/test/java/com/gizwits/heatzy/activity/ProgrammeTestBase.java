package com.gizwits.heatzy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizUserAccountType;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiDeviceListener;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;
import com.gizwits.heatzy.R;
import com.gizwits.heatzy.bean.ChildDevice;
import com.gizwits.heatzy.fragment.DemoFragment;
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
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Logs in to the SDK stand-in (which also starts the scheduler stand-in), binds the given devices
 * and builds the device list as the app does. The device listener plays the list screen's part:
 * write answers with sn 8888/8889 become the programme screens' acknowledgement broadcasts, the
 * others update the beans. The clock is at UTC+2.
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

    String uid;
    String token;
    /** Each device's datapoints as it last reported them, by MAC. */
    final Map<String, ConcurrentHashMap<String, Object>> reported = new HashMap<>();
    private TimeZone zone;

    final GizWifiDeviceListener listScreen = new GizWifiDeviceListener() {
        @Override
        public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device,
                ConcurrentHashMap<String, Object> dataMap, int sn) {
            if (dataMap.containsKey("data")) {
                reported.put(device.getMacAddress(), (ConcurrentHashMap<String, Object>) dataMap.get("data"));
            }
            if (sn == 8888 || sn == 8889) {
                Intent intent = new Intent(sn == 8888 ? "com.gizwits.heatzy.utils.inea_time" : "com.gizwits.heatzy.utils.glow_time");
                intent.putExtra("result", result);
                RuntimeEnvironment.getApplication().sendBroadcast(intent);
            } else if (dataMap.containsKey("data")) {
                for (ChildDevice child : DataContainer.getInstance().DEVICE_LIST) {
                    if (child.device.getMacAddress().equals(device.getMacAddress())) {
                        child.setData((ConcurrentHashMap<String, Object>) dataMap.get("data"));
                    }
                }
            }
        }
    };

    @Before
    public void logIn() {
        if (zone == null) {
            zone = TimeZone.getDefault();
        }
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
        GizWifiSDK.reset();
        DemoFragment.groups.clear();
        GizWifiSDK sdk = GizWifiSDK.sharedInstance();
        sdk.setListener(new GizWifiSDKListener() {
            @Override
            public void didRegisterUser(GizWifiErrorCode result, String uid, String token) {
                ProgrammeTestBase.this.uid = uid;
                ProgrammeTestBase.this.token = token;
            }
        });
        sdk.startWithAppInfo(RuntimeEnvironment.getApplication(), null, null, null, false);
        sdk.registerUser("me@example.com", "secret", null, GizUserAccountType.GizUserEmail);
        idle();
        SPUtil.putString(RuntimeEnvironment.getApplication(), "token", token);
        SPUtil.setBoolean(RuntimeEnvironment.getApplication(), "is_prog_first", false);
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Binds the devices (the first two in one zone when zoned) and builds the device list from them. */
    void bind(boolean zoned, String... macs) {
        for (String mac : macs) {
            GizWifiSDK.sharedInstance().bindRemoteDevice(uid, token, mac, "", "");
        }
        idle();
        for (int i = 0; zoned && i < 2; i++) {
            device(macs[i]).setCustomInfo(ChildDevice.makeRemark(i + 1, 1, "Zone", 1), null);
        }
        idle();
        DataContainer.getInstance().makeGroup(GizWifiSDK.sharedInstance().getDeviceList(), listScreen);
        idle();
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
    ConcurrentHashMap<String, Object> datapoints(String mac) {
        device(mac).getDeviceStatus();
        idle();
        return reported.get(mac);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (HTTP answers come from other threads). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            idle();
            if (condition.call()) {
                return;
            }
        }
        fail("timed out");
    }

    static void selectAllDays(Activity activity) {
        for (int id : new int[]{R.id.fl_day0, R.id.fl_day1, R.id.fl_day2, R.id.fl_day3, R.id.fl_day4, R.id.fl_day5, R.id.fl_day6}) {
            click(activity, id);
        }
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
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
        HttpURLConnection c = open("http://euapi.gizwits.com/app/devices/" + did + "/scheduler?limit=1000&skip=0");
        return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonArray();
    }

    void store(String did, String json) throws Exception {
        HttpURLConnection c = open("http://euapi.gizwits.com/app/devices/" + did + "/scheduler");
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        c.getInputStream().close();
    }

    private HttpURLConnection open(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestProperty("X-Gizwits-User-token", token);
        return c;
    }
}
