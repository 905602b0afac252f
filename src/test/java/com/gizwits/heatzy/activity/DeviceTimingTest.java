/*
 * Drives the device programme screens under Robolectric and checks what reaches the devices or
 * their beans. Tests that need a live device bind it through the base class, open its screen from
 * the main list's row menu, and read the datapoints back once the screen finishes. Demo tests
 * instead put beans into DemoFragment.groups and open a screen with "is_demo" set. The base
 * class's @Before clears that list, so the group demoGroup adds is at index 0, which is the index
 * demo passes. A screen finishing is the signal that its writes were acknowledged, so reads come
 * after waitFor on isFinishing.
 */
package com.gizwits.heatzy.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.gizwits.heatzy.R;
import com.gizwits.heatzy.bean.ChildDevice;
import com.gizwits.heatzy.bean.Group;
import com.gizwits.heatzy.bean.Inea;
import com.gizwits.heatzy.bean.Pilote;
import com.gizwits.heatzy.bean.Socket;
import com.gizwits.heatzy.bean.UP;
import com.gizwits.heatzy.fragment.DemoFragment;
import com.gizwits.heatzy.widget.HoursSeekBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The ten programme screens that write to the devices, shown here by one screen of each programme format. */
public class DeviceTimingTest extends ProgrammeTestBase {

