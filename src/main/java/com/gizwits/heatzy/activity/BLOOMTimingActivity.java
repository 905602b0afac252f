/*
 * Lets the user edit and send a weekly heating schedule for a device group: seven HoursSeekBar
 * rows, one per day, each holding 48 half-hour mode slots. onCreate picks the group, loads the
 * head child's schedule into the bars, and registers a receiver for write results. Day toggles,
 * preset cycling (setP), the period popup and bar selection all edit the bars, mirroring changes
 * across the selected days. sendData copies the bars into headChild and either updates demo
 * objects or writes commands to every child device. The receiver counts successful
 * acknowledgements before finishing, and any failure offers a full resend.
 */
package com.gizwits.heatzy.activity;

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
import com.gizwits.heatzy.bean.BLOOM;
import com.gizwits.heatzy.bean.ChildDevice;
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

public class BLOOMTimingActivity extends BaseActivity implements HoursSeekBar.OnPeriodClickListener, HoursSeekBar.OnSelectedListener {
    private static final String TAG = "StonyTimingActivity";
    @BindView(R.id.hour_scale)
    HourScaleView hourScale;
    @BindView(R.id.root)
    View root;
    @BindView(R.id.iv_switch)
    ImageView ivSwitch;
    @BindView(R.id.tv_p)
    TextView tvP;
    private int pMode;// 0: custom, 1~9: P1~P9
    private boolean isDemo;
    private Group group;
    private BLOOM headChild;
    /**
     * Index of the bar reported by the last onSelected call; it is -1 when the bar id is not one
     * of bar0..bar6.
     */
    private int curBarIndex;
    /**
     * Arrays bars, flDays, tvDays and selDay all use the same day index: 0 is Monday through 6 is
     * Sunday, as setCurrentMode's day arithmetic shows.
     */
    private HoursSeekBar[] bars = new HoursSeekBar[7];
    private FrameLayout[] flDays = new FrameLayout[7];
    private TextView[] tvDays = new TextView[7];
    private boolean[] selDay = new boolean[]{false, false, false, false, false, false, false};
    /**
     * Half-hour range chosen on a bar, set by onClick and read by the popup's listener; -1 means
     * no range is pending.
     */
    private int from = -1, to = -1;
    private ModeMenuPopupWindow popupMenu;
    /**
     * Schedule as first loaded, one 48-slot row per day, restored when setP cycles back to P0;
     * only showScheduler writes it.
     */
    private int[][] customHoursMode = new int[7][48];
    private AlertDialog errorDialog;
    /**
     * Number of successful write acknowledgements received since the last sendData.
     */
    private int cmdCount;
    private Dialog upLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stony_timing);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        isDemo = intent.getBooleanExtra("is_demo", false);
        int index = intent.getIntExtra("index", 0);

        // The index must be valid for the list that matches the mode: the live group list, or the
        // demo fragment's groups.
        if (!isDemo && index >= 0 && index < DataContainer.getInstance().GROUP_LIST.size()) {
            group = DataContainer.getInstance().GROUP_LIST.get(index);
        } else if (isDemo && index >= 0 && index < DemoFragment.groups.size()) {
            group = DemoFragment.groups.get(index);
        } else {
            // Nulling the receiver before it is ever registered stops onDestroy from unregistering
            // it, which would throw.
            receiver = null;
            finish();
            return;
        }

        headChild = (BLOOM) group.getHeadChild();
        initView();
        showScheduler();

        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.BROADCAST_INEA_TIME);
        registerReceiver(receiver, filter);

        pMode = 0;
        tvP.setText("P");
        tvP.setSelected(false);
    }

    @Override
    protected void onDestroy() {
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        // Null checks are needed because an early finish skips initView, leaving the bars array
        // entries null.
        if (hourScale != null)
            hourScale.releaseWindow();
        for (HoursSeekBar bar : bars) {
            if (bar != null)
                bar.releaseWindow();
        }
        super.onDestroy();
    }

    private void initView() {
        upLoadingDialog = Tools.createLoadingDialog(this, "VALIDATION EN COURS");
        ((TextView) findViewById(R.id.tv_title)).setText(group.name);
        bars[0] = (HoursSeekBar) findViewById(R.id.bar0);
        bars[1] = (HoursSeekBar) findViewById(R.id.bar1);
        bars[2] = (HoursSeekBar) findViewById(R.id.bar2);
        bars[3] = (HoursSeekBar) findViewById(R.id.bar3);
        bars[4] = (HoursSeekBar) findViewById(R.id.bar4);
        bars[5] = (HoursSeekBar) findViewById(R.id.bar5);
        bars[6] = (HoursSeekBar) findViewById(R.id.bar6);

        // The activity listens to every bar, both for period taps, which open the popup, and for
        // selection, which mirrors patterns.
        for (HoursSeekBar bar : bars) {
            bar.setOnPeriodClickListener(this);
            bar.setOnSelectedListener(this);
        }

        flDays[0] = (FrameLayout) findViewById(R.id.fl_day0);
        flDays[1] = (FrameLayout) findViewById(R.id.fl_day1);
        flDays[2] = (FrameLayout) findViewById(R.id.fl_day2);
        flDays[3] = (FrameLayout) findViewById(R.id.fl_day3);
        flDays[4] = (FrameLayout) findViewById(R.id.fl_day4);
        flDays[5] = (FrameLayout) findViewById(R.id.fl_day5);
        flDays[6] = (FrameLayout) findViewById(R.id.fl_day6);

        tvDays[0] = (TextView) findViewById(R.id.tv_day0);
        tvDays[1] = (TextView) findViewById(R.id.tv_day1);
        tvDays[2] = (TextView) findViewById(R.id.tv_day2);
        tvDays[3] = (TextView) findViewById(R.id.tv_day3);
        tvDays[4] = (TextView) findViewById(R.id.tv_day4);
        tvDays[5] = (TextView) findViewById(R.id.tv_day5);
        tvDays[6] = (TextView) findViewById(R.id.tv_day6);

        popupMenu = new ModeMenuPopupWindow(this);
        popupMenu.setOnModeClickListener(new ModeMenuPopupWindow.OnModeClickListener() {
            @Override
            public void onModeClick(int mode, int day) {
                // The day comes from idToIndex and is -1 for an unknown bar id, so the
                // out-of-range check ignores such taps.
                if (day < 0 || day > 6)
                    return;

                // If the tapped bar's day is selected, the chosen mode goes to the same range on
                // every selected day; otherwise only the tapped bar changes.
                if (selDay[day]) {
                    for (int i = 0; i < 7; i++) {
                        if (selDay[i]) {
                            bars[i].setMode(from, to, mode);
                        }
                    }
                } else {
                    bars[day].setMode(from, to, mode);
                }
                // The pending range is cleared so a later popup can't reuse a stale selection.
                from = -1;
                to = -1;
            }
        });

        // Demo groups skip the current-time marker.
        if (!isDemo)
            hourScale.refreshCurTime(headChild.time_hour / 2, headChild.time_min);
    }

    private void showScheduler() {
        for (int i = 0; i < 7; i++) {
            bars[i].setMode(headChild.getPData(i));
            // Copies the 48 values into the day's snapshot row, so later bar edits leave
            // customHoursMode unchanged.
            System.arraycopy(bars[i].getMode(), 0, customHoursMode[i], 0, 48);
        }

        ivSwitch.setSelected(headChild.timer_switch == 1);
    }

    @OnClick({R.id.fl_close, R.id.fl_ok, R.id.iv_switch, R.id.fl_p, R.id.fl_day0, R.id.fl_day1
            , R.id.fl_day2, R.id.fl_day3, R.id.fl_day4, R.id.fl_day5, R.id.fl_day6})
    void click(View v) {
        switch (v.getId()) {
            case R.id.fl_ok:
                sendData();
                break;

            case R.id.fl_close:
                tryExit();
                break;

            case R.id.iv_switch:
                // Only the in-memory timer_switch on headChild changes here; nothing reaches the
                // devices until sendData.
                ivSwitch.setSelected(!ivSwitch.isSelected());
                if (ivSwitch.isSelected()) {
                    headChild.timer_switch = 1;
                } else {
                    headChild.timer_switch = 0;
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
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("ÊTES VOUS SUR DE VOULOIR QUITTER");
        builder.setPositiveButton(getString(R.string.valider1), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        builder.setNegativeButton(getString(R.string.annuler), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.show();
    }

    private void setP() {
        // Presets only apply to selected days, so with none selected the tap does nothing and
        // pMode stays put.
        if (!(selDay[0] || selDay[1] || selDay[2] || selDay[3] || selDay[4] || selDay[5] || selDay[6]))
            return;

        // pMode cycles 0,1,…,9 and wraps back to 0.
        if (pMode < 9)
            pMode++;
        else
            pMode = 0;

        int[] periodMode = new int[48];
        // Each preset starts as eco in all 48 slots, and the cases below overlay comfort ranges,
        // both ends inclusive. P1, for example, sets slots 12..46 to comfort, which by hour2Int is
        // 06:00 to 23:29. P5 has no case and stays all eco.
        setDayMode(periodMode, 0, 47, HoursSeekBar.modeEco);
        switch (pMode) {
            case 1:
                setDayMode(periodMode, 12, 46, HoursSeekBar.modeComfort);
                break;
            case 2:
                setDayMode(periodMode, 0, 12, HoursSeekBar.modeComfort);
                setDayMode(periodMode, 38, 47, HoursSeekBar.modeComfort);
                break;
            case 3:
                setDayMode(periodMode, 12, 20, HoursSeekBar.modeComfort);
                setDayMode(periodMode, 32, 46, HoursSeekBar.modeComfort);
                break;
            case 4:
                setDayMode(periodMode, 12, 20, HoursSeekBar.modeComfort);
                setDayMode(periodMode, 24, 30, HoursSeekBar.modeComfort);
                setDayMode(periodMode, 32, 46, HoursSeekBar.modeComfort);
                break;
            case 6:
                setDayMode(periodMode, 0, 47, HoursSeekBar.modeComfort);
                break;
            case 7:
                setDayMode(periodMode, 32, 46, HoursSeekBar.modeComfort);
                break;
            case 8:
                setDayMode(periodMode, 12, 26, HoursSeekBar.modeComfort);
                break;
            case 9:
                setDayMode(periodMode, 16, 36, HoursSeekBar.modeComfort);
                break;
        }

        // P1..P9 apply the preset to every selected day; P0 restores each selected day's snapshot.
        if (pMode >= 1 && pMode <= 9) {
            tvP.setText("P" + pMode);
            tvP.setSelected(true);
            for (int i = 0; i < 7; i++) {
                if (selDay[i]) {
                    bars[i].setMode(periodMode);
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
     * Fills mode[from..to], both ends inclusive; callers must keep both ends within 0..47.
     */
    private void setDayMode(int[] mode, int from, int to, int value) {
        for (int i = from; i <= to; i++) {
            mode[i] = value;
        }
    }

    private void selectDay(int day) {
        // The new state is taken from the frame's own selected flag, so selDay and the frame stay
        // in step.
        selDay[day] = !flDays[day].isSelected();
        flDays[day].setSelected(selDay[day]);
        if (selDay[day]) {
            tvDays[day].setTextColor(0xffffffff);
        } else {
            tvDays[day].setTextColor(0xff000000);
            // Only deselecting can leave no day selected, so the P label reset is checked only
            // here.
            tryResetP();
        }
    }

    private void tryResetP() {
        // Only pMode and the label are reset; the bars keep whatever pattern they show.
        if (!(selDay[0] || selDay[1] || selDay[2] || selDay[3] || selDay[4] || selDay[5] || selDay[6])) {
            pMode = 0;
            tvP.setText("P");
            tvP.setSelected(false);
        }
    }

    @Override
    public void onClick(HoursSeekBar bar, int from, int to, int locX, int locY) {
        Log.i(TAG, "from = " + from + " to = " + to);
        this.from = from;
        this.to = to;
        // The bar's day index travels with the popup so its listener knows which row was tapped.
        int index = idToIndex(bar.getId());
        popupMenu.showAtLocation(root, Gravity.TOP | Gravity.LEFT, locX, locY, index);
    }

    @Override
    public void onSelected(HoursSeekBar bar) {
        curBarIndex = idToIndex(bar.getId());
        // Mirroring happens only when the edited bar's own day is selected; edits on an unselected
        // day stay local.
        if (curBarIndex < 0 || curBarIndex > 6 || !selDay[curBarIndex])
            return;

        for (int i = 0; i < 7; i++) {
            if (i == curBarIndex || !selDay[i])
                continue;

            // Each other selected day receives the edited bar's full 48-slot pattern.
            bars[i].setMode(bar.getMode());
        }
    }

    private int idToIndex(int id) {
        switch (id) {
            case R.id.bar0:
                return 0;
            case R.id.bar1:
                return 1;
            case R.id.bar2:
                return 2;
            case R.id.bar3:
                return 3;
            case R.id.bar4:
                return 4;
            case R.id.bar5:
                return 5;
            case R.id.bar6:
                return 6;
            default:
                return -1;
        }
    }

    private void sendData() {
        // Reset before writing because the receiver compares this count against the expected
        // number of acknowledgements.
        cmdCount = 0;
        upLoadingDialog.show();

        for (int i = 0; i < 7; i++) {
            // The bars are the source of truth at send time; headChild is overwritten day by day
            // from them.
            headChild.setMode(i, bars[i].getMode());
        }

        if (isDemo) {
            for (int i = 0; i < group.childDevices.size(); i++) {
                ((BLOOM) group.childDevices.get(i)).setPData(headChild);
            }

            // Demo mode has no device to acknowledge, so it goes straight to setCurrentMode, which
            // closes the screen.
            setCurrentMode();
        } else {
            ConcurrentHashMap<String, Object>[] scheduleCmds = headChild.getPCmd();
            Calendar today = Calendar.getInstance();
            // The clock stamp sent with the schedule is one hour behind now, which can also move
            // the day back, e.g. Monday 00:30 becomes Sunday 23:30.
            today.add(Calendar.HOUR, -1);
            int day = today.get(Calendar.DAY_OF_WEEK);
            // Converts Calendar's Sunday=1..Saturday=7 to Monday=1..Sunday=7: Monday 2 gives
            // (2+5)%7+1 = 1 and Sunday 1 gives (1+5)%7+1 = 7.
            day = (day + 5) % 7 + 1;

            int hour = today.get(Calendar.HOUR_OF_DAY);
            int min = today.get(Calendar.MINUTE);
            // The clock fields go into the third command map from getPCmd.
            scheduleCmds[2].put("time_week", day);
            scheduleCmds[2].put("time_hour", hour);
            scheduleCmds[2].put("time_min", min);

            int cmdLength = scheduleCmds.length;
            // Every command is written to every child device; the receiver finishes after three
            // successes per device.
            for (int i = 0; i < cmdLength; i++) {
                ConcurrentHashMap<String, Object> cmd = scheduleCmds[i];
                for (ChildDevice childDevice : group.childDevices) {
                    childDevice.device.write(cmd, Constants.SN_INEA_TIME);
                }
            }
        }
    }

    private void setCurrentMode() {
        if (ivSwitch.isSelected()) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.MINUTE, 1);//获取接下来一分钟的模式设定
            // Monday gives 0, and Sunday gives -1, which the wrap below turns into 6, matching the
            // bars' day order.
            int todayIndex = calendar.get(Calendar.DAY_OF_WEEK) - 2; //获取当前是星期几
            if (todayIndex < 0)
                todayIndex += 7;

            int halfHour = hour2Int(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
            // Reads the mode one minute ahead from the day's bar, e.g. 14:44 becomes 14:45, which
            // gives slot 29.
            int curMode = bars[todayIndex].getMode()[halfHour];

            if (isDemo) {
                for (int i = 0; i < group.childDevices.size(); i++) {
                    ((BLOOM) group.childDevices.get(i)).mode = curMode;
                }
            } else {
                ConcurrentHashMap<String, Object> modeCmd = new ConcurrentHashMap<String, Object>();
                modeCmd.put("mode", curMode);
                for (ChildDevice childDevice : group.childDevices) {
                    childDevice.device.write(modeCmd, Constants.SN_DEFAULT);
                }
            }
        }

        if (upLoadingDialog.isShowing())
            upLoadingDialog.dismiss();
        // RESULT_OK is set whether or not the timer switch is on.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Maps a time to its half-hour slot in 0..47, e.g. 07:29 gives 14 and 07:30 gives 15.
     */
    private int hour2Int(int hour, int min) {
        if (min < 30) {
            return hour * 2;
        } else {
            return hour * 2 + 1;
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            GizWifiErrorCode result = (GizWifiErrorCode) intent.getSerializableExtra("result");
            // Each success broadcast adds one, and any non-success shows the error dialog without
            // counting.
            if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                cmdCount++;
                // Finishes once three successes per child device have arrived, e.g. six for a
                // two-device group.
                if (cmdCount >= group.childDevices.size() * 3) {
                    if (upLoadingDialog.isShowing()) {
                        upLoadingDialog.dismiss();
                    }
                    ConcurrentHashMap<String, Object> timeCmd = new ConcurrentHashMap<>();
                    // This follow-up clock command uses the current time, without the one-hour
                    // offset used in sendData, and is written with the SN_TIME_TIME tag.
                    Calendar today = Calendar.getInstance();
                    int day = today.get(Calendar.DAY_OF_WEEK);
                    day = (day + 5) % 7 + 1;

                    int hour = today.get(Calendar.HOUR_OF_DAY);
                    int min = today.get(Calendar.MINUTE);
                    timeCmd.put("time_week", day);
                    timeCmd.put("time_hour", hour);
                    timeCmd.put("time_min", min);
                    for (ChildDevice childDevice : group.childDevices) {
                        childDevice.device.write(timeCmd, Constants.SN_TIME_TIME);
                    }
                    BLOOMTimingActivity.this.setResult(RESULT_OK);
                    finish();
                }
            } else {
                showErrorDialog();
            }

        }
    };

    private void showErrorDialog() {
        if (upLoadingDialog.isShowing())
            upLoadingDialog.dismiss();
        // The dialog is built once and reused; its OK button reruns sendData, which resets
        // cmdCount and resends every command.
        if (errorDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.timing_error))
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sendData();
                        }
                    });
            errorDialog = builder.create();
        }
        errorDialog.show();
    }

}
