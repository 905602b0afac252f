/*
 * Lets the user edit a weekly heating schedule for a device group and send it to every device in
 * that group. Seven HoursSeekBar rows, one per day starting Monday, each hold 48 half-hour slots
 * loaded from the group's head Inea. Day toggles, the period popup, bar selection and the P preset
 * button apply one edit to all selected rows together. On OK the rows are copied back into the
 * head child and written to each child device, and a broadcast receiver counts successful replies;
 * once every device has answered, setCurrentMode sends the mode for the current slot and the
 * activity closes with RESULT_OK. Demo groups skip the devices and update the in-memory objects
 * directly.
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
import com.gizwits.heatzy.bean.Inea;
import com.gizwits.heatzy.fragment.DemoFragment;
import com.gizwits.heatzy.utils.Constants;
import com.gizwits.heatzy.utils.DataContainer;
import com.gizwits.heatzy.utils.Tools;
import com.gizwits.heatzy.widget.HourScaleView;
import com.gizwits.heatzy.widget.HoursSeekBar;
import com.gizwits.heatzy.widget.ModeMenuPopupWindow;

import java.util.Calendar;
import java.util.concurrent.ConcurrentHashMap;

public class StonyTimingActivity extends BaseActivity implements HoursSeekBar.OnPeriodClickListener, HoursSeekBar.OnSelectedListener {

    @BindView(R.id.root)
    View root;
    @BindView(R.id.iv_switch)
    ImageView ivSwitch;
    @BindView(R.id.tv_p)
    TextView tvP;
    @BindView(R.id.hour_scale)
    HourScaleView hourScale;

    /**
     * Indexed Monday = 0 to Sunday = 6, the same index used by flDays, tvDays, selDay,
     * customHoursMode and the head child's per-day data.
     */
    private HoursSeekBar[] bars = new HoursSeekBar[7];
    private FrameLayout[] flDays = new FrameLayout[7];
    private TextView[] tvDays = new TextView[7];
    private ModeMenuPopupWindow popupMenu;
    private Dialog upLoadingDialog;

    /**
     * Which day rows are currently selected. selectDay toggles it, and the popup listener,
     * onSelected and setP read it to apply one edit to every selected day.
     */
    private boolean[] selDay = new boolean[]{false, false, false, false, false, false, false};
    /**
     * Slot range of the last tapped period. onClick sets it, and the popup's mode listener uses it
     * and then resets it to -1.
     */
    private int from = -1, to = -1;
    private Group group;
    private Inea headChild;
    private BroadcastReceiver receiver;
    /**
     * Number of successful replies received since the last sendData, which resets it to 0.
     */
    private int cmdCount;
    private AlertDialog errorDialog;

    private boolean isDemo;
    private int curBarIndex;

    /**
     * Current preset number, from 0 to 9; 0 means no preset and shows the plain "P" label.
     */
    private int pMode ;
    /**
     * Snapshot of each day's 48 slots, taken in showScheduler and restored when the P cycle
     * returns to 0; manual edits made later are not captured in it.
     */
    private int[][] customHoursMode = new int[7][48];

    private static final String TAG = "StonyTimingActivity";

    public StonyTimingActivity() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each write acknowledged with GIZ_SDK_SUCCESS counts once. When the count reaches
                // the number of child devices (for example 3 replies for a 3-device group),
                // setCurrentMode finishes the activity. Any other result dismisses the loading
                // dialog and offers a retry.
                GizWifiErrorCode result = (GizWifiErrorCode) intent.getSerializableExtra("result");
                if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                    cmdCount ++;
                    if (cmdCount >= group.childDevices.size()) {
                        setCurrentMode();
                    }
                } else {
                    showErrorDialog();
                }
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stony_timing);
        ButterKnife.bind(this);
        isDemo = getIntent().getBooleanExtra("is_demo", false);
        // This is an index into the real group list or into DemoFragment.groups, depending on
        // is_demo. An index outside the chosen list closes the activity at once.
        int index = getIntent().getIntExtra("index", 0);
        if (!isDemo && index >= 0
                && index < DataContainer.getInstance().GROUP_LIST.size()) {
            group = DataContainer.getInstance().GROUP_LIST.get(index);
        } else if (isDemo && index >= 0 && index < DemoFragment.groups.size()) {
            group = DemoFragment.groups.get(index);
        } else {
            // the receiver was never registered, so onDestroy must not unregister it
            receiver = null;
            finish();
            return;
        }
        // The head child must be an Inea. Its per-day data seeds the bars, and sendData writes the
        // edited schedule back into it.
        headChild = (Inea) group.getHeadChild();
        initView();
        // This must run after initView, because it reads the bars that initView looks up.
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
        if (hourScale != null) {
            hourScale.releaseWindow();
        }
        // The bars stay null when onCreate finished before initView, hence the null check.
        for (HoursSeekBar bar : bars) {
            if (bar != null) {
                bar.releaseWindow();
            }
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
        // Every bar reports period taps and whole-bar selections back to this activity.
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
            public void onModeClick(int mode, int index) {
                // index is the tapped bar's day, passed through the popup from onClick; idToIndex
                // returns -1 for an unknown bar, and the range check ignores it. If the tapped day
                // is selected, the chosen mode goes to the same from..to range on every selected
                // day; otherwise only the tapped bar changes.
                if (index < 0 || index > 6) return;
                if (selDay[index]) {
                    for (int i = 0; i < 7; i++) {
                        if (selDay[i]) {
                            bars[i].setMode(from, to, mode);
                        }
                    }
                } else {
                    bars[index].setMode(from, to, mode);
                }
                // Cleared so that a later mode click cannot reuse a stale range.
                from = -1;
                to = -1;
            }
        });
        if (!isDemo) {
            // Only real devices supply a clock for the hour scale.
            hourScale.refreshCurTime(headChild.hour, headChild.minute);
        }
    }

    private void showScheduler() {
        for (int i = 0; i < 7; i++) {
            // Each day is also copied into customHoursMode so that the P cycle can return to the
            // loaded schedule.
            bars[i].setMode(headChild.getPData(i));
            System.arraycopy(bars[i].getMode(), 0, customHoursMode[i], 0, 48);
        }
        ivSwitch.setSelected(headChild.timer_switch == 1);
    }

    @OnClick({R.id.fl_close, R.id.fl_ok, R.id.iv_switch, R.id.fl_p, R.id.fl_day0, R.id.fl_day1, R.id.fl_day2,
            R.id.fl_day3, R.id.fl_day4, R.id.fl_day5, R.id.fl_day6})
    void click(View view) {
        switch (view.getId()) {
            case R.id.fl_close:
                tryExit();
                break;
            case R.id.fl_ok:
                sendData();
                break;
            case R.id.iv_switch:
                // Turning the timer on also forces on_off to true, while turning it off leaves
                // on_off unchanged. The flag is written to headChild right away, not when OK is
                // pressed.
                ivSwitch.setSelected(!ivSwitch.isSelected());
                if (ivSwitch.isSelected()) {
                    headChild.timer_switch = 1;
                    headChild.on_off = true;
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
        // Confirming finishes with RESULT_CANCELED without sending anything; the negative button
        // only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("ÊTES VOUS SUR DE VOULOIR QUITTER");
        builder.setPositiveButton(getString(R.string.valider1), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        builder.setNegativeButton(getString(R.string.annuler), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.show();
    }

    private void setP() {
        boolean noneSelected = true;
        for (boolean b : selDay) {
            if (b) {
                noneSelected = false;
                break;
            }
        }
        // Without a selected day there is nothing to apply a preset to, so pMode stays as it is.
        if (noneSelected) return;
        // Each press moves to the next preset and wraps from 9 back to 0.
        if (pMode < 9) {
            pMode ++;
        } else {
            pMode = 0;
        }
        // Every preset starts from all eco. The ranges are inclusive slot indexes, so 12..46
        // covers 06:00 up to the slot that starts at 23:00.
        int[] hours = new int[48];
        setDayMode(hours, 0, 47, HoursSeekBar.modeEco);
        switch (pMode) {
            case 0:
                break;
            case 1:
                setDayMode(hours, 12, 46, HoursSeekBar.modeComfort);
                break;
            case 2:
                setDayMode(hours, 0, 12, HoursSeekBar.modeComfort);
                setDayMode(hours, 38, 47, HoursSeekBar.modeComfort);
                break;
            case 3:
                setDayMode(hours, 12, 20, HoursSeekBar.modeComfort);
                setDayMode(hours, 32, 46, HoursSeekBar.modeComfort);
                break;
            case 4:
                setDayMode(hours, 12, 20, HoursSeekBar.modeComfort);
                setDayMode(hours, 24, 30, HoursSeekBar.modeComfort);
                setDayMode(hours, 32, 46, HoursSeekBar.modeComfort);
                break;
            // Preset 5 leaves all 48 slots eco.
            case 5:
                break;
            case 6:
                setDayMode(hours, 0, 47, HoursSeekBar.modeComfort);
                break;
            case 7:
                setDayMode(hours, 32, 46, HoursSeekBar.modeComfort);
                break;
            case 8:
                setDayMode(hours, 12, 26, HoursSeekBar.modeComfort);
                break;
            case 9:
                setDayMode(hours, 16, 36, HoursSeekBar.modeComfort);
                break;
        }
        // Presets 1 to 9 overwrite every selected day with the same 48 slots. Preset 0 restores
        // each selected day from its own customHoursMode row.
        if (pMode >= 1 && pMode <= 9) {
            tvP.setText("P" + pMode);
            tvP.setSelected(true);
            for (int i = 0; i < 7; i ++) {
                if (selDay[i]) {
                    bars[i].setMode(hours);
                }
            }
        } else {
            tvP.setText("P");
            tvP.setSelected(false);
            for (int i = 0; i < 7; i ++) {
                if (selDay[i]) {
                    bars[i].setMode(customHoursMode[i]);
                }
            }
        }
    }

    /**
     * Fills modes[from] through modes[to] inclusive; every caller keeps both bounds within 0..47.
     */
    private void setDayMode(int[] modes, int from, int to, int mode) {
        for (int i = from; i <= to; i ++) {
            modes[i] = mode;
        }
    }

    private void selectDay(int index) {
        // The new state is the inverse of the frame's current selected state, which keeps selDay
        // and the frame in step.
        selDay[index] = !flDays[index].isSelected();
        flDays[index].setSelected(selDay[index]);
        if (selDay[index]) {
            tvDays[index].setTextColor(Color.WHITE);
        } else {
            tvDays[index].setTextColor(Color.BLACK);
            // Only a deselection can leave no day selected, so the preset label is checked only
            // then.
            tryResetP();
        }
    }

    private void tryResetP() {
        boolean noneSelected = true;
        for (boolean b : selDay) {
            if (b) {
                noneSelected = false;
                break;
            }
        }
        // Once the last day is deselected, the preset counter and label reset, but the bars keep
        // the modes they show.
        if (noneSelected) {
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
        int index = idToIndex(bar.getId());
        // The day index travels with the popup so that its listener knows which bar was tapped.
        popupMenu.showAtLocation(root, Gravity.TOP | Gravity.LEFT, x, y, index);
    }

    @Override
    public void onSelected(HoursSeekBar bar) {
        curBarIndex = idToIndex(bar.getId());
        if (curBarIndex >= 0 && curBarIndex <= 6) {
            // When the touched bar's day is selected, its whole 48-slot pattern is copied to every
            // other selected day. A bar whose day is not selected changes only itself.
            if (selDay[curBarIndex]) {
                for (int i = 0; i < 7; i ++) {
                    if (i != curBarIndex && selDay[i]) {
                        bars[i].setMode(bar.getMode());
                    }
                }
            }
        }
    }

    private void sendData() {
        // Reset so that a retry from the error dialog counts replies from zero.
        cmdCount = 0;
        upLoadingDialog.show();
        for (int i = 0; i < 7; i++) {
            // The edited rows go into headChild first, because both branches read the schedule
            // from there.
            headChild.setMode(i, bars[i].getMode());
        }
        if (isDemo){
            // In demo mode the schedule is copied into each child and the activity finishes at
            // once, with no broadcast to wait for.
            for (int i = 0; i < group.childDevices.size(); i++) {
                Inea inea = (Inea) group.childDevices.get(i);
                inea.setPData(headChild);
            }
            setCurrentMode();
        } else {
            ConcurrentHashMap<String, Object> data = headChild.getPCmd();
            // For example, Sunday has DAY_OF_WEEK 1, so (1 + 5) % 7 + 1 = 7; Monday has 2, so 7 %
            // 7 + 1 = 1. The phone's current time is sent together with the schedule.
            Calendar calendar = Calendar.getInstance();
            // week day as Monday = 1 ... Sunday = 7
            data.put("week", (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1);
            data.put("hour", calendar.get(Calendar.HOUR_OF_DAY));
            data.put("minute", calendar.get(Calendar.MINUTE));
            for (ChildDevice childDevice : group.childDevices) {
                // Replies come back through the receiver, and the activity finishes only after the
                // count reaches the number of child devices.
                childDevice.device.write(data, Constants.SN_INEA_TIME);
            }
        }
    }

    private void setCurrentMode() {
        // With the timer switch off, no mode command is sent and the activity simply closes.
        if (ivSwitch.isSelected()) {
            Calendar calendar = Calendar.getInstance();
            // It looks one minute ahead. At Sunday 23:59 the target is Monday 00:00: DAY_OF_WEEK 2
            // gives weekday 0, and hour2Int(0, 0) gives slot 0.
            calendar.add(Calendar.MINUTE, 1);
            // bar index with Monday = 0 ... Sunday = 6
            int weekday = calendar.get(Calendar.DAY_OF_WEEK) - 2;
            // Sunday is DAY_OF_WEEK 1, which gives -1 and wraps to 6.
            if (weekday < 0) {
                weekday += 7;
            }
            int hourIndex = hour2Int(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
            int mode = bars[weekday].getMode()[hourIndex];
            if (isDemo) {
                for (int i = 0; i < group.childDevices.size(); i++) {
                    Inea inea = (Inea) group.childDevices.get(i);
                    inea.mode = mode;
                }
            } else {
                ConcurrentHashMap<String, Object> map = new ConcurrentHashMap<>();
                map.put("mode", mode);
                for (ChildDevice childDevice : group.childDevices) {
                    childDevice.device.write(map, Constants.SN_DEFAULT);
                }
            }
        }
        // Both the receiver path and the demo path reach this point, so the dialog is dismissed
        // only if it is still showing.
        if (upLoadingDialog.isShowing()) {
            upLoadingDialog.dismiss();
        }
        setResult(RESULT_OK);
        finish();
    }

    private void showErrorDialog() {
        if (upLoadingDialog.isShowing()) {
            upLoadingDialog.dismiss();
        }
        // The dialog is built once and reused. Its OK button retries the whole send through
        // sendData.
        if (errorDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.timing_error))
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            sendData();
                        }
                    });
            errorDialog = builder.create();
        }
        errorDialog.show();
    }

    // index of the half-hour slot (0..47) for the given time
    private int hour2Int(int hour, int minute) {
        // For example, 13:45 gives 13 * 2 + 1 = 27, and 13:10 gives 26.
        if (minute < 30) {
            return hour * 2;
        }
        return hour * 2 + 1;
    }

    private int idToIndex(int id) {
        // Returns -1 for any view that is not one of the seven bars; callers check the range
        // before using the index.
        int index;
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
            default:
                index = -1;
        }
        return index;
    }
}