    /**
     * Passes "is_demo" true and "index" 0, and runs the activity through setup so it is created,
     * started and resumed. The controller is returned so a test can destroy the screen itself.
     */
    private static <T extends Activity> ActivityController<T> demo(Class<T> screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("is_demo", true).putExtra("index", 0);
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /**
     * Copies the beans into a fresh ArrayList because Arrays.asList alone is fixed in size. Each
     * call adds exactly one group to the end of the shared demo list.
     */
    private static void demoGroup(ChildDevice... children) {
        DemoFragment.groups.add(new Group(new ArrayList<>(Arrays.asList(children))));
    }

    @Test
    public void aWeekProgrammeReachesTheDeviceInOneWrite() throws Exception {
        // Not zoned, so the single INEA device gets zone 0 in its remark.
        bind(false, INEA);
        StonyTimingActivity activity = open(StonyTimingActivity.class);
        assertEquals(INEA, ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // Bar 3 is Thursday, since bar 0 is Monday. comfort() with no ranges gives 48 eco slots,
        // so the loaded programme has no comfort period.
        assertArrayEquals(comfort(), bar(activity, 3).getMode());
        selectAllDays(activity);
        // With every day selected, each tap on fl_p moves to the next preset. Six taps land on P6,
        // which the presets test shows as comfort over slots 0 to 47.
        for (int p = 0; p < 6; p++) {
            click(activity, R.id.fl_p);
        }
        click(activity, R.id.iv_switch);
        click(activity, R.id.fl_ok);
        // The screen closes only once the write is acknowledged, so the datapoints read next
        // already include the write.
        waitFor(activity::isFinishing);
        Map<String, Object> data = datapoints(INEA);
        assertEquals(1, data.get("timer_switch"));
        assertEquals(0, data.get("p1_data1"));
        assertEquals(0, data.get("p7_data12"));
        assertEquals(0, data.get("mode"));
        // The screen also sends the current local hour, and the base class has set the clock to
        // UTC+2.
        assertEquals(Calendar.getInstance().get(Calendar.HOUR_OF_DAY), data.get("hour"));
    }

    @Test
    public void aProgrammeInThreePartsReachesEveryDeviceOfTheZone() throws Exception {
        // Zoned, so both MACs get zone 1 in their remarks and the screen writes to each of them.
        bind(true, PILOTE2, PILOTE2_PRO);
        Pilote2TimingActivity activity = open(Pilote2TimingActivity.class);
        // Monday is selected first, so the next fl_p tap puts P1 (comfort over slots 12 to 46) on
        // Monday only.
        click(activity, R.id.fl_day0);
        click(activity, R.id.fl_p);
        click(activity, R.id.iv_switch);
        click(activity, R.id.fl_ok);
        waitFor(activity::isFinishing);
        // Both devices of the zone must hold the same values, which shows the programme was sent
        // to each one.
        for (String mac : new String[]{PILOTE2, PILOTE2_PRO}) {
            Map<String, Object> data = datapoints(mac);
            assertEquals(1, data.get("timer_switch"));
            assertEquals(85, data.get("p1_data3"));
            assertEquals(0, data.get("p1_data4"));
            assertEquals(64, data.get("p1_data12"));
            assertEquals(85, data.get("p2_data4"));
            assertEquals(Calendar.getInstance().get(Calendar.HOUR_OF_DAY), data.get("time_hour"));
        }
    }

    @Test
    public void theScreenFinishesOnlyWhenEveryPartOfEveryDeviceIsAcknowledged() {
        bind(true, PILOTE2, PILOTE2_PRO);
        Pilote2TimingActivity activity = open(Pilote2TimingActivity.class);
        // The six parts' answers find no listener; then the device answers one write at a time, to the list.
        device(PILOTE2).setListener(null);
        device(PILOTE2_PRO).setListener(null);
        click(activity, R.id.fl_ok);
        // Only PILOTE2 gets the main screen's listener back. From now on, each empty write below
        // is answered through that listener and counted by the screen as one acknowledgement.
        device(PILOTE2).setListener(main.getGizWifiDeviceListener());
        // Two devices with three parts each means six acknowledgements. The screen must stay open
        // after the first five and close only after the sixth.
        for (int ack = 1; ack <= 6; ack++) {
            assertFalse(activity.isFinishing());
            device(PILOTE2).write(new ConcurrentHashMap<>(), 8888);
            idle();
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dayProgrammesAreSentAgainAfterAFailedAcknowledgement() throws Exception {
        // A single unzoned VANNE device. Its retry dialog and the values written are checked
        // below.
        bind(false, VANNE);
        VanneTimingActivity activity = open(VanneTimingActivity.class);
        click(activity, R.id.fl_p);
        click(activity, R.id.fl_p);
        click(activity, R.id.fl_day0);
        // Calls the bar's tap callback directly, which opens the mode popup, and pick then chooses
        // the sun icon in it.
        activity.onClick(bar(activity, 0), 12, 20, 10, 10);
        pick(R.id.iv_sun);
        // Unsubscribing the device makes the save fail, so the screen shows the timing_error
        // dialog instead of closing.
        device(VANNE).setSubscribe(false);
        idle();
        click(activity, R.id.fl_ok);
        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(retry.isShowing());
        assertEquals(activity.getString(R.string.timing_error), ((TextView) retry.findViewById(android.R.id.message)).getText().toString());
        assertFalse(activity.isFinishing());
        // A second device's failure shows the same dialog, so the retry sends once.
        device(VANNE).write(new ConcurrentHashMap<>(), 8888);
        idle();
        assertSame(retry, ShadowAlertDialog.getLatestAlertDialog());

        // Back just as the user taps retry: a status report read before the retry would overwrite
        // the edits, since the screen edits the list's own bean.
        device(VANNE).setSubscribe(true);
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        Map<String, Object> data = datapoints(VANNE);
        assertEquals(2, data.get("Monday_mode"));
        assertEquals(1, data.get("Tuesday_mode"));
        assertEquals(0, data.get("p2_data4"));
        assertEquals(84, data.get("p2_data6"));
        assertEquals(85, data.get("p1_data4"));
    }

    /**
     * Same drawing as the UP test, but here it is written to a bound device and read back from its
     * datapoints.
     */
    @Test
    public void aPeriodDrawnOnVanneIsSaved() throws Exception {
        bind(false, VANNE);
        drawOnMondayAndSave(open(VanneTimingActivity.class));
        assertEquals(0, datapoints(VANNE).get("p1_data1"));
    }

    @Test
    public void aPeriodDrawnOnUpIsSaved() throws Exception {
        // The device list opens UP's cloud programme; its own screen is the demo's.
        UP up = new UP("Produit test 1");
        up.setMode(1, comfort());
        demoGroup(up);
        drawOnMondayAndSave(demo(UPTimingActivity.class).get());
        // p_data[0][0] is the first part of the first period of the in-memory bean, because the
        // demo screen edits the bean itself.
        assertEquals(0, up.p_data[0][0]);
    }

    @Test
    public void aDayTappedWithoutAProgrammeKeepsItsOwn() {
        UP up = new UP("Produit test 1");
        up.Monday_mode = 2;
        demoGroup(up);
        click(demo(UPTimingActivity.class).get(), R.id.fl_day0);
        assertEquals(2, up.Monday_mode);
    }

    @Test
    public void aScreenForAZoneThatIsGoneClosesWithoutACrash() {
        // The base class left DemoFragment.groups empty, so "index" 0 names no zone, and each
        // screen must already be finishing after setup.
        for (Class<? extends Activity> screen : Arrays.asList(BLOOMTimingActivity.class, Pilote2TimingActivity.class, SocketTimingActivity.class)) {
            ActivityController<? extends Activity> controller = demo(screen);
            assertTrue(controller.get().isFinishing());
            // Destroying each screen checks that its teardown also copes with the missing zone.
            controller.destroy();
        }
    }

    /** P1 on Monday, comfort drawn over its first two hours by a drag (no mode popup), saved. */
    private static void drawOnMondayAndSave(Activity activity) throws Exception {
        // With no day selected yet, fl_p only selects P1. The day tap then puts Monday under P1.
        click(activity, R.id.fl_p);
        click(activity, R.id.fl_day0);
        // A day has 48 half-hour slots, so dragging from slot 0 to slot 3 covers 00:00 to 02:00.
        drag(bar(activity, 0), 0, 3);
        click(activity, R.id.fl_ok);
        waitFor(activity::isFinishing);
    }

    @Test
    public void presetsCycleOverTheSelectedDaysAndBackToTheLoadedProgramme() {
        Inea inea = new Inea("Produit test 1");
        // Monday is loaded as comfort over slots 0 to 3 and eco everywhere else.
        inea.setMode(0, comfort(0, 3));
        demoGroup(inea);
        StonyTimingActivity activity = demo(StonyTimingActivity.class).get();
        TextView label = (TextView) activity.findViewById(R.id.tv_p);
        // With no day selected, fl_p stays on "P" and shows the loaded programme unchanged.
        click(activity, R.id.fl_p);
        assertEquals("P", label.getText().toString());
        assertArrayEquals(comfort(0, 3), bar(activity, 0).getMode());

        click(activity, R.id.fl_day0);
        // Slot ranges for P1 to P9, in the pairs comfort() expects. The empty entry, P5, is all
        // eco.
        int[][] presets = {{12, 46}, {0, 12, 38, 47}, {12, 20, 32, 46}, {12, 20, 24, 30, 32, 46}, {}, {0, 47}, {32, 46}, {12, 26}, {16, 36}};
        for (int p = 0; p < 9; p++) {
            click(activity, R.id.fl_p);
            assertEquals("P" + (p + 1), label.getText().toString());
            assertArrayEquals(comfort(presets[p]), bar(activity, 0).getMode());
            // Only the selected day changes. Tuesday's bar stays all eco for every preset.
            assertArrayEquals(comfort(), bar(activity, 1).getMode());
        }
        // The tenth tap wraps round from P9 to "P", which brings the loaded Monday back.
        click(activity, R.id.fl_p);
        assertEquals("P", label.getText().toString());
        assertArrayEquals(comfort(0, 3), bar(activity, 0).getMode());
        // One more fl_p tap picks P1, and deselecting Monday then resets the label to "P" and
        // unselects it.
        click(activity, R.id.fl_p);
        click(activity, R.id.fl_day0);
        assertEquals("P", label.getText().toString());
        assertFalse(label.isSelected());
    }

    @Test
    public void theDemoChangesTheVirtualDevicesOnly() throws Exception {
        Socket plug = new Socket("Produit test 1");
        demoGroup(plug);
        // The controller is kept so the test can destroy the screen and check the shared
        // HoursSeekBar values afterwards.
        ActivityController<SocketTimingActivity> controller = demo(SocketTimingActivity.class);
        SocketTimingActivity socket = controller.get();
        click(socket, R.id.fl_day0);
        // Monday is selected, so six taps put P6, all comfort, on Monday.
        for (int p = 0; p < 6; p++) {
            click(socket, R.id.fl_p);
        }
        click(socket, R.id.iv_switch);
        click(socket, R.id.fl_ok);
        assertTrue(socket.isFinishing());
        assertEquals(1, plug.getPData(0)[0]);
        assertEquals(0, plug.getPData(1)[0]);
        // The demo plug switches on_off from the mode of the next minute's slot. For example, at
        // 14:45 on a Monday the next minute is 14:46, which gives slot 14*2+1=29 on bar (2+5)%7=0.
        assertEquals(nextSlot(socket) == 1, plug.on_off);
        controller.destroy();
        // modeComfort and modeEco are static, and comfort() in later tests reads them. Destroying
        // the screen must leave them at 0 and 1.
        assertEquals(0, HoursSeekBar.modeComfort);
        assertEquals(1, HoursSeekBar.modeEco);

        // Clears the socket's group so the cloud screen's "index" 0 finds the two Pilote beans.
        DemoFragment.groups.clear();
        demoGroup(new Pilote("Produit test 2"), new Pilote("Produit test 3"));
        TimingActivity cloud = demo(TimingActivity.class).get();
        selectAllDays(cloud);
        for (int p = 0; p < 6; p++) {
            click(cloud, R.id.fl_p);
        }
        click(cloud, R.id.fl_switch);
        click(cloud, R.id.fl_ok);
        assertTrue(cloud.isFinishing());
        // Every child of the zone must now be in programme mode with two schedulers. The first
        // scheduler is at 00:00 and the mode is 0.
        for (ChildDevice child : DemoFragment.groups.get(0).childDevices) {
            assertTrue(child.isProg);
            assertEquals(2, child.schedulerList.size());
            assertEquals("00:00", child.schedulerList.get(0).time);
            assertEquals(0, ((Pilote) child).mode);
        }
    }
}
