/*
 * Tests the cloud programme screens using the binding, scheduler-seeding, opening and reading
 * helpers of ProgrammeTestBase. Schedulers are JSON objects holding a UTC time, a repeat day, an
 * enabled flag and attrs; the screens show them in the default time zone on seven day bars of
 * half-hour slots, bar 0 being Monday. A test seeds schedulers, opens a screen and waits for its
 * loading dialog to close, checks the bars, edits them, saves, and then compares what the cloud
 * holds and the datapoints written to the device. Worked shifts between UTC and local time appear
 * at each check.
 */
package com.gizwits.heatzy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.gizwits.heatzy.R;
import com.gizwits.heatzy.Shell;
import com.gizwits.heatzy.utils.DataContainer;
import com.gizwits.heatzy.widget.HoursSeekBar;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Map;
import java.util.TimeZone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The cloud programme screens: TimingActivity and FlamTimingActivity against the scheduler stand-in. */
public class CloudTimingTest extends ProgrammeTestBase {
    /**
     * Comfort is mode 0 and eco mode 1; together these seeds give comfort from UTC Sunday 22:00
     * until Monday 04:00 and eco for the rest of the week.
     */
    private static final String SUN_22_COMFORT = "{\"time\":\"22:00\",\"repeat\":\"sun\",\"enabled\":true,\"attrs\":{\"mode\":0}}";
    private static final String MON_04_ECO = "{\"time\":\"04:00\",\"repeat\":\"mon\",\"enabled\":true,\"attrs\":{\"mode\":1}}";

    /** The screen, once its schedulers have loaded. */
    private static <T extends Activity> T loaded(T activity) throws Exception {
        // Schedulers arrive from another thread, so one idle is not enough; this polls until the
        // loading dialog closes.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return activity;
    }

    /** expected: "HH:MM day mode" */
    private static void assertScheduler(JsonObject s, String expected) {
        // Joins time, repeat day and mode into one string so a single assertion compares all
        // three.
        assertEquals(expected, s.get("time").getAsString() + " " + s.get("repeat").getAsString()
                + " " + s.getAsJsonObject("attrs").get("mode").getAsInt());
    }

    @Test
    public void theCloudScreenShowsEditsAndReplacesTheSchedulers() throws Exception {
        bind(false, PILOTE);
        // UTC Sunday 22:00 to Monday 04:00 is Monday 00:00 to 06:00 here (UTC+2)
        store("sim-pilote", SUN_22_COMFORT);
        store("sim-pilote", MON_04_ECO);
        TimingActivity activity = loaded(open(TimingActivity.class));
        // Local Monday 00:00 to 06:00 is slots 0 to 11 inclusive, twelve half hours.
        assertArrayEquals(comfort(0, 11), bar(activity, 0).getMode());
        // Sunday gets no comfort slot, because its local day ends just as the UTC Sunday 22:00
        // comfort begins.
        assertArrayEquals(comfort(), bar(activity, 6).getMode());
        assertTrue(activity.findViewById(R.id.iv_switch).isSelected());
        // The summer-time button stays hidden for this device, unlike the product keys in the
        // summer-time test.
        assertTrue(activity.findViewById(R.id.fl_time_set).getVisibility() == View.GONE);

        // Selecting Monday and Tuesday, then dragging and tapping slots 30 to 35 (local 15:00 to
        // 18:00), and the snow icon sets those slots to anti-freezing.
        click(activity, R.id.fl_day0);
        click(activity, R.id.fl_day1);
        drag(bar(activity, 0), 30, 35);
        activity.onClick(bar(activity, 0), 30, 35, 10, 10);
        pick(R.id.iv_snow);
        int[] edited = comfort(0, 11);
        Arrays.fill(edited, 30, 36, HoursSeekBar.modeAntiFreezing);
        assertArrayEquals(edited, bar(activity, 0).getMode());
        // Tuesday ends up with Monday's whole array, comfort hours included, so editing several
        // days copies the edited day to them.
        assertArrayEquals(edited, bar(activity, 1).getMode());
        click(activity, R.id.fl_ok);
        waitFor(activity::isFinishing);

        JsonArray stored = cloud("sim-pilote");
        // The stored order is checked as given, Sunday's comfort coming last, and the tenth entry
        // is only counted; local Monday 15:00 anti-freezing, for example, becomes "13:00 mon 2" in
        // UTC.
        assertEquals(10, stored.size());
        String[] expected = {"00:00 mon 0", "04:00 mon 1", "13:00 mon 2", "16:00 mon 1", "22:00 mon 0",
                "04:00 tue 1", "13:00 tue 2", "16:00 tue 1", "22:00 sun 0"};
        for (int i = 0; i < expected.length; i++) {
            assertScheduler(stored.get(i).getAsJsonObject(), expected[i]);
            assertTrue(stored.get(i).getAsJsonObject().get("enabled").getAsBoolean());
        }
        // The mode datapoint must equal the current slot's mode as nextSlot reads it from the
        // screen.
        assertEquals(nextSlot(activity), datapoints(PILOTE).get("mode"));
        // The first device in the shared DataContainer list is marked as running a programme.
        assertTrue(DataContainer.getInstance().DEVICE_LIST.get(0).isProg);
    }

