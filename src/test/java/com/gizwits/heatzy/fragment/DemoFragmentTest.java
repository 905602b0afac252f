/*
 * Drives the demo screen under Robolectric: each test launches DemoActivity or MainActivity,
 * reaches its DemoFragment and adds virtual products through the choice dialog. It then taps,
 * long-presses, drags and double-taps list rows, and checks both the row views and the ChildDevice
 * beans held in the static DemoFragment.groups list. attach sets the host, demo and list fields,
 * and every helper reads them, so a test must launch a screen before it calls any helper. Row
 * lookups run the main looper first so layout is current. Dialog helpers act on the most recently
 * shown dialog, so each must follow the tap that opens it.
 */
package com.gizwits.heatzy.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.gizwits.heatzy.R;
import com.gizwits.heatzy.Shell;
import com.gizwits.heatzy.activity.DemoActivity;
import com.gizwits.heatzy.activity.LoginActivity;
import com.gizwits.heatzy.activity.MainActivity;
import com.gizwits.heatzy.activity.Pilote2TimingActivity;
import com.gizwits.heatzy.activity.TimingActivity;
import com.gizwits.heatzy.bean.BLOOM;
import com.gizwits.heatzy.bean.ChildDevice;
import com.gizwits.heatzy.bean.Flam;
import com.gizwits.heatzy.bean.GlowSimple;
import com.gizwits.heatzy.bean.Inea;
import com.gizwits.heatzy.bean.Onyx;
import com.gizwits.heatzy.bean.Pilote2;
import com.gizwits.heatzy.bean.ROCKET;
import com.gizwits.heatzy.bean.Socket;
import com.gizwits.heatzy.bean.UP;
import com.gizwits.heatzy.bean.Vanne;
import com.gizwits.heatzy.utils.SPUtil;
import com.gizwits.heatzy.widget.DragExpandableListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;


