/*
 * Edits a weekly heating schedule for a group of Onyx devices, with one row of 48 half-hour slots
 * per day, and sends it to every device in the group. onCreate takes the group from the live list
 * or the demo list, loads the head device's schedule into seven HoursSeekBar rows, and keeps a
 * copy of it for restoring later. Day toggles, the mode popup and the P presets change all
 * selected days at once. Confirming writes the schedule to each device, counts the success
 * broadcasts, and only after every device has answered applies the current slot's mode (if the
 * switch is on) and closes with RESULT_OK; demo groups skip the devices and finish at once.
 */
package com.gizwits.heatzy.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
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
import com.gizwits.heatzy.bean.Group;
import com.gizwits.heatzy.bean.Onyx;
import com.gizwits.heatzy.fragment.DemoFragment;
import com.gizwits.heatzy.utils.Constants;
import com.gizwits.heatzy.utils.DataContainer;
import com.gizwits.heatzy.utils.Tools;
import com.gizwits.heatzy.widget.HourScaleView;
import com.gizwits.heatzy.widget.HoursSeekBar;
import com.gizwits.heatzy.widget.ModeMenuPopupWindow;

import java.util.Calendar;
import java.util.concurrent.ConcurrentHashMap;

public class OnyxTimingActivity extends BaseActivity implements HoursSeekBar.OnPeriodClickListener,
        HoursSeekBar.OnSelectedListener {
    private final static String TAG = "OnyxTimingActivity";
    @BindView(R.id.root) View root;
    @BindView(R.id.hour_scale) HourScaleView hourScale;
    @BindView(R.id.iv_switch) ImageView ivSwitch;
    @BindView(R.id.tv_p) TextView tvP;
    private ModeMenuPopupWindow popupMenu;
    /**
     * Index 0 is Monday, as the day arithmetic in setCurrentMode assumes; flDays and tvDays use
     * the same indexing.
     */
    private HoursSeekBar[] bars = new HoursSeekBar[7];
    private FrameLayout[] flDays = new FrameLayout[7];
    private TextView[] tvDays = new TextView[7];
    /**
     * Days toggled in the header; edits made on one selected day are copied to every other
     * selected day.
     */
    private boolean[] selDay = new boolean[]{
            false, false, false, false, false, false, false};
    private Group group;
    private Onyx headChild;
    private boolean isDemo;
    /**
     * Slot range of the last period tapped, held until the mode popup answers, then reset to -1.
     */
    private int from = -1;
    private int to = -1;
    private AlertDialog errorDialog;
    private Dialog upLoadingDialog;
    /**
     * Number of success broadcasts received since the last sendData; compared with the number of
     * child devices.
     */
    private int cmdCount;
    /**
     * Preset number: 0 means the user's own schedule, and 1 to 9 are built-in presets that setP
     * cycles through.
     */
    private int pMode;
    /**
     * Schedule as loaded from the device, one 48-slot row per day; setP restores from it when the
     * cycle returns to 0.
     */
    private int[][] customHoursMode = new int[7][48];
    private int curBarIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stony_timing);
        ButterKnife.bind(this);
        isDemo = getIntent().getBooleanExtra("is_demo", false);
        int groupIndex = getIntent().getIntExtra("index", 0);
        // An index outside the chosen list closes the activity before the receiver is registered,
        // which is why onDestroy tolerates an unregistered receiver.
        if (!isDemo && groupIndex >= 0 && groupIndex < DataContainer.getInstance().GROUP_LIST.size()) {
            group = DataContainer.getInstance().GROUP_LIST.get(groupIndex);
        } else if (isDemo && groupIndex >= 0 && groupIndex < DemoFragment.groups.size()) {
            group = DemoFragment.groups.get(groupIndex);
        } else {
            finish();
            return;
        }

        // The head device supplies the schedule, clock and derogation state shown on screen;
        // sending later copies the result to every child.
        headChild = (Onyx) group.getHeadChild();
        initView();
        showScheduler();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.BROADCAST_GLOW_TIME);
        registerReceiver(receiver, filter);
        pMode = 0;
        tvP.setText("P");
        tvP.setSelected(false);
    }

    @Override
    protected void onDestroy() {
        if (receiver != null) {
            try {
                unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                // receiver was never registered (activity finished early in onCreate)
            }
        }
        // The scale and the bars each own a popup window that must be released before the activity
        // goes away.
        if (hourScale != null)
            hourScale.releaseWindow();
        for (HoursSeekBar seekBar : bars) {
            if (seekBar != null)
                seekBar.releaseWindow();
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
        for (HoursSeekBar seekBar : bars) {
            seekBar.setOnPeriodClickListener(this);
            seekBar.setOnSelectedListener(this);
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
        // If the tapped day is among the selected days, the chosen mode is applied to the same
        // slot range on every selected day; otherwise only the tapped row changes.
        popupMenu.setOnModeClickListener(new ModeMenuPopupWindow.OnModeClickListener() {
            @Override
            public void onModeClick(int mode, int day) {
                if (day < 0 || day > 6)
                    return;
                if (selDay[day]) {
                    for (int i = 0; i < 7; i++) {
                        if (selDay[i])
                            bars[i].setMode(from, to, mode);
                    }
                } else
                    bars[day].setMode(from, to, mode);
                from = -1;
                to = -1;
            }
        });
        // Demo groups have no device clock, so the time marker is set only for real devices.
        if (!isDemo)
            hourScale.refreshCurTime(headChild.hour, headChild.minute);
    }

    private void showScheduler() {
        for (int i = 0; i < 7; i++) {
            bars[i].setMode(headChild.getPData(i));
            // Snapshot is taken from the bar after setMode, so it holds exactly what the user
            // first saw for that day.
            System.arraycopy(bars[i].getMode(), 0, customHoursMode[i], 0, 48);
        }
        // Switch on means derogation mode 1 on the head device.
        ivSwitch.setSelected(headChild.derog_mode == 1);
    }

    @OnClick({R.id.iv_switch, R.id.fl_ok, R.id.fl_close,
            R.id.fl_day0, R.id.fl_day1, R.id.fl_day2,
            R.id.fl_day3, R.id.fl_day4, R.id.fl_day5,
            R.id.fl_day6, R.id.fl_p})
    void click(View v) {
        switch (v.getId()) {
            case R.id.iv_switch:
                // Turning the switch on also forces the head device on; turning it off only clears
                // the derogation mode.
                ivSwitch.setSelected(!ivSwitch.isSelected());
                if (ivSwitch.isSelected()) {
                    headChild.derog_mode = 1;
                    headChild.on_off = true;
                } else
                    headChild.derog_mode = 0;
                break;
            case R.id.fl_ok:
                sendData();
                break;
            case R.id.fl_close:
                tryExit();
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
            case R.id.fl_p:
                setP();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        tryExit();
    }

    private void tryExit() {
        // Leaving without saving needs confirmation; the negative button does nothing, so the
        // dialog just closes and editing continues.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("ÊTES VOUS SUR DE VOULOIR QUITTER");
        builder.setPositiveButton(getString(R.string.valider1), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // RESULT_CANCELED tells the caller that nothing was sent.
                setResult(RESULT_CANCELED);
                OnyxTimingActivity.this.finish();
            }
        });
        builder.setNegativeButton(getString(R.string.annuler), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    private void setP() {
        // Presets only apply to selected days, so with none selected the counter does not advance.
        if (!selDay[0] && !selDay[1] && !selDay[2] && !selDay[3]
                && !selDay[4] && !selDay[5] && !selDay[6])
            return;
        // Cycles 0, 1, ..., 9 and back to 0.
        if (pMode < 9)
            pMode++;
        else pMode = 0;
        int[] modes = new int[48];
        // Every preset starts as all eco and then marks comfort ranges, with inclusive slot
        // bounds. For example, P1 marks slots 12 to 46, which is comfort from 06:00 until 23:30.
        setDayMode(modes, 0, 47, HoursSeekBar.modeEco);
        switch (pMode) {
            case 1:
                setDayMode(modes, 12, 46, HoursSeekBar.modeComfort);
                break;
            case 2:
                setDayMode(modes, 0, 12, HoursSeekBar.modeComfort);
                setDayMode(modes, 38, 47, HoursSeekBar.modeComfort);
                break;
            case 3:
                setDayMode(modes, 12, 20, HoursSeekBar.modeComfort);
                setDayMode(modes, 32, 46, HoursSeekBar.modeComfort);
                break;
            case 4:
                setDayMode(modes, 12, 20, HoursSeekBar.modeComfort);
                setDayMode(modes, 24, 30, HoursSeekBar.modeComfort);
                setDayMode(modes, 32, 46, HoursSeekBar.modeComfort);
                break;
            case 5:
                // P5 leaves the whole day in eco.
                break;
            case 6:
                setDayMode(modes, 0, 47, HoursSeekBar.modeComfort);
                break;
            case 7:
                setDayMode(modes, 32, 46, HoursSeekBar.modeComfort);
                break;
            case 8:
                setDayMode(modes, 12, 26, HoursSeekBar.modeComfort);
                break;
            case 9:
                setDayMode(modes, 16, 36, HoursSeekBar.modeComfort);
                break;
            default:
                break;
        }
        if (pMode >= 1 && pMode <= 9) {
            tvP.setText("P" + pMode);
            tvP.setSelected(true);
            for (int i = 0; i < 7; i++) {
                if (selDay[i])
                    bars[i].setMode(modes);
            }
        } else {
            // Back at 0, each selected day gets its loaded schedule back from customHoursMode, not
            // the edits made before the presets.
            tvP.setText("P");
            tvP.setSelected(false);
            for (int i = 0; i < 7; i++) {
                if (selDay[i])
                    bars[i].setMode(customHoursMode[i]);
            }
        }
    }

    /**
     * Fills modes[from..to], both ends included; callers keep the bounds within 0..47.
     */
    private void setDayMode(int[] modes, int from, int to, int mode) {
        for (int i = from; i <= to; i++)
            modes[i] = mode;
    }

    private void selectDay(int day) {
        // The new state is taken from the frame's selected flag, so selDay and the frame stay in
        // step.
        selDay[day] = !flDays[day].isSelected();
        flDays[day].setSelected(selDay[day]);
        if (selDay[day])
            tvDays[day].setTextColor(Color.WHITE);
        else {
            tvDays[day].setTextColor(Color.BLACK);
            // Only deselecting can leave no day selected, so only that path checks whether to
            // reset the P label.
            tryResetP();
        }
    }

    /**
     * Resets only the label and counter; bars that already received a preset keep it.
     */
    private void tryResetP() {
        if (!selDay[0] && !selDay[1] && !selDay[2] && !selDay[3]
                && !selDay[4] && !selDay[5] && !selDay[6]) {
            pMode = 0;
            tvP.setText("P");
            tvP.setSelected(false);
        }
    }

    @Override
    public void onClick(HoursSeekBar bar, int from, int to, int absX, int absY) {
        Log.i(TAG, "from = " + from + " to = " + to);
        // Stored until the mode popup returns a choice; see the listener set up in initView.
        this.from = from;
        this.to = to;
        // An unknown bar gives -1, which the mode callback rejects because it ignores days outside
        // 0..6.
        int dayIndex = idToIndex(bar.getId());
        popupMenu.showAtLocation(root, Gravity.TOP | Gravity.LEFT, absX, absY, dayIndex);
    }

    @Override
    public void onSelected(HoursSeekBar bar) {
        curBarIndex = idToIndex(bar.getId());
        // Copying happens only when the edited row is itself selected; editing an unselected day
        // leaves the others alone.
        if (curBarIndex < 0 || curBarIndex > 6 || !selDay[curBarIndex])
            return;
        for (int i = 0; i < 7; i++) {
            if (i != curBarIndex && selDay[i])
                bars[i].setMode(bar.getMode());
        }
    }

    private void sendData() {
        // Reset so a retry from the error dialog counts answers from zero again.
        cmdCount = 0;
        upLoadingDialog.show();
        for (int i = 0; i < 7; i++) {
            // The head device collects all seven rows; the real branch builds its command from it.
            headChild.setMode(i, bars[i].getMode());
        }
        if (isDemo) {
            for (int i = 0; i < group.childDevices.size(); i++) {
                ((Onyx) group.childDevices.get(i)).setPData(headChild);
            }
            // Demo devices answer nothing, so the final step runs straight away.
            setCurrentMode();
        } else {
            ConcurrentHashMap<String, Object> pCmd = headChild.getPCmd();
            Calendar calendar = Calendar.getInstance();
            // Calendar counts Sunday as 1 through Saturday as 7; (d + 5) % 7 + 1 maps this to
            // Monday 1 through Sunday 7. Monday: (2 + 5) % 7 + 1 = 1; Sunday: (1 + 5) % 7 + 1 = 7.
            pCmd.put("week", (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1);
            pCmd.put("hour", calendar.get(Calendar.HOUR_OF_DAY));
            pCmd.put("minute", calendar.get(Calendar.MINUTE));
            for (ChildDevice child : group.childDevices) {
                // Each write is answered through a BROADCAST_GLOW_TIME broadcast, which the
                // receiver below counts.
                child.device.write(pCmd, Constants.SN_GLOW_TIME);
            }
        }
    }

    /**
     * Runs once every device has accepted the schedule, or right away in demo mode; it ends the
     * activity either way.
     */
    private void setCurrentMode() {
        if (ivSwitch.isSelected()) {//set current mode
            Calendar calendar = Calendar.getInstance();
            // Looks one minute ahead so a slot boundary that is about to pass is already counted.
            calendar.add(Calendar.MINUTE, 1);
            // DAY_OF_WEEK minus 2 makes Monday 0; Sunday gives -1 and wraps to 6, matching the bar
            // order.
            int week = calendar.get(Calendar.DAY_OF_WEEK) - 2;//set curMode
            if (week < 0)
                week += 7;
            // Example: Sunday 23:59 plus one minute is Monday 00:00, so week 0 and slot 0.
            int slot = hour2Int(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
            int mode = bars[week].getMode()[slot];
            if (isDemo) {
                for (int i = 0; i < group.childDevices.size(); i++) {
                    ((Onyx) group.childDevices.get(i)).mode = mode;
                }
            } else {
                ConcurrentHashMap<String, Object> cmd = new ConcurrentHashMap<>();
                // Sent as a separate command with SN_DEFAULT; the activity finishes without
                // waiting for an answer to it.
                cmd.put("mode", mode);
                for (ChildDevice child : group.childDevices) {
                    child.device.write(cmd, Constants.SN_DEFAULT);
                }
            }
        }
        if (upLoadingDialog.isShowing())
            upLoadingDialog.dismiss();
        setResult(RESULT_OK);
        finish();
    }

    private void showErrorDialog() {
        if (upLoadingDialog.isShowing())
            upLoadingDialog.dismiss();
        // The dialog is built once and reused; its OK button resends the whole schedule.
        if (errorDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.timing_error))
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            sendData();
                        }
                    });
            errorDialog = builder.create();
        }
        errorDialog.show();
    }

    private int hour2Int(int hour, int minute) {
        // Half-hour slot index from 0 to 47: 13:45 gives 13 * 2 + 1 = 27, and 13:10 gives 26.
        return minute < 30 ? hour * 2 : hour * 2 + 1;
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
        }
        // Returned for any view that is not one of the seven day bars.
        return -1;
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            GizWifiErrorCode result = (GizWifiErrorCode) intent
                    .getSerializableExtra("result");
            // Any single failure shows the error dialog; success finishes only once the count
            // reaches the number of child devices.
            if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                cmdCount++;
                if (cmdCount >= group.childDevices.size()) {
                    setCurrentMode();
                }
            } else {
                showErrorDialog();
            }
        }
    };
}
