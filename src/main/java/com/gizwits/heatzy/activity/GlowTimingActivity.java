/*
 * Lets the user edit a seven-day schedule of 48 half-hour slots per day for a group of Glow
 * devices and sends it to every device in the group. onCreate picks the group from the intent,
 * loads the head child's schedule into seven HoursSeekBar rows and registers a receiver for write
 * results. Days chosen with the day buttons are edited together: a drag on one selected bar, a
 * mode picked in the popup or a P preset is applied to all selected bars. On OK, sendData stores
 * the schedule in the head child and either copies it to demo devices or writes it to real ones.
 * The receiver counts successful writes, and setCurrentMode finishes the activity once every child
 * has answered.
 */
package com.gizwits.heatzy.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.heatzy.R;
import com.gizwits.heatzy.base.BaseActivity;
import com.gizwits.heatzy.bean.ChildDevice;
import com.gizwits.heatzy.bean.Glow;
import com.gizwits.heatzy.bean.Group;
import com.gizwits.heatzy.fragment.DemoFragment;
import com.gizwits.heatzy.utils.Constants;
import com.gizwits.heatzy.utils.DataContainer;
import com.gizwits.heatzy.utils.Tools;
import com.gizwits.heatzy.widget.HourScaleView;
import com.gizwits.heatzy.widget.HoursSeekBar;
import com.gizwits.heatzy.widget.ModeMenuPopupWindow;

import java.util.Calendar;
import java.util.concurrent.ConcurrentHashMap;

public class GlowTimingActivity extends BaseActivity implements HoursSeekBar.OnPeriodClickListener, HoursSeekBar.OnSelectedListener {

    private static final String TAG = "GlowTimingActivity";
    private Group group;
    /**
     * True when the group comes from DemoFragment.groups; demo groups are changed in memory only
     * and never written to devices.
     */
    private boolean isDemo;
    /**
     * Head child of the group, cast to Glow. Its schedule fills the bars, and its fields carry the
     * command that is sent.
     */
    private Glow headChild;
    private Dialog upLoadingDialog;

    @BindView(R.id.root)
    View root;
    @BindView(R.id.iv_switch)
    ImageView ivSwitch;
    @BindView(R.id.tv_p)
    TextView tvP;
    @BindView(R.id.hour_scale)
    HourScaleView hourScale;

    private AlertDialog errorDialog;
    private ModeMenuPopupWindow popupMenu;
    /**
     * One bar per day. setCurrentMode maps Monday to index 0 and Sunday to 6, so the bars follow
     * that order.
     */
    private HoursSeekBar[] bars = new HoursSeekBar[7];

    private FrameLayout[] flDays = new FrameLayout[7];
    private TextView[] tvDays = new TextView[7];