    @Test
    public void aSaveWithoutChangeLeavesTheCloudAlone() throws Exception {
        bind(false, PILOTE);
        store("sim-pilote", SUN_22_COMFORT);
        store("sim-pilote", MON_04_ECO);
        TimingActivity activity = loaded(open(TimingActivity.class));
        click(activity, R.id.fl_ok);
        waitFor(activity::isFinishing);
        // An unchanged save rewrites nothing, so both seeds stay and the first keeps id "1"; the
        // sleep and idle let any late request from another thread land before the cloud is read.
        Thread.sleep(200);
        idle();
        JsonArray stored = cloud("sim-pilote");
        assertEquals(2, stored.size());
        assertEquals("1", stored.get(0).getAsJsonObject().get("id").getAsString());
        assertEquals(nextSlot(activity), datapoints(PILOTE).get("mode"));
    }

    @Test
    public void westOfUtcTheProgrammeIsShiftedTheOtherWay() throws Exception {
        // At GMT-5 the UTC Monday 02:00 to 04:00 comfort falls on local Sunday 21:00 to 23:00,
        // slots 42 to 45 of bar 6, and Monday shows none.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-05:00"));
        bind(false, PILOTE);
        store("sim-pilote", "{\"time\":\"02:00\",\"repeat\":\"mon\",\"enabled\":true,\"attrs\":{\"mode\":0}}");
        store("sim-pilote", MON_04_ECO);
        TimingActivity activity = loaded(open(TimingActivity.class));
        assertArrayEquals(comfort(42, 45), bar(activity, 6).getMode());
        assertArrayEquals(comfort(), bar(activity, 0).getMode());

        // Two switch taps leave the programme unchanged but still make the save rewrite it; four
        // schedulers come back and the first three are compared.
        click(activity, R.id.fl_switch);
        click(activity, R.id.fl_switch);
        click(activity, R.id.fl_ok);
        waitFor(activity::isFinishing);
        JsonArray stored = cloud("sim-pilote");
        assertEquals(4, stored.size());
        assertScheduler(stored.get(0).getAsJsonObject(), "00:00 mon 1");
        assertScheduler(stored.get(1).getAsJsonObject(), "02:00 mon 0");
        assertScheduler(stored.get(2).getAsJsonObject(), "04:00 mon 1");
    }

    @Test
    public void summerTimeMovesTheStoredSchedulersAnHourBack() throws Exception {
        onlyDevice("sim-summer", "9420ae048da545c88fc6274d204dd25f");
        // Saving summer time with no schedulers stored still closes the screen.
        TimingActivity empty = unlisted(0);
        click(empty, R.id.fl_time_set);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_summer).performClick();
        waitFor(empty::isFinishing);

        // With schedulers stored, summer time moves each UTC time an hour earlier: Sunday 22:00
        // becomes 21:00 and Monday 04:00 becomes 03:00.
        store("sim-summer", SUN_22_COMFORT);
        store("sim-summer", MON_04_ECO);
        TimingActivity activity = unlisted(0);
        assertFalse(activity.findViewById(R.id.fl_time_set).getVisibility() == View.GONE);

