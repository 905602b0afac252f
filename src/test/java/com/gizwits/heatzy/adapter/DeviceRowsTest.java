/*
 * Tests DragExpandableListAdapter rows inside a DragExpandableListView on a plain Activity. Each
 * bean type's row must show the right text, selected control and menu sizes, and its controls must
 * reach OnDeviceControlListener. A reflective proxy records each listener call as a string and,
 * like the real lists, applies the drag calls to the shared groups list. That lets the gesture
 * tests check both the calls made and the resulting order. Helpers find header rows by group
 * position and the swipe layout's three children. Gestures are sent through Shell and timed with
 * the main looper.
 */
package com.gizwits.heatzy.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizUserAccountType;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;
import com.gizwits.heatzy.R;
import com.gizwits.heatzy.Shell;
import com.gizwits.heatzy.bean.BLOOM;
import com.gizwits.heatzy.bean.ChildDevice;
import com.gizwits.heatzy.bean.Flam;
import com.gizwits.heatzy.bean.Glow;
import com.gizwits.heatzy.bean.GlowSimple;
import com.gizwits.heatzy.bean.Group;
import com.gizwits.heatzy.bean.Inea;
import com.gizwits.heatzy.bean.Onyx;
import com.gizwits.heatzy.bean.Pilote;
import com.gizwits.heatzy.bean.Pilote2;
import com.gizwits.heatzy.bean.ROCKET;
import com.gizwits.heatzy.bean.Socket;
import com.gizwits.heatzy.bean.UP;
import com.gizwits.heatzy.bean.Vanne;
import com.gizwits.heatzy.bean.Vulcane;
import com.gizwits.heatzy.device_view.listener.OnDeviceControlListener;
import com.gizwits.heatzy.device_view.listener.OnExpandCollapseListener;
import com.gizwits.heatzy.widget.BoostPopupWindow;
import com.gizwits.heatzy.widget.DragExpandableListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Device rows as the list builds them through DragExpandableListAdapter, one test per view family:
 * what each row shows, and what its controls, menus and dialogs hand to OnDeviceControlListener.
 * Then the list's gestures on 80 px rows: a long press drags a row into reorder, group-in,
 * group-out and delete calls; a swipe opens a row's menus or, past the right one, swipes over.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class DeviceRowsTest {

    private Activity activity;
    private DragExpandableListView list;
    private DragExpandableListAdapter adapter;
    private BoostPopupWindow boost;
    /**
     * The adapter's data. Tests fill it and call notifyDataSetChanged, and the proxy changes it
     * during drags.
     */
    private final ArrayList<Group> groups = new ArrayList<>();
    /** Every listener call, as "method arg arg ..." with groups by name. */
    private final List<String> calls = new ArrayList<>();
    /**
     * Set by the SDK login callback in the offline test and used to bind its device.
     */
    private String token;

    @Before
    public void setUp() {
        // As on a phone: no list row is selected outside touch mode.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // The list needs an attached, focused window for touches and long presses to be delivered.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        controller.windowFocusChanged(true);
        activity = controller.get();
        list = new DragExpandableListView(activity);
        adapter = new DragExpandableListAdapter(groups, activity);
        boost = new BoostPopupWindow(activity);
        // Records the minutes picked in the boost popup as "boost <group> <mode> <minutes>".
        boost.setOnBoostSetListener(new BoostPopupWindow.OnBoostSetListener() {
            @Override
            public void setBoost(Group group, int mode, int minutes) {
                calls.add("boost " + group.name + " " + mode + " " + minutes);
            }
        });
        adapter.setOnDeviceControlListener((OnDeviceControlListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{OnDeviceControlListener.class}, (proxy, method, args) -> {
                    // Builds one string per call, using each Group's name instead of its toString,
                    // so tests can compare plain strings such as "setLock Pilote2".
                    StringBuilder call = new StringBuilder(method.getName());
                    for (Object arg : args) {
                        call.append(' ').append(arg instanceof Group ? ((Group) arg).name : arg);
                    }
                    calls.add(call.toString());
                    // As the lists do: boost opens its popup on the icon; drags move the groups.
                    if (method.getName().equals("setBoost")) {
                        // args[2] and args[3] are the screen position for the popup, so a boost
                        // long press really shows it.
                        boost.setInfo((Group) args[0], (Integer) args[1]);
                        boost.showAtLocation(list, Gravity.TOP | Gravity.LEFT, (Integer) args[2], (Integer) args[3]);
                    } else if (method.getName().equals("reorderItem")) {
                        // Moves the group from args[0] to args[1]. For example, "reorderItem 2 1"
                        // on A|B|C gives A|C|B.
                        groups.add((Integer) args[1], groups.remove((int) (Integer) args[0]));
                    } else if (method.getName().equals("groupIn")) {
                        // Removes the dragged group and adds its first device to the target group,
                        // the way "groupIn 2 1" turns A|B into AB.
                        groups.get((Integer) args[1]).childDevices.add(groups.remove((int) (Integer) args[0]).childDevices.get(0));
                    } else if (method.getName().equals("groupOut")) {
                        // The removed child becomes its own group at the end. Its position goes to
                        // setHideItem because the drag that follows starts on that group, as
                        // "start 3" after "groupOut 2 1" shows.
                        groups.add(group(groups.get((Integer) args[0]).childDevices.remove((int) (Integer) args[1])));
                        adapter.setHideItem(groups.size() - 1);
                    }
                    // null is a valid return only for void methods, which every call recorded here
                    // is.
                    return null;
                }));
        adapter.setOnExpandCollapseListener(new OnExpandCollapseListener() {
            @Override
            public void expand(int groupPosition) {
                calls.add("expand " + groupPosition);
            }

            @Override
            public void collapse(int groupPosition) {
                calls.add("collapse " + groupPosition);
            }
        });
        list.setAdapter(adapter);
        // Records drag start, end and delete, so a drag's full sequence appears between the
        // adapter's own calls.
        list.setOnLongClickDragListener(new DragExpandableListView.OnLongClickDragListener() {
            @Override
            public void onStartDrag(int groupPosition) {
                calls.add("start " + groupPosition);
            }

            @Override
            public void onEndDrag() {
                calls.add("end");
            }

            @Override
            public void delete() {
                calls.add("delete");
            }
        });
        activity.setContentView(list);
    }

    private static void idle() {
        // Runs only the tasks already due, without moving the clock forward.
        shadowOf(getMainLooper()).idle();
    }

    private static void idle(long millis) {
        // Moves the looper clock forward, which the long-press and double-tap timeouts depend on.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static Group group(ChildDevice... devices) {
        // Wraps the devices in a mutable list, because groupIn and groupOut add and remove
        // children.
        return new Group(new ArrayList<>(Arrays.asList(devices)));
    }

    /** The header row of each group, laid out by the list. */
    private View row(int groupPosition) {
        // Idles first so any pending layout after notifyDataSetChanged has run. The flat position
        // counts expanded children, so group 1 after an expanded two-child group 0 is flat
        // position 3. Subtracting the first visible position gives the view index.
        idle();
        return list.getChildAt(list.getFlatListPosition(
                DragExpandableListView.getPackedPositionForGroup(groupPosition)) - list.getFirstVisiblePosition());
    }

    /** The row's content (0), right (1) or left (2) menu, side by side in the swipe layout. */
    private static ViewGroup menu(View row, int side) {
        // The swipe layout is the first child of R.id.root, and it holds content, right menu and
        // left menu in that order.
        ViewGroup swipe = (ViewGroup) ((ViewGroup) row.findViewById(R.id.root)).getChildAt(0);
        return (ViewGroup) swipe.getChildAt(side);
    }

    private void touch(int action, float x, float y) {
        Shell.touch(list, action, x, y);
    }

    private void drag(float y, float... moves) {
        // Clears earlier calls so the assertion sees only this gesture's calls.
        calls.clear();
        Shell.drag(list, y, moves);
    }

    private void swipe(float y, float fromX, float toX) {
        // Moves 10 px toward the target first, then the rest of the way, so the list gets two
        // separate move events before the finger lifts.
        touch(MotionEvent.ACTION_DOWN, fromX, y);
        touch(MotionEvent.ACTION_MOVE, fromX + Math.signum(toX - fromX) * 10, y);
        touch(MotionEvent.ACTION_MOVE, toX, y);
        touch(MotionEvent.ACTION_UP, toX, y);
    }

    private String names() {
        // One segment per group, each ending in '|', made from the device names joined together.
        // For example, "C|AB|Z1Z2|".
        StringBuilder names = new StringBuilder();
        for (Group group : groups) {
            for (ChildDevice device : group.childDevices) {
                names.append(device.name);
            }
            names.append('|');
        }
        return names.toString();
    }

    /** Left edge of the row's content: 0 closed, < 0 right menu open, > 0 left menu open. */
    private int contentLeft(int groupPosition) {
        return menu(row(groupPosition), 0).getLeft();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Which of OFF, comfort, eco, freeze is selected (-1: none). */
    private static int selected(View row) {
        int[] ids = {R.id.tv_off, R.id.iv_comfort, R.id.iv_eco, R.id.iv_freeze};
        int found = -1;
        for (int i = 0; i < ids.length; i++) {
            // A second selected control fails the test, so at most one of the four can be
            // selected.
            if (row.findViewById(ids[i]).isSelected()) {
                assertEquals(-1, found);
                found = i;
            }
        }
        return found;
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }

    private static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** Taps + (or -) in the open TmpModifyDialog or VACDaysDialog, then OK. */
    private static void answer(int id, int times) {
        // The dialog opened last must be showing. After OK it must be closed, which shows OK both
        // sent the value and closed the dialog.
        Dialog dialog = dialog();
        for (int i = 0; i < times; i++) {
            click(dialog.findViewById(id));
        }
        click(dialog.findViewById(R.id.tv_ok));
        assertFalse(dialog.isShowing());
    }

    private String lastCall() {
        // Fails with an index error when nothing was called, which also fails the test.
        return calls.get(calls.size() - 1);
    }

    @Test
    public void heaterRowsShowTheirStateAndSendTheirControls() {
        Pilote pilote = new Pilote("Pilote");
        // Each bean is given the state that drives its row's label and selection. The table below
        // lists what each row must show.
        pilote.isProg = true;
        pilote.mode = 1;
        Pilote2 pilote2 = new Pilote2("Pilote2");
        pilote2.mode = 0;
        pilote2.lock_switch = 1;
        BLOOM bloom = new BLOOM("Bloom");
        bloom.derog_mode = 1;
        bloom.mode = 2;
        Glow glow = new Glow("Glow");
        glow.on_off = true;
        glow.cur_mode = 2;
        glow.cft_tempL = 200;
        glow.eco_tempL = 160;
        glow.com_temp = 6;
        glow.power_cnt = 2;
        GlowSimple glowSimple = new GlowSimple("GlowSimple");
        glowSimple.on_off = false;
        Onyx onyx = new Onyx("Onyx");
        onyx.on_off = true;
        onyx.derog_mode = 2;
        onyx.cur_mode = 5;
        Inea inea = new Inea("Inea");
        inea.on_off = true;
        inea.timer_switch = 1;
        inea.mode = 1;
        ROCKET rocket = new ROCKET("Rocket");
        rocket.derog_mode = 2;
        rocket.mode = 0;
        Vulcane vulcane = new Vulcane("Vulcane");
        vulcane.isProg = true;
        vulcane.on_off = true;
        vulcane.timer_mode = 1;
        vulcane.power = 2;
        vulcane.pow_dataL = 12;
        Vanne vanne = new Vanne("Vanne");
        vanne.on_off = true;
        vanne.mode = 2;
        ChildDevice[] beans = {pilote, pilote2, bloom, glow, glowSimple, onyx, inea, rocket, vulcane, vanne};
        for (ChildDevice bean : beans) {
            groups.add(group(bean));
        }
        // The adapter knows nothing of changes to the groups list until this call.
        adapter.notifyDataSetChanged();

        // label, selected control (0 OFF .. 3 freeze), right and left menu items
        Object[][] expected = {
                {"PROG", 2, 1, 0}, {"OFF", 1, 3, 0}, {"VAC", 3, 2, 3}, {"OFF", 3, 4, 4}, {"OFF", 0, 3, 3},
                {"VAC", 1, 3, 3}, {"PROG", 2, 1, 3}, {"BOOST", 1, 3, 4}, {"PROG", 2, 1, 4}, {"OFF", 3, 1, 3}};
        for (int i = 0; i < beans.length; i++) {
            View row = row(i);
            String what = beans[i].name;
            // The bean's name is passed as the assertion message, so a failure names the row.
            assertEquals(what, beans[i].name, text(row, R.id.tv_str));
            assertTrue(what, row.findViewById(R.id.tv_str).isSelected());
            assertEquals(what, expected[i][0], text(row, R.id.tv_off));
            assertEquals(what, expected[i][1], selected(row));
            assertEquals(what, expected[i][2], menu(row, 1).getChildCount());
            assertEquals(what, expected[i][3], menu(row, 2).getChildCount());
            // Every group here has one device, so none shows the expand arrow.
            assertEquals(what, View.INVISIBLE, row.findViewById(R.id.iv_arrow).getVisibility());
        }
        // The lock shows beside Pilote2's name.
        assertNotNull(((TextView) row(1).findViewById(R.id.tv_str)).getCompoundDrawables()[0]);

        // Modes: Inea in PROG passes it on; OFF during a derogation cancels it.
        click(row(6).findViewById(R.id.iv_freeze));
        // Inea is in PROG through timer_switch, so the mode call carries true.
        assertEquals("setMode Inea 2 true", lastCall());
        click(row(7).findViewById(R.id.tv_off));
        // Rocket has a derogation, so tapping OFF sends setDerog with 0 0 -1 instead of a mode
        // change.
        assertEquals("setDerog Rocket 0 0 -1", lastCall());

        // Pilote2: boost through the popup, lock, holiday days through the dialog.
        row(1).findViewById(R.id.iv_comfort).performLongClick();
        idle();
        // The recorded call ends with the popup position, so only its start is checked. The proxy
        // has opened the popup by then.
        assertTrue(lastCall().startsWith("setBoost Pilote2 0 "));
        assertTrue(boost.isShowing());
        click(boost.getContentView().findViewById(R.id.tv_boost_60));
        assertEquals("boost Pilote2 0 60", lastCall());
        assertFalse(boost.isShowing());
        // In Pilote2's right menu, item 1 is the lock and item 2 opens the days dialog, where two
        // + taps are made before OK.
        click(menu(row(1), 1).getChildAt(1));
        assertEquals("setLock Pilote2", lastCall());
        click(menu(row(1), 1).getChildAt(2));
        answer(R.id.tv_plus, 2);
        assertEquals("setDerog Pilote2 1 3 2", lastCall());

        // Glow's left menu: comfort and bias through TmpModifyDialog, power switch and reset.
        ViewGroup left = menu(row(3), 2);
        // cft_tempL 200 is shown in tenths as "20.0°". One + tap sends 20.5, and eco_tempL 160
        // goes along as 16.0.
        assertEquals("20.0°", ((TextView) ((LinearLayout) left.getChildAt(2)).getChildAt(1)).getText().toString());
        click(left.getChildAt(2));
        answer(R.id.tv_plus, 1);
        assertEquals("setCftTmp Glow 20.5 16.0", lastCall());
        // A long press on item 0, not a tap, opens the bias dialog, and one + tap sends 2.0.
        left.getChildAt(0).performLongClick();
        idle();
        answer(R.id.tv_plus, 1);
        assertEquals("setPlugTmg Glow 2.0", lastCall());
        click(left.getChildAt(1));
        assertEquals("switchPow Glow", lastCall());
        // On the power item, a tap switches power and a long press resets it, with no dialog in
        // between.
        left.getChildAt(1).performLongClick();
        assertEquals("powReset Glow", lastCall());
        click(menu(row(7), 2).getChildAt(0));
        assertEquals("optionsClick Rocket", lastCall());

        // Vulcane's power item switches between W and kWh in place.
        ViewGroup power = (ViewGroup) menu(row(8), 2).getChildAt(1);
        assertEquals("1000W", ((TextView) power.getChildAt(1)).getText().toString());
        // Tapping only changes the text in place, from "1000W" to pow_dataL 12 shown as "12kWh".
        // No listener call is checked.
        click(power);
        assertEquals("12kWh", ((TextView) power.getChildAt(1)).getText().toString());
    }

    @Test
    public void plugRowsShowOnOffAndTemperature() {
        Flam flam = new Flam("Flam");
        flam.mode = 0;
        flam.temp_com = 50;
        flam.cur_temp = 195;
        Socket prog = new Socket("Prise prog");
        prog.timer_switch = 1;
        Socket socket = new Socket("Prise");
        socket.cur_temp = 210;
        groups.add(group(flam));
        groups.add(group(prog));
        groups.add(group(socket));
        adapter.notifyDataSetChanged();

        View flamRow = row(0);
        // The Flam row is two 80 px rows tall.
        assertEquals(160, flamRow.getHeight());
        assertEquals("Flam", text(flamRow, R.id.tv_str));
        assertEquals("ON", text(flamRow, R.id.tv_plugzy_off));
        // cur_temp 195 is shown in tenths as "19.5°".
        assertEquals("19.5°", text(flamRow, R.id.tv_tmp));
        assertEquals("OFF", text(flamRow, R.id.tv_off));
        assertEquals(1, selected(flamRow));
        assertEquals(1, menu(flamRow, 1).getChildCount());
        assertEquals(2, menu(flamRow, 2).getChildCount());
        click(flamRow.findViewById(R.id.tv_plugzy_off));
        assertEquals("onPlugzyOnOff Flam", lastCall());
        click(flamRow.findViewById(R.id.tv_tmp));
        // One - tap in the temperature dialog sends -0.5.
        answer(R.id.tv_minus, 1);
        assertEquals("setPlugTmg Flam -0.5", lastCall());
        click(flamRow.findViewById(R.id.iv_eco));
        assertEquals("setMode Flam 1 false", lastCall());

        // A socket in PROG shows it and ignores taps; otherwise ON/OFF toggles.
        View progRow = row(1);
        // Socket rows show their name in tv_str_plugzy instead of tv_str.
        assertEquals("Prise prog", text(progRow, R.id.tv_str_plugzy));
        assertEquals("PROG", text(progRow, R.id.tv_plugzy_off));
        calls.clear();
        click(progRow.findViewById(R.id.tv_plugzy_off));
        assertTrue(calls.isEmpty());
        View socketRow = row(2);
        assertEquals("OFF", text(socketRow, R.id.tv_plugzy_off));
        // cur_temp 210 is shown in tenths as "21.0°".
        assertEquals("21.0°", text(socketRow, R.id.tv_tmp));
        assertEquals(1, menu(socketRow, 1).getChildCount());
        assertEquals(0, menu(socketRow, 2).getChildCount());
        click(socketRow.findViewById(R.id.tv_plugzy_off));
        assertEquals("onPlugzyOnOff Prise", lastCall());
    }

    @Test
    public void upRowLocksAndUnlocks() {
        UP up = new UP("UP");
        groups.add(group(up));
        adapter.notifyDataSetChanged();

        View row = row(0);
        assertEquals("UP", text(row, R.id.tv_str));
        // A new UP bean shows as locked.
        assertTrue(row.findViewById(R.id.iv_lock).isSelected());
        // The tap sends setUPMode 1 and moves the selection from lock to unlock on the same row,
        // without a rebind.
        click(row.findViewById(R.id.iv_unlock));
        assertEquals("setUPMode UP 1", lastCall());
        assertTrue(row.findViewById(R.id.iv_unlock).isSelected());
        assertFalse(row.findViewById(R.id.iv_lock).isSelected());
        assertEquals(1, menu(row, 1).getChildCount());
    }

    @Test
    public void zoneRowsListTheirDevicesWhenExpanded() {
        Glow first = new Glow("Salon 1");
        first.cur_tempL = 190;
        Glow second = new Glow("Salon 2");
        second.cur_tempL = 210;
        // The header row shows the shared groupname "Salon" instead of a device name.
        second.groupname = "Salon";
        first.groupname = "Salon";
        groups.add(group(first, second));
        groups.add(group(new Pilote2("Chambre 1"), new Pilote2("Chambre 2")));
        adapter.notifyDataSetChanged();

        assertEquals("Salon", text(row(0), R.id.tv_str));
        assertEquals("20.0°", ((TextView) ((LinearLayout) menu(row(0), 2).getChildAt(0)).getChildAt(1)).getText().toString());
        // Two devices make the group a zone, so the expand arrow is shown.
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.iv_arrow).getVisibility());
        assertEquals(2, adapter.getChildrenCount(0));
        list.expandGroup(0);
        list.expandGroup(1);
        idle();
        // With both groups expanded, the flat rows are Salon, Salon 1, Salon 2, Chambre, Chambre 1
        // and Chambre 2. Index 2 is Salon 2 and index 4 is Chambre 1, whose Pilote2 row hides the
        // temperature.
        View child = list.getChildAt(2);
        assertEquals("Salon 2", text(child, R.id.tv_str));
        assertEquals("21.0°", text(child, R.id.tv_temp));
        assertTrue(child.findViewById(R.id.tv_str).isSelected());
        assertTrue(row(0).findViewById(R.id.iv_arrow).isSelected());
        assertEquals(View.INVISIBLE, list.getChildAt(4).findViewById(R.id.tv_temp).getVisibility());
    }

    @Test
    public void offlineRowsAreDisabledAndHaveNoMenus() {
        // Resets the SDK so this test has its own account and device list. The token comes from
        // the login callback.
        GizWifiSDK.reset();
        GizWifiSDK.sharedInstance().setListener(new GizWifiSDKListener() {
            @Override
            public void didUserLogin(GizWifiErrorCode result, String uid, String token) {
                DeviceRowsTest.this.token = token;
            }
        });
        GizWifiSDK.sharedInstance().registerUser("me@example.com", "secret", null, GizUserAccountType.GizUserEmail);
        GizWifiSDK.sharedInstance().userLogin("me@example.com", "secret");
        idle();
        GizWifiSDK.sharedInstance().bindRemoteDevice(null, token, "ACCF23A00005", "", "");
        idle();
        GizWifiDevice device = GizWifiSDK.sharedInstance().getDeviceList().get(0);
        // The bound device is not subscribed yet, so its row is built as offline.
        groups.add(group(new Pilote2(device)));
        adapter.notifyDataSetChanged();

        View row = row(0);
        assertFalse(row.findViewById(R.id.tv_str).isSelected());
        // Every mode control is disabled, and both menus are empty.
        for (int id : new int[]{R.id.tv_off, R.id.iv_comfort, R.id.iv_eco, R.id.iv_freeze}) {
            assertFalse(row.findViewById(id).isEnabled());
        }
        assertEquals(0, menu(row, 1).getChildCount());
        assertEquals(0, menu(row, 2).getChildCount());

        // Subscribing brings the device online, but the row changes only after
        // notifyDataSetChanged rebuilds it.
        device.setSubscribe(true);
        idle();
        adapter.notifyDataSetChanged();
        row = row(0);
        assertTrue(row.findViewById(R.id.iv_eco).isEnabled());
        assertEquals(3, menu(row, 1).getChildCount());
    }

    @Test
    public void dragReordersGroupsInOutAndDeletes() {
        groups.add(group(new Glow("A")));
        groups.add(group(new Glow("B")));
        groups.add(group(new Pilote2("C")));
        groups.add(group(new Glow("Z1"), new Glow("Z2")));
        adapter.notifyDataSetChanged();
        idle();

        // C over B's upper half, then A's: it takes their places (a Pilote2 cannot join Glows).
        drag(200, 120, 10);
        assertEquals(Arrays.asList("start 2", "reorderItem 2 1", "reorderItem 1 0", "end"), calls);
        assertEquals("C|A|B|Z1Z2|", names());
        assertEquals(View.VISIBLE, list.getChildAt(0).getVisibility());

        // B held over the middle of A: it joins A.
        drag(200, 121);
        assertEquals(Arrays.asList("start 2", "groupIn 2 1", "end"), calls);
        assertEquals("C|AB|Z1Z2|", names());

        // Z2 pulled out of its zone, then above C.
        list.expandGroup(2);
        idle();
        drag(320, 100, 10);
        assertEquals(Arrays.asList("groupOut 2 1", "start 3", "reorderItem 3 0", "end"), calls);
        assertEquals("Z2|C|AB|Z1|", names());

        // Dropped on the delete bar at the bottom.
        drag(40, list.getHeight() - 10);
        assertEquals(Arrays.asList("start 0", "delete", "end"), calls);

        // A control that used the long press for itself cancels the drag.
        calls.clear();
        // removeLongClick is called after the press. Even after 1100 ms the long press neither
        // starts a drag nor calls anything.
        touch(MotionEvent.ACTION_DOWN, 100, 40);
        list.removeLongClick();
        idle(1100);
        touch(MotionEvent.ACTION_UP, 100, 40);
        assertTrue(calls.isEmpty());
    }

    @Test
    public void swipeOpensMenusAndSwipesOver() {
        groups.add(group(new Inea("I")));
        groups.add(group(new Pilote2("P")));
        adapter.notifyDataSetChanged();
        idle();

        // Inea: right menu (one 45 px item), over-swipe to timing, left menu (150 px) kept open.
        swipe(40, 250, 200);
        assertEquals(-45, contentLeft(0));
        swipe(40, 200, 250);
        assertEquals(0, contentLeft(0));
        // A 200 px left swipe passes the right menu. For Inea this calls setProg and leaves the
        // row closed.
        swipe(40, 300, 100);
        assertEquals(Arrays.asList("setProg I"), calls);
        assertEquals(0, contentLeft(0));
        // A 100 px right swipe snaps the left menu fully open at 150 px, and the adapter keeps it
        // open after a rebind.
        swipe(40, 50, 150);
        assertEquals(150, contentLeft(0));
        assertTrue(adapter.isLeftMenuOpen(0));
        adapter.notifyDataSetChanged();
        assertEquals(150, contentLeft(0));

        // Pilote2 has no over-swipe: its right menu just opens.
        calls.clear();
        swipe(120, 300, 100);
        // Pilote2's right menu has three 45 px items, so it opens to -135. No over-swipe call is
        // made.
        assertEquals(-135, contentLeft(1));
        assertTrue(calls.isEmpty());
        swipe(120, 100, 300);
        assertEquals(0, contentLeft(1));

        // A tap expands, a double tap renames.
        touch(MotionEvent.ACTION_DOWN, 60, 120);
        touch(MotionEvent.ACTION_UP, 60, 120);
        // After a single tap, waiting 400 ms lets the tap count as single, which expands group 1.
        idle(400);
        assertEquals(Arrays.asList("expand 1"), calls);
        touch(MotionEvent.ACTION_DOWN, 60, 120);
        touch(MotionEvent.ACTION_UP, 60, 120);
        // Two taps 100 ms apart count as a double tap, which opens the rename dialog.
        idle(100);
        touch(MotionEvent.ACTION_DOWN, 60, 120);
        touch(MotionEvent.ACTION_UP, 60, 120);
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(rename).getView()).setText("Salon ");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The trailing space in "Salon " is trimmed off before onSetAlias is called.
        assertEquals("onSetAlias P Salon", calls.get(calls.size() - 1));
    }
}