    /**
     * Mirrors the selected state of the flDays buttons; only selectDay changes it.
     */
    private boolean[] selDay = new boolean[]{false, false, false, false, false, false, false};
    /**
     * Day index of the bar last reported by onSelected, or -1 when its id is none of the seven
     * bars.
     */
    private int curBarIndex;
    /**
     * Slot range from the last period click on a bar. It is kept until the popup reports a mode
     * and is reset to -1 after that mode is applied.
     */
    private int from = -1;
    private int to = -1;
    /**
     * Successful write results counted since the last sendData.
     */
    private int cmdCount;
    /**
     * Copy of the schedule as loaded. setP restores selected days from it when the preset cycles
     * back to 0.
     */
    private int[][] customHoursMode = new int[7][48];
    /**
     * Current preset number; 0 means the custom schedule is shown.
     */
    private int pMode;
    /**
     * Lets onDestroy unregister only when onCreate got far enough to register the receiver.
     */
    private boolean receiverRegistered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stony_timing);
        ButterKnife.bind(this);

        isDemo = getIntent().getBooleanExtra("is_demo", false);
        int index = getIntent().getIntExtra("index", 0);
        // The index is checked against the list it will be read from. A bad index finishes the
        // activity before any view or receiver setup.
        if (!isDemo && index >= 0 && index < DataContainer.getInstance().GROUP_LIST.size()) {
            group = DataContainer.getInstance().GROUP_LIST.get(index);
        } else if (isDemo && index >= 0 && index < DemoFragment.groups.size()) {
            group = DemoFragment.groups.get(index);
        } else {
            finish();
            return;
        }
        headChild = (Glow) group.getHeadChild();

        initView();
        showScheduler();

        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.BROADCAST_GLOW_TIME);
        this.registerReceiver(receiver, filter);
        receiverRegistered = true;

        pMode = 0;
        tvP.setText("P");
        tvP.setSelected(false);
    }


    @Override
    protected void onDestroy() {
        if (receiver != null && receiverRegistered) {
            this.unregisterReceiver(receiver);
            receiverRegistered = false;
        }

        // onDestroy also runs after the early finish in onCreate, when initView never filled bars,
        // so each bar is checked for null.
        if (hourScale != null) {
            hourScale.releaseWindow();
        }
        for (HoursSeekBar bar : bars) {
            if (bar != null) {
                bar.releaseWindow();
            }
        }

        super.onDestroy();
    }

    private void initView() {
        upLoadingDialog = Tools.createLoadingDialog(this, "VALIDATION EN COURS");

        ((TextView)findViewById(R.id.tv_title)).setText(group.name);

        bars[0] = findViewById(R.id.bar0);
        bars[1] = findViewById(R.id.bar1);
        bars[2] = findViewById(R.id.bar2);
        bars[3] = findViewById(R.id.bar3);
        bars[4] = findViewById(R.id.bar4);
        bars[5] = findViewById(R.id.bar5);
        bars[6] = findViewById(R.id.bar6);
        // Every bar reports period clicks to onClick and edits to onSelected on this activity.
        for (HoursSeekBar bar : bars) {
            bar.setOnPeriodClickListener(this);
            bar.setOnSelectedListener(this);
        }

        flDays[0] = findViewById(R.id.fl_day0);
        flDays[1] = findViewById(R.id.fl_day1);
        flDays[2] = findViewById(R.id.fl_day2);
        flDays[3] = findViewById(R.id.fl_day3);
        flDays[4] = findViewById(R.id.fl_day4);
        flDays[5] = findViewById(R.id.fl_day5);
        flDays[6] = findViewById(R.id.fl_day6);

        tvDays[0] = findViewById(R.id.tv_day0);
        tvDays[1] = findViewById(R.id.tv_day1);
        tvDays[2] = findViewById(R.id.tv_day2);
        tvDays[3] = findViewById(R.id.tv_day3);
        tvDays[4] = findViewById(R.id.tv_day4);
        tvDays[5] = findViewById(R.id.tv_day5);
        tvDays[6] = findViewById(R.id.tv_day6);

        popupMenu = new ModeMenuPopupWindow(this);
        popupMenu.setOnModeClickListener(new ModeMenuPopupWindow.OnModeClickListener() {
            @Override
            public void onModeClick(int mode, int dayIndex) {

                // dayIndex comes from idToIndex, which gives -1 for an unknown bar.
                if (dayIndex < 0 || dayIndex > 6) {
                    return;
                }
                // When the clicked bar's day is selected, the chosen mode is applied to the same
                // range on every selected day; otherwise only that bar changes.
                if (selDay[dayIndex]) {
                    for (int i = 0; i < 7; i++) {
                        if (selDay[i]) {
                            bars[i].setMode(from, to, mode);
                        }
                    }
                } else {
                    bars[dayIndex].setMode(from, to, mode);
                }

                from = -1;
                to = -1;
            }
        });

        // The current-time marker is set from the head child's hour and minute only for real
        // devices.
        if (!isDemo) {
            hourScale.refreshCurTime(headChild.hour, headChild.minute);
        }
    }

    private void showScheduler() {
        for (int i = 0; i < 7; i++) {
            // Each day is loaded from the head child. The copy into customHoursMode is taken after
            // setMode, so it holds exactly what the bar shows.
            bars[i].setMode(headChild.getPData(i));
            System.arraycopy(bars[i].getMode(), 0, customHoursMode[i], 0, 48);
        }
        ivSwitch.setSelected(headChild.derog_mode == 1);
    }

    @OnClick({R.id.fl_close, R.id.fl_ok, R.id.iv_switch, R.id.fl_p, R.id.fl_day0, R.id.fl_day1, R.id.fl_day2, R.id.fl_day3, R.id.fl_day4, R.id.fl_day5, R.id.fl_day6})
    void click(View view) {
        // All bound click views share this handler and are told apart by id.
        switch (view.getId()) {
            case R.id.fl_close:

                tryExit();

                break;
            case R.id.fl_ok:

                sendData();

                break;
            case R.id.iv_switch:

                // Turning the switch on also sets on_off to true, while turning it off clears only
                // derog_mode. These changes stay on headChild until OK sends them.
                ivSwitch.setSelected(!ivSwitch.isSelected());
                if (ivSwitch.isSelected()) {
                    headChild.derog_mode = 1;
                    headChild.on_off = true;
                } else {
                    headChild.derog_mode = 0;
                }

                break;
            case R.id.fl_p:

                setP();

                break;
            case R.id.fl_day0:
                selectDay(0);
                break;
            case R.id.fl_day1:
                selectDay(1);
                break;
            case R.id.fl_day2:
                selectDay(2);
                break;
            case R.id.fl_day3:
                selectDay(3);
                break;
            case R.id.fl_day4:
                selectDay(4);
                break;
            case R.id.fl_day5:
                selectDay(5);
                break;
            case R.id.fl_day6:
                selectDay(6);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        tryExit();
    }

    private void tryExit() {
        // The close button and the back key both come here. Only the positive button finishes,
        // with RESULT_CANCELED, so nothing is sent.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("\u00caTES VOUS SUR DE VOULOIR QUITTER");
        builder.setPositiveButton(this.getString(R.string.valider1), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                GlowTimingActivity.this.setResult(Activity.RESULT_CANCELED);
                GlowTimingActivity.this.finish();
            }
        });
        builder.setNegativeButton(this.getString(R.string.annuler), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    /**
     * Cycles the preset 0 -> 1 -> ... -> 9 -> 0; preset 0 restores the custom schedule.
     */
    private void setP() {
        // Presets change only selected days, so with no day selected the click does nothing and
        // pMode keeps its value.
        if (!(selDay[0] || selDay[1] || selDay[2] || selDay[3] || selDay[4] || selDay[5] || selDay[6])) {
            return;
        }

        if (pMode < 9) {
            pMode++;
        } else {
            pMode = 0;
        }

        // The day starts all eco, and each case then overwrites comfort ranges with inclusive
        // bounds. With slot = hour * 2, plus 1 from minute 30, preset 1's range 12..46 covers
        // 06:00 to 23:30. pMode 5 has no case and so yields an all-eco day.
        int[] mode = new int[48];
        setDayMode(mode, 0, 47, HoursSeekBar.modeEco);

        switch (pMode) {
            case 1:
                setDayMode(mode, 12, 46, HoursSeekBar.modeComfort);
                break;
            case 2:
                setDayMode(mode, 0, 12, HoursSeekBar.modeComfort);
                setDayMode(mode, 38, 47, HoursSeekBar.modeComfort);
                break;
            case 3:
                setDayMode(mode, 12, 20, HoursSeekBar.modeComfort);
                setDayMode(mode, 32, 46, HoursSeekBar.modeComfort);
                break;
            case 4:
                setDayMode(mode, 12, 20, HoursSeekBar.modeComfort);
                setDayMode(mode, 24, 30, HoursSeekBar.modeComfort);
                setDayMode(mode, 32, 46, HoursSeekBar.modeComfort);
                break;
            case 6:
                setDayMode(mode, 0, 47, HoursSeekBar.modeComfort);
                break;
            case 7:
                setDayMode(mode, 32, 46, HoursSeekBar.modeComfort);
                break;
            case 8:
                setDayMode(mode, 12, 26, HoursSeekBar.modeComfort);
                break;
            case 9:
                setDayMode(mode, 16, 36, HoursSeekBar.modeComfort);
                break;
        }

        // Presets 1 to 9 overwrite each selected bar. Preset 0 restores customHoursMode, which is
        // the schedule as loaded and not any edits made since.
        if (pMode >= 1 && pMode <= 9) {
            tvP.setText("P" + pMode);
            tvP.setSelected(true);
            for (int i = 0; i < 7; i++) {
                if (selDay[i]) {
                    bars[i].setMode(mode);
                }
            }
        } else {
            tvP.setText("P");
            tvP.setSelected(false);
            for (int i = 0; i < 7; i++) {
                if (selDay[i]) {
                    bars[i].setMode(customHoursMode[i]);
                }
            }
        }

    }

    /**
     * Fills mode[from] through mode[to] inclusive; both bounds must lie in 0..47.
     */
    private void setDayMode(int[] mode, int from, int to, int value) {
        for (int i = from; i <= to; i++) {
            mode[i] = value;
        }
    }

    private void selectDay(int idx) {
        // The new state is the opposite of the button's current selected state, and selDay is set
        // to match.
        selDay[idx] = !flDays[idx].isSelected();
        flDays[idx].setSelected(selDay[idx]);
        if (selDay[idx]) {
            tvDays[idx].setTextColor(0xFFFFFFFF);
        } else {
            tvDays[idx].setTextColor(0xFF000000);
            // Only a deselection can leave no day selected, so only then can the preset reset. The
            // bars keep whatever schedule they show.
            tryResetP();
        }
    }

    private void tryResetP() {
        if (!(selDay[0] || selDay[1] || selDay[2] || selDay[3] || selDay[4] || selDay[5] || selDay[6])) {
            pMode = 0;
            tvP.setText("P");
            tvP.setSelected(false);
        }
    }

    @Override
    public void onClick(HoursSeekBar bar, int from, int to, int x, int y) {
        Log.i(TAG, "from = " + from + " to = " + to);
        this.from = from;
        this.to = to;
        int idx = idToIndex(bar.getId());
        popupMenu.showAtLocation(root, Gravity.TOP | Gravity.LEFT, x, y, idx);
    }

    @Override
    public void onSelected(HoursSeekBar bar) {
        // If the edited bar's day is selected, its whole 48-slot mode is copied to every other
        // selected day. Edits on an unselected day stay on that day.
        curBarIndex = idToIndex(bar.getId());
        if (curBarIndex >= 0 && curBarIndex <= 6 && selDay[curBarIndex]) {
            for (int i = 0; i < 7; i++) {
                if (i != curBarIndex && selDay[i]) {
                    bars[i].setMode(bar.getMode());
                }
            }
        }
    }

    private void sendData() {

        // The counter is reset here, so a retry from the error dialog counts only results from the
        // new round.
        cmdCount = 0;
        upLoadingDialog.show();

        // The bars are copied into headChild first, because both branches below read the schedule
        // from there.
        for (int i = 0; i < 7; i++) {
            headChild.setMode(i, bars[i].getMode());
        }

        if (isDemo) {
            // Demo devices get the schedule directly and setCurrentMode runs at once, with no
            // receiver involved.
            for (int i = 0; i < group.childDevices.size(); i++) {
                ((Glow) group.childDevices.get(i)).setPData(headChild);
            }
            setCurrentMode();
        } else {
            ConcurrentHashMap<String, Object> hashMap = headChild.getPCmd();

            Calendar calendar = Calendar.getInstance();
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. The formula maps Monday (2) to
            // (2+5)%7+1 = 1 and Sunday (1) to (1+5)%7+1 = 7. The device gets the current clock
            // together with the schedule.
            hashMap.put("week", ((calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7) + 1);
            hashMap.put("hour", calendar.get(Calendar.HOUR_OF_DAY));
            hashMap.put("minute", calendar.get(Calendar.MINUTE));

            // Every child is written the same map; each write's result arrives through the
            // receiver below.
            for (ChildDevice device : group.childDevices) {
                device.device.write(hashMap, Constants.SN_GLOW_TIME);
            }
        }
    }

    private void setCurrentMode() {
        // A mode is pushed only when the switch is on. The time is taken one minute ahead, so at
        // Sunday 23:59 it becomes Monday 00:00, giving dayIndex 0 and slot 0.
        if (ivSwitch.isSelected()) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.MINUTE, 1);
            // Monday gives 2 - 2 = 0; Sunday gives 1 - 2 = -1, which wraps to 6, matching the
            // order of bars.
            int dayIndex = calendar.get(Calendar.DAY_OF_WEEK) - 2;
            if (dayIndex < 0) {
                dayIndex += 7;
            }
            // For example, 14:45 falls in slot 14 * 2 + 1 = 29.
            int slot = hour2Int(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));

            int mode = bars[dayIndex].getMode()[slot];

            if (isDemo) {
                for (int i = 0; i < group.childDevices.size(); i++) {
                    ((Glow) group.childDevices.get(i)).mode = mode;
                }
            } else {
                // For real devices a single mode key is written to each child. The activity does
                // not wait for these results before finishing below.
                ConcurrentHashMap<String, Object> hashMap = new ConcurrentHashMap<>();
                hashMap.put("mode", mode);
                for (ChildDevice device : group.childDevices) {
                    device.device.write(hashMap, Constants.SN_DEFAULT);
                }
            }
        }

        // Reached from the demo branch of sendData and from the receiver after the last success.
        if (upLoadingDialog.isShowing()) {
            upLoadingDialog.dismiss();
        }
        this.setResult(Activity.RESULT_OK);
        this.finish();
    }

    /**
     * Each SDK success counts one child, and setCurrentMode runs once the count reaches the number
     * of children. Any other result closes the loading dialog and offers a retry.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            GizWifiErrorCode error = (GizWifiErrorCode) intent.getSerializableExtra("result");

            if (error == GizWifiErrorCode.GIZ_SDK_SUCCESS) {

                cmdCount++;
                if (cmdCount >= group.childDevices.size()) {
                    setCurrentMode();
                }

            } else {
                showErrorDialog();
            }
        }
    };

    private void showErrorDialog() {
        if (upLoadingDialog.isShowing()) {
            upLoadingDialog.dismiss();
        }
        // The dialog is built once and then reused. Its OK button resends the whole schedule
        // through sendData.
        if (errorDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.timing_error))
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            sendData();
                        }
                    });
            errorDialog = builder.create();
        }
        errorDialog.show();
    }

    /**
     * Maps a time to its half-hour slot in 0..47; for example, 7:10 gives 14 and 7:40 gives 15.
     */
    private int hour2Int(int h, int m) {
        if (m < 30) {
            return h * 2;
        }
        return h * 2 + 1;
    }

    /**
     * Maps a bar's view id to its day index, or -1 for any other id. Callers check the range
     * before indexing bars or selDay.
     */
    private int idToIndex(int id) {
        int index = -1;
        switch (id) {
            case R.id.bar0:
                index = 0;
                break;
            case R.id.bar1:
                index = 1;
                break;
            case R.id.bar2:
                index = 2;
                break;
            case R.id.bar3:
                index = 3;
                break;
            case R.id.bar4:
                index = 4;
                break;
            case R.id.bar5:
                index = 5;
                break;
            case R.id.bar6:
                index = 6;
                break;
        }
        return index;
    }
}