import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The demo screen: virtual products added from the choice dialog, controlled, renamed, dragged and
 * programmed, in DemoActivity (from the login screen) and in the main screen's side menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class DemoFragmentTest {

    /**
     * The activity that holds the fragment; getNextStartedActivity and receiveResult are read from
     * it.
     */
    private FragmentActivity host;
    private DemoFragment demo;
    private DragExpandableListView list;

    @Before
    public void setUp() {
        // Runs before and after every test; the tests also read DemoFragment.groups, which is
        // static and so outlives any one activity.
        Shell.reset();
        // As on a phone: no list row is selected outside touch mode.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    @After
    public void tearDown() {
        Shell.reset();
    }

    private static void idle() {
        // Runs the pending main-looper tasks, such as the list's layout after groups change.
        shadowOf(getMainLooper()).idle();
    }

    private DemoActivity demo(Intent intent) {
        DemoActivity activity = Shell.launch(DemoActivity.class, intent);
        // In DemoActivity the fragment sits in fl_container, whereas in MainActivity it is looked
        // up by the tag "demo".
        attach(activity, (DemoFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_container));
        return activity;
    }

    private void attach(FragmentActivity activity, DemoFragment fragment) {
        Shell.controllerOf(activity).windowFocusChanged(true);
        host = activity;
        demo = fragment;
        // list_view is cast to the drag list, because the drag, double-tap and packed-position
        // calls need it.
        list = (DragExpandableListView) demo.getView().findViewById(R.id.list_view);
    }

    /** DemoActivity opened directly, the tutorial dismissed, the products added. */
    private void open(int... radios) {
        demo(new Intent());
        // bt_commencer2 is the tutorial's start button, which hides demo_tuto.
        Shell.click(view(R.id.bt_commencer2));
        for (int radio : radios) {
            add(radio);
        }
    }

    private View view(int id) {
        return demo.getView().findViewById(id);
    }

    /** Adds a product through the + button and the choice dialog. */
    private void add(int radio) {
        Shell.click(view(R.id.ivAdd));
        // The + button opens the choice dialog; confirming must dismiss it, as the assert below
        // checks.
        Dialog dialog = ShadowDialog.getLatestDialog();
        Shell.click(dialog.findViewById(radio));
        Shell.click(dialog.findViewById(R.id.bt_dialog_confirm));
        assertFalse(dialog.isShowing());
    }

    private ChildDevice bean(int groupPosition) {
        // A group's head child is the bean its header row displays.
        return DemoFragment.groups.get(groupPosition).getHeadChild();
    }

    /** The header row of each group, laid out by the list. */
    private View row(int groupPosition) {
        // getChildAt counts only the rows laid out on screen, so the flat position is made
        // relative to the first visible row, and the group must be visible.
        idle();
        return list.getChildAt(list.getFlatListPosition(
                DragExpandableListView.getPackedPositionForGroup(groupPosition)) - list.getFirstVisiblePosition());
    }

    private String text(int groupPosition, int id) {
        return ((TextView) row(groupPosition).findViewById(id)).getText().toString();
    }

    private boolean selected(int groupPosition, int id) {
        return row(groupPosition).findViewById(id).isSelected();
    }

    private boolean locked(int groupPosition) {
        // The lock shows as the left compound drawable of the name, index 0 of
        // getCompoundDrawables.
        return ((TextView) row(groupPosition).findViewById(R.id.tv_str)).getCompoundDrawables()[0] != null;
    }

    private void click(int groupPosition, int id) {
        Shell.click(row(groupPosition).findViewById(id));
    }

    private void click(int groupPosition, int side, int item) {
        Shell.click(menuItem(groupPosition, side, item));
    }

    /** An item of the row's right (1) or left (2) menu, side by side in the swipe layout. */
    private View menuItem(int groupPosition, int side, int item) {
        // root's first child is the swipe layout; its child 1 is the right menu and child 2 the
        // left, each holding its items in order.
        ViewGroup swipe = (ViewGroup) ((ViewGroup) row(groupPosition).findViewById(R.id.root)).getChildAt(0);
        return ((ViewGroup) swipe.getChildAt(side)).getChildAt(item);
    }

    /** Taps + (or -) in the open TmpModifyDialog or VACDaysDialog, then OK. */
    private static void answer(int id, int times) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails at once if the last dialog has already closed, instead of tapping views on a dead
        // dialog.
        assertTrue(dialog.isShowing());
        for (int i = 0; i < times; i++) {
            Shell.click(dialog.findViewById(id));
        }
        Shell.click(dialog.findViewById(R.id.tv_ok));
    }

    /** Confirms the open AlertDialog, typing the text first when given. */
    private static void yes(String text) {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        // null is for alerts that only ask to confirm; with a text, the alert's custom view is
        // taken to be the EditText of a rename.
        if (text != null) {
            ((EditText) shadowOf(alert).getView()).setText(text);
        }
        Shell.click(alert.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private void doubleTap(float y) {
        Shell.doubleTap(list, y);
    }

    private void drag(float y, float to) {
        Shell.drag(list, y, to);
    }

    @Test
    public void demoFromTheLoginScreen() {
        LoginActivity login = Shell.launch(LoginActivity.class, new Intent());
        Shell.click(login, R.id.iv_demo);
        // The demo icon only starts an intent; the test takes it and launches DemoActivity itself.
        Intent intent = Shell.nextIntent();
        assertEquals(DemoActivity.class.getName(), intent.getComponent().getClassName());
        DemoActivity activity = demo(intent);
        assertEquals(View.VISIBLE, view(R.id.demo_tuto).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.iv_close).getVisibility());
        Shell.click(view(R.id.bt_commencer2));
        assertEquals(View.GONE, view(R.id.demo_tuto).getVisibility());
        // The default true would be returned if nothing were stored, so false shows the flag was
        // written.
        assertFalse(SPUtil.getBoolean(activity, "is_demo_first", true));

        // The first product hides the tip.
        assertEquals(View.VISIBLE, view(R.id.rl_tip).getVisibility());
        add(R.id.rb0);
        assertEquals(View.GONE, view(R.id.rl_tip).getVisibility());
        assertEquals("Produit test 1", text(0, R.id.tv_str));
        click(0, R.id.iv_eco);
        assertEquals(1, ((Pilote2) bean(0)).mode);
        assertTrue(selected(0, R.id.iv_eco));

        // A double tap at half the first row's height hits group 0 and opens the rename prompt.
        doubleTap(row(0).getHeight() / 2f);
        yes("Chambre");
        assertEquals("Chambre", text(0, R.id.tv_str));
        assertEquals("Chambre", bean(0).name);

        // Item 0 of the right menu opens the programme screen, passing the demo flag and the group
        // index as extras.
        click(0, 1, 0);
        Intent prog = shadowOf(activity).getNextStartedActivity();
        assertEquals(Pilote2TimingActivity.class.getName(), prog.getComponent().getClassName());
        assertTrue(prog.getBooleanExtra("is_demo", false));
        assertEquals(0, prog.getIntExtra("index", -1));

        Shell.click(view(R.id.iv_close));
        assertTrue(activity.isFinishing());

        // Left again through the tutorial's close.
        activity = demo(intent);
        Shell.click(view(R.id.demo_firstclose));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void demoFromTheSideMenu() {
        Shell.account("anne@example.com", "secret");
        MainActivity main = Shell.launch(MainActivity.class, new Intent());
        Shell.click(main, R.id.iv_menu);
        Shell.click(main, R.id.tv_demo);
        attach(main, (DemoFragment) main.getSupportFragmentManager().findFragmentByTag("demo"));
        assertTrue(demo.isVisible());
        // Inside MainActivity the close button is hidden, so the tutorial's close is the way out.
        assertEquals(View.GONE, view(R.id.iv_close).getVisibility());

        // The tutorial's close leads home; back in the demo, its start button leaves the demo open.
        Shell.click(view(R.id.demo_firstclose));
        assertFalse(demo.isVisible());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("home").isVisible());
        Shell.click(main, R.id.iv_menu);
        Shell.click(main, R.id.tv_demo);
        assertEquals(View.VISIBLE, view(R.id.demo_tuto).getVisibility());
        Shell.click(view(R.id.bt_commencer2));
        assertEquals(View.GONE, view(R.id.demo_tuto).getVisibility());

        // Two products of a kind: the second dropped on the first makes a zone, renamed by a double tap.
        add(R.id.rb_glow);
        add(R.id.rb_glow);
        int height = row(0).getHeight();
        // Dragging from the middle of row 1 (1.5 heights) to the middle of row 0 drops the second
        // Glow on the first, which leaves one group of two.
        drag(height * 1.5f, height * 0.5f);
        assertEquals(1, DemoFragment.groups.size());
        assertEquals(2, DemoFragment.groups.get(0).childDevices.size());
        assertEquals("Zone", text(0, R.id.tv_str));
        doubleTap(height / 2f);
        yes("Salon");
        assertEquals("Salon", text(0, R.id.tv_str));
        // A zone's new name goes to groupname, whereas a single product's went to name.
        assertEquals("Salon", bean(0).groupname);

        // Its second device dragged out is a product of its own again, then dropped on delete.
        list.expandGroup(0);
        idle();
        // With group 0 expanded, child 0 is its header and children 1 and 2 are its devices, so
        // index 2 is the second device.
        View second = list.getChildAt(2);
        // Dropped 200 px above the list bottom, the device leaves the zone and forms a second
        // group.
        drag(second.getTop() + second.getHeight() / 2f, list.getHeight() - 200);
        assertEquals(2, DemoFragment.groups.size());
        assertEquals("Produit test 1", text(0, R.id.tv_str));
        // Row 1 dropped 10 px from the bottom lands on the delete area, and confirming removes it.
        drag(height * 1.5f, list.getHeight() - 10);
        yes(null);
        assertEquals(1, DemoFragment.groups.size());
        assertEquals("Produit test 1", bean(0).name);
    }

    @Test
    public void derogationRowsTakeBoostHolidayAndLock() {
        open(R.id.rb0, R.id.rb_bloom, R.id.rb6);
        Pilote2 pilote2 = (Pilote2) bean(0);
        BLOOM bloom = (BLOOM) bean(1);
        ROCKET rocket = (ROCKET) bean(2);

        // Boost from the comfort icon's long press, ended through OFF and the confirmation.
        for (int g = 0; g < 2; g++) {
            // Both rows take the same route: a long press on comfort opens a popup, and its
            // 60-minute entry starts the boost.
            row(g).findViewById(R.id.iv_comfort).performLongClick();
            idle();
            Shell.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                    .getContentView().findViewById(R.id.tv_boost_60));
            assertEquals("BOOST", text(g, R.id.tv_off));
            assertTrue(selected(g, R.id.iv_comfort));
        }
        assertEquals(2, pilote2.derog_mode);
        assertEquals(60, bloom.derog_time);
        click(0, R.id.tv_off);
        // Ending a boost through OFF waits for the alert's confirmation.
        yes(null);
        assertEquals(0, pilote2.derog_mode);
        assertEquals("OFF", text(0, R.id.tv_off));

        // Holiday days from the right menu; the lock beside the name.
        int[] holidayItem = {2, 1, 2};
        for (int g = 0; g < 3; g++) {
            click(g, 1, holidayItem[g]);
            // g + 2 taps from a start of 1 day give 3 days for Pilote2 and 5 for ROCKET, as
            // asserted below.
            answer(R.id.tv_plus, g + 2);
            assertEquals("VAC", text(g, R.id.tv_off));
            assertTrue(selected(g, R.id.iv_freeze));
        }
        assertEquals(3, pilote2.derog_time);
        assertEquals(5, rocket.derog_time);
        // Item 1 of the right menu toggles the lock for both Pilote2 and ROCKET.
        click(0, 1, 1);
        click(2, 1, 1);
        assertEquals(1, pilote2.lock_switch);
        assertTrue(locked(2));
        click(2, 2, 1);
        // On ROCKET, left item 1 is the bias, and one plus makes it 1.
        answer(R.id.tv_plus, 1);
        assertEquals(1, rocket.getRectifyTmp(), 0);

        // BLOOM's temperatures go in whole degrees.
        click(1, 2, 1);
        // Two pluses bring comfort to 21, and one minus brings eco to 14, so each tap is a whole
        // degree here.
        answer(R.id.tv_plus, 2);
        click(1, 2, 2);
        answer(R.id.tv_minus, 1);
        assertEquals(21f, bloom.getCftTemp(), 0);
        assertEquals(14f, bloom.getEcoTemp(), 0);
    }

    @Test
    public void glowRowsTakeModeHolidayLockAndBias() {
        open(R.id.rb_glow, R.id.rb_onyx);
        for (int g = 0; g < 2; g++) {
            click(g, R.id.iv_eco);
            assertTrue(selected(g, R.id.iv_eco));
            // Holiday, then OFF: the first OFF only ends the holiday, once confirmed.
            click(g, 1, 2);
            answer(R.id.tv_plus, 1);
            assertEquals("VAC", text(g, R.id.tv_off));
            click(g, R.id.tv_off);
            yes(null);
            assertEquals("OFF", text(g, R.id.tv_off));
            assertTrue(selected(g, R.id.iv_eco));
            click(g, R.id.tv_off);
            assertTrue(selected(g, R.id.tv_off));
            click(g, 1, 1);
            assertTrue(locked(g));
            // On Glow and Onyx the bias sits behind a long press on left item 0; two pluses make
            // it 2.
            menuItem(g, 2, 0).performLongClick();
            idle();
            answer(R.id.tv_plus, 2);
        }
        GlowSimple glow = (GlowSimple) bean(0);
        Onyx onyx = (Onyx) bean(1);
        assertEquals(1, glow.cur_mode);
        assertFalse(onyx.on_off);
        assertEquals(2, onyx.derog_time);
        assertEquals(1, glow.LOCK_C);
        assertEquals(2, glow.getRectifyTmp(), 0);
        assertEquals(2, onyx.getRectifyTmp(), 0);
    }

    @Test
    public void thermostatRowsTakeModesTemperaturesAndBias() {
        open(R.id.rb2, R.id.rb3, R.id.rb4, R.id.rb1);
        // The comfort item's index in each left menu, in the order Inea, Vulcane, Vanne, Flam of
        // the radios above.
        int[] comfortItem = {1, 2, 1, 0};
        for (int g = 0; g < 4; g++) {
            click(g, R.id.iv_eco);
            assertTrue(selected(g, R.id.iv_eco));
            click(g, R.id.tv_off);
            assertTrue(selected(g, R.id.tv_off));
            // Comfort taken below eco takes eco with it.
            click(g, 2, comfortItem[g]);
            // Ten minus taps bring comfort to 14, and eco, which would otherwise sit above it, is
            // pulled down to 14 too.
            answer(R.id.tv_minus, 10);
            assertEquals(14f, bean(g).getCftTemp(), 0);
            assertEquals(14f, bean(g).getEcoTemp(), 0);
        }
        assertFalse(((Inea) bean(0)).on_off);
        assertEquals(3, ((Vanne) bean(2)).mode);
        click(2, 2, 2);
        answer(R.id.tv_minus, 1);
        // One more minus on eco gives 13.5, so Vanne moves in half degrees.
        assertEquals(13.5f, bean(2).getEcoTemp(), 0);

        // Bias: Inea in whole degrees, Vanne and Flam in halves.
        menuItem(0, 2, 0).performLongClick();
        idle();
        answer(R.id.tv_plus, 2);
        click(2, 2, 0);
        answer(R.id.tv_plus, 3);
        click(3, R.id.tv_tmp);
        answer(R.id.tv_minus, 1);
        // Inea takes 2 taps to reach 2, Vanne 3 taps to reach 1.5, and Flam one minus on tv_tmp to
        // reach -0.5.
        assertEquals(2, ((Inea) bean(0)).getRectifyTmp(), 0);
        assertEquals(1.5f, ((Vanne) bean(2)).getRectifyTmp(), 0);
        assertEquals(-0.5f, ((Flam) bean(3)).getRectifyTmp(), 0);
    }

    @Test
    public void plugsSwitchAndUpLocks() {
        open(R.id.rb1, R.id.rb_socket, R.id.rb5);
        click(0, R.id.tv_plugzy_off);
        click(1, R.id.tv_plugzy_off);
        // After one tap each, the labels show the new state: Flam is off and shows OFF, while
        // Socket is on and shows ON.
        assertEquals("OFF", text(0, R.id.tv_plugzy_off));
        assertEquals("ON", text(1, R.id.tv_plugzy_off));
        assertFalse(((Flam) bean(0)).on_off);
        assertTrue(((Socket) bean(1)).on_off);
        click(2, R.id.iv_unlock);
        // UP's unlock icon sets mode 1 and is then shown as selected.
        assertEquals(1, ((UP) bean(2)).mode);
        assertTrue(selected(2, R.id.iv_unlock));
    }

    @Test
    public void eachProductOpensItsProgrammeScreenWhichChangesTheVirtualBean() {
        int[] radios = {R.id.rb0, R.id.rb1, R.id.rb2, R.id.rb3, R.id.rb4, R.id.rb5, R.id.rb6,
                R.id.rb_bloom, R.id.rb_glow, R.id.rb_onyx, R.id.rb_socket};
        String[] beans = {"Pilote2", "Flam", "Inea", "Vulcane", "Vanne", "UP", "ROCKET", "BLOOM", "GlowSimple", "Onyx", "Socket"};
        // An empty entry means the plain TimingActivity, which Flam and Vulcane both use.
        String[] screens = {"Pilote2", "", "Stony", "", "Vanne", "UP", "Rocket", "BLOOM", "GlowSimple", "Onyx", "Socket"};
        open(radios);
        Intent[] started = new Intent[radios.length];
        for (int g = 0; g < radios.length; g++) {
            assertEquals(beans[g], bean(g).getClass().getSimpleName());
            assertEquals("Produit test " + (g + 1), bean(g).name);
            click(g, 1, 0);
            // The intent is read right after each click, so each one belongs to its own row.
            started[g] = shadowOf(host).getNextStartedActivity();
            assertEquals("com.gizwits.heatzy.activity." + screens[g] + "TimingActivity", started[g].getComponent().getClassName());
            assertTrue(started[g].getBooleanExtra("is_demo", false));
            assertEquals(g, started[g].getIntExtra("index", -1));
        }

        // Vulcane's programme, switched on and saved, shows as PROG once the screen returns.
        TimingActivity screen = Shell.launch(TimingActivity.class, started[3]);
        // All seven days, fl_p six times, the switch, then OK, which finishes the screen.
        int[] taps = {R.id.fl_day0, R.id.fl_day1, R.id.fl_day2, R.id.fl_day3, R.id.fl_day4, R.id.fl_day5, R.id.fl_day6,
                R.id.fl_p, R.id.fl_p, R.id.fl_p, R.id.fl_p, R.id.fl_p, R.id.fl_p, R.id.fl_switch, R.id.fl_ok};
        for (int id : taps) {
            Shell.click(screen, id);
        }
        assertTrue(screen.isFinishing());
        // The bean is marked as programmed at once, but the row still shows OFF until the host
        // receives the screen's result.
        assertTrue(bean(3).isProg);
        assertEquals("OFF", text(3, R.id.tv_off));
        shadowOf(host).receiveResult(started[3], Activity.RESULT_OK, null);
        assertEquals("PROG", text(3, R.id.tv_off));
    }
}