        click(activity, R.id.fl_time_set);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_summer).performClick();
        waitFor(activity::isFinishing);
        JsonArray stored = cloud("sim-summer");
        assertScheduler(stored.get(0).getAsJsonObject(), "21:00 sun 0");
        assertScheduler(stored.get(1).getAsJsonObject(), "03:00 mon 1");
    }

    @Test
    public void aTimerDeviceGetsTheCurrentModeAsItsTimerMode() throws Exception {
        onlyDevice("sim-timer", "fc89066ee74c4149a9beb37d4ea93604");
        // A timer device stores timer_mode in attrs instead of mode; as the only scheduler, its
        // mode 2 holds for the whole week, so the current slot is always anti-freezing.
        store("sim-timer", "{\"time\":\"00:00\",\"repeat\":\"mon\",\"enabled\":true,\"attrs\":{\"timer_mode\":2}}");
        // The timer_switch extra of 1 is what shows the switch selected.
        TimingActivity activity = unlisted(1);
        assertTrue(activity.findViewById(R.id.iv_switch).isSelected());
        assertEquals(HoursSeekBar.modeAntiFreezing, nextSlot(activity));
        click(activity, R.id.fl_ok);
        // This device's datapoints are keyed by its MAC, not by a product constant.
        Map<String, Object> data = datapoints("ACCF23A000FF");
        assertEquals(2, data.get("timer_mode"));
        assertEquals(1, data.get("timer_switch"));
    }

    /**
     * Opens the cloud screen for the one device as the list does for a Vulcane or Pilote: the list
     * skips the device, its product key matching no Constants.KEY_* (only the screen checks it).
     */
    private TimingActivity unlisted(int timerSwitch) throws Exception {
        Bundle extras = new Bundle();
        // The screen takes the devices as a Serializable ArrayList under "devices", with the MAC
        // as title.
        extras.putSerializable("devices", new ArrayList<>(Collections.singletonList(device("ACCF23A000FF"))));
        return loaded(Shell.launch(TimingActivity.class, new Intent(RuntimeEnvironment.getApplication(), TimingActivity.class)
                .putExtra("title", "ACCF23A000FF").putExtra("is_demo", false).putExtra("timer_switch", timerSwitch).putExtras(extras)));
    }

    /** Replaces the simulated devices by one device of the given product key, bound to a new user. */
    private void onlyDevice(String did, String productKey) throws Exception {
        // A one-device JSON file, read through the system property during logIn; clearing the
        // property in finally keeps later logins from picking it up even if logIn throws.
        File devices = File.createTempFile("devices", ".json");
        Files.write(devices.toPath(), ("{\"p\": {\"mac\": \"ACCF23A000FF\", \"did\": \"" + did + "\", \"productKey\": \""
                + productKey + "\", \"data\": {\"mode\": 3, \"timer_mode\": 0, \"timer_switch\": 0}}}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("gizwifisdk.devices", devices.getPath());
        try {
            logIn();
        } finally {
            System.clearProperty("gizwifisdk.devices");
        }
        bind(false, "ACCF23A000FF");
    }

    @Test
    public void theFlamScreenStoresAScheduleForEveryHourAndWritesToday() throws Exception {
        bind(false, FLAM);
        FlamTimingActivity activity = loaded(open(FlamTimingActivity.class));
        // With no schedulers stored the switch starts off.
        assertFalse(activity.findViewById(R.id.iv_switch).isSelected());
        click(activity, R.id.fl_day0);
        click(activity, R.id.fl_p);
        click(activity, R.id.fl_switch);
        click(activity, R.id.fl_ok);
        waitFor(activity::isFinishing);

        JsonArray stored = cloud("sim-flam");
        // 168 is 24 hours times 7 days: one scheduler for every hour of the week.
        assertEquals(168, stored.size());
        for (int i = 0; i < stored.size(); i++) {
            JsonObject s = stored.get(i).getAsJsonObject();
            // Monday's local 12:00 entry, marked by time_hour 12, is stored at UTC 10:00.
            if (s.get("repeat").getAsString().equals("mon") && s.getAsJsonObject("attrs").get("time_hour").getAsInt() == 12) {
                assertEquals("10:00", s.get("time").getAsString());
                assertEquals(0, s.getAsJsonObject("attrs").get("day_data4").getAsInt());
                assertEquals(64, s.getAsJsonObject("attrs").get("day_data12").getAsInt());
            }
        }
        boolean monday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY;
        assertEquals(1, datapoints(FLAM).get("time_week"));
        // day_data4 written now depends on whether today is Monday, so the expected value follows
        // the real calendar.
        assertEquals(monday ? 0 : 85, datapoints(FLAM).get("day_data4"));
        assertEquals(nextSlot(activity), datapoints(FLAM).get("mode"));

        FlamTimingActivity again = loaded(open(FlamTimingActivity.class));
        // Reopening shows Monday comfort over slots 12 to 46, local 06:00 to 23:30, and the switch
        // on.
        assertArrayEquals(comfort(12, 46), bar(again, 0).getMode());
        assertArrayEquals(comfort(), bar(again, 1).getMode());
        assertTrue(again.findViewById(R.id.iv_switch).isSelected());
    }

    @Test
    public void theFlamScreenReplacesTheOtherDevicesSchedulersToo() throws Exception {
        // With both devices bound, saving the flam screen replaces the pilot's single seed with a
        // full week of 168 schedulers too.
        bind(true, FLAM, PILOTE);
        store("sim-pilote", MON_04_ECO);
        FlamTimingActivity activity = loaded(open(FlamTimingActivity.class));
        click(activity, R.id.fl_day0);
        click(activity, R.id.fl_p);
        click(activity, R.id.fl_ok);
        waitFor(activity::isFinishing);
        assertEquals(168, cloud("sim-flam").size());
        assertEquals(168, cloud("sim-pilote").size());
    }
}
