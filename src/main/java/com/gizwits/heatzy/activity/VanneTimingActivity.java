/*
 * Edits the weekly schedule of a group of Vanne devices through the group's head child. Seven
 * HoursSeekBar rows, one per day, show the half-hour modes of the program (P1 to P5) that each day
 * uses. The user picks a program with the P button and selects days. A bar is edited by tapping a
 * range and choosing a mode in the popup menu, or by dragging; the change is copied to the other
 * bars that share the program and stored back into the head child's program. Validating writes the
 * program to every child device and counts the successful replies that arrive by broadcast. It
 * then pushes the mode of the current time slot if the timer switch is on, and finishes.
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
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.heatzy.R;
import com.gizwits.heatzy.base.BaseActivity;
import com.gizwits.heatzy.bean.ChildDevice;
import com.gizwits.heatzy.bean.Group;
import com.gizwits.heatzy.bean.Vanne;
import com.gizwits.heatzy.fragment.DemoFragment;
import com.gizwits.heatzy.utils.Constants;
import com.gizwits.heatzy.utils.DataContainer;
import com.gizwits.heatzy.utils.Tools;
import com.gizwits.heatzy.widget.HourScaleView;
import com.gizwits.heatzy.widget.HoursSeekBar;
import com.gizwits.heatzy.widget.ModeMenuPopupWindow;

import java.util.concurrent.ConcurrentHashMap;

public class VanneTimingActivity extends BaseActivity implements HoursSeekBar.OnPeriodClickListener, HoursSeekBar.OnSelectedListener {
    private static final String TAG = "StonyTimingActivity";

    @BindView(R.id.root)
    View root;
    @BindView(R.id.iv_switch)
    ImageView ivSwitch;
    /**
     * The three day arrays and selDay share one index, 0 to 6, with 0 as Monday and 6 as Sunday,
     * the same order copyPDataToBar uses.
     */
    private HoursSeekBar[] bars = new HoursSeekBar[7];
    private FrameLayout[] flDays = new FrameLayout[7];
    private TextView[] tvDays = new TextView[7];
    private boolean[] selDay = new boolean[]{false, false, false, false, false, false, false};
    @BindView(R.id.tv_p)
    TextView tvP;
    @BindView(R.id.hour_scale)
    HourScaleView hourScale;
    /**
     * 0 means no program is chosen; 1 to 5 is the program being edited. Bars are editable only
     * while this is above 0.
     */
    private int pMode;
    private ModeMenuPopupWindow popupMenu;
    /**
     * The slot range from the last tap on a bar, kept until the popup reports a mode; -1 means no
     * range is pending.
     */
    private int from = -1;
    private int to = -1;
    /**
     * The day of the bar last touched, set in onSelected. It starts at 0, so a dismiss before any
     * touch saves Monday's bar.
     */
    private int curBarIndex;
    private Dialog upLoadingDialog;
    /**
     * The number of successful write replies since the last sendData call. It is compared against
     * the number of child devices.
     */
    private int cmdCount;
    private AlertDialog errorDialog;
    private Group group;
    private Vanne headChild;
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            GizWifiErrorCode result = (GizWifiErrorCode) intent.getSerializableExtra("result");
            if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                cmdCount++;
                // Once there are as many successes as child devices, every write is taken as done
                // and the activity moves on to push the current mode.
                if (cmdCount >= group.childDevices.size()) {
                    setCurrentMode();
                }
            } else {
                // A single failure shows the error dialog. Its OK button calls sendData, which
                // resets the count and writes to all devices again.
                showErrorDialog();
            }
        }
    };
    private boolean isDemo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_stony_timing);
        ButterKnife.bind(this);

        isDemo = getIntent().getBooleanExtra("is_demo", false);
        int index = getIntent().getIntExtra("index", 0);
        // The index must fall inside the list it points to; demo groups come from DemoFragment and
        // real groups from DataContainer.
        if (!isDemo && index >= 0 && index < DataContainer.getInstance().GROUP_LIST.size()) {
            group = DataContainer.getInstance().GROUP_LIST.get(index);
        } else if (isDemo && index >= 0 && index < DemoFragment.groups.size()) {
            group = DemoFragment.groups.get(index);
        } else {
            // Returns before the receiver is registered, which is why onDestroy catches the
            // unregister failure.
            finish();
            return;
        }

        // Every schedule change is made on this one child. The other children only receive its
        // data in sendData.
        headChild = (Vanne) group.getHeadChild();

        initView();
        showScheduler();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.BROADCAST_INEA_TIME);
        // Write replies for the program command arrive on this action and are counted by the
        // receiver.
        registerReceiver(receiver, filter);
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
        // The scale view and each bar have windows of their own, which are released before the
        // activity goes away.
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
        // Created once here and shown by sendData while writes are in flight.
        upLoadingDialog = Tools.createLoadingDialog(VanneTimingActivity.this, "VALIDATION EN COURS");
        ((TextView) findViewById(R.id.tv_title)).setText(group.name);

        bars[0] = (HoursSeekBar) findViewById(R.id.bar0);
        bars[1] = (HoursSeekBar) findViewById(R.id.bar1);
        bars[2] = (HoursSeekBar) findViewById(R.id.bar2);
        bars[3] = (HoursSeekBar) findViewById(R.id.bar3);
        bars[4] = (HoursSeekBar) findViewById(R.id.bar4);
        bars[5] = (HoursSeekBar) findViewById(R.id.bar5);
        bars[6] = (HoursSeekBar) findViewById(R.id.bar6);
        for (HoursSeekBar bar : bars) {
            // The bars stay locked until setBarsEnable finds a program chosen and the day
            // selected.
            bar.setEnabled(false);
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
                // The day comes from idToIndex and is -1 when the bar id is unknown, so an unknown
                // bar changes nothing.
                if (day < 0 || day > 6) {
                    return;
                }
                // For a selected day, the mode is applied to every selected day and to any
                // unselected day that already uses pMode, so all bars showing one program stay
                // identical. For example, with pMode 2, Monday and Tuesday selected, Friday on P2
                // and Sunday on P1, the range changes on Monday, Tuesday and Friday but not on
                // Sunday.
                if (selDay[day]) {
                    for (int i = 0; i < 7; i++) {
                        if (!selDay[i] && headChild.getPOfDay(i) != pMode) {
                            continue;
                        }
                        bars[i].setMode(from, to, mode);
                    }
                } else {
                    bars[day].setMode(from, to, mode);
                }
                // Clears the pending range so a later mode pick cannot reuse it.
                from = -1;
                to = -1;
            }
        });
        popupMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The menu also closes after a mode is picked, so this is where the edited bar is
                // saved as the data of program pMode.
                if (curBarIndex >= 0 && curBarIndex < 7 && pMode > 0) {
                    headChild.setMode(pMode, bars[curBarIndex].getMode());
                }
            }
        });

    }

    private void showScheduler() {
        for (int i = 0; i < 7; i++) {
            // A day with program 0 keeps whatever its bar already shows.
            if (headChild.getPOfDay(i) > 0) {
                bars[i].setMode(headChild.getMode(headChild.getPOfDay(i)));
            }
        }
        // timer_switch is 1 when on and 0 when off.
        ivSwitch.setSelected(headChild.timer_switch == 1);
    }

    @OnClick({R.id.fl_close, R.id.iv_switch, R.id.fl_ok, R.id.fl_p,
            R.id.fl_day0, R.id.fl_day1, R.id.fl_day2, R.id.fl_day3, R.id.fl_day4, R.id.fl_day5, R.id.fl_day6})
    void click(View v) {
        switch (v.getId()) {
            case R.id.fl_close:
                tryExit();
                break;
            case R.id.iv_switch:
                // Only the head child changes here; devices learn of it when the schedule is
                // validated.
                ivSwitch.setSelected(!ivSwitch.isSelected());
                if (ivSwitch.isSelected()) {
                    headChild.timer_switch = 1;
                } else {
                    headChild.timer_switch = 0;
                }
                break;
            case R.id.fl_ok:
                sendData();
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
        AlertDialog.Builder builder = new AlertDialog.Builder(VanneTimingActivity.this);
        builder.setMessage("ÊTES VOUS SUR DE VOULOIR QUITTER");
        builder.setPositiveButton(getString(R.string.valider1), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setResult(Activity.RESULT_CANCELED);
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
        // Each press moves one step through the cycle 0, 1, 2, 3, 4, 5 and back to 0.
        if (pMode < 5) {
            pMode++;
        } else {
            pMode = 0;
        }
        if (pMode >= 1 && pMode <= 5) {
            tvP.setText("P" + pMode);
            tvP.setSelected(true);
        } else {
            tvP.setText("P");
            tvP.setSelected(false);
        }
        setBarsEnable();
    }

    private void setBarsEnable() {
        for (int i = 0; i < 7; i++) {
            // With a program chosen, every selected day is reassigned to it, and its bar is
            // overwritten with that program's data.
            bars[i].setEnabled(pMode > 0 && selDay[i]);
            if (pMode > 0 && selDay[i]) {
                copyPDataToBar(i);
            }
        }
    }

    private void selectDay(int index) {
        // The new state is the opposite of the frame's current selected state, so a second tap
        // undoes the first.
        selDay[index] = !flDays[index].isSelected();
        flDays[index].setSelected(selDay[index]);
        if (selDay[index]) {
            tvDays[index].setTextColor(Color.WHITE);
        } else {
            tvDays[index].setTextColor(Color.BLACK);
        }
        setBarsEnable();
        // When pMode is 0, setBarsEnable skips this day, so this call is the one that writes
        // program 0 into the day.
        if (selDay[index]) {
            copyPDataToBar(index);
        }
    }

    @Override
    public void onClick(HoursSeekBar seekBar, int from, int to, int x, int y) {
        Log.i(TAG, "from = " + from + " to = " + to);
        this.from = from;
        this.to = to;
        // The day index goes with the popup, so onModeClick knows which bar the range belongs to.
        int index = idToIndex(seekBar.getId());
        popupMenu.showAtLocation(root, Gravity.LEFT | Gravity.TOP, x, y, index);
    }

    @Override
    public void onSelected(HoursSeekBar seekBar) {
        curBarIndex = idToIndex(seekBar.getId());
        //同步数据
        if (curBarIndex >= 0 && curBarIndex <= 6 && selDay[curBarIndex]) {
            // Follows the same sharing rule as onModeClick, but copies the whole mode array of the
            // touched bar instead of one range.
            for (int i = 0; i < 7; i++) {
                if (i == curBarIndex) continue;
                if (!selDay[i] && headChild.getPOfDay(i) != pMode) {
                    continue;
                }
                bars[i].setMode(seekBar.getMode());
            }
        }
        // A drag opens no mode menu, so the touched bar is stored as the current program here too.
        if (curBarIndex >= 0 && curBarIndex < 7 && pMode > 0) {
            headChild.setMode(pMode, bars[curBarIndex].getMode());
        }
    }

    /**
     * Assigns pMode as the day's program and then loads that program's stored modes into the day's
     * bar, in that order.
     */
    private void copyPDataToBar(int index) {
        switch (index) {
            case 0:
                headChild.Monday_mode = pMode;
                break;
            case 1:
                headChild.Tuesday_mode = pMode;
                break;
            case 2:
                headChild.Wednesday_mode = pMode;
                break;
            case 3:
                headChild.Thursday_mode = pMode;
                break;
            case 4:
                headChild.Friday_mode = pMode;
                break;
            case 5:
                headChild.Saturday_mode = pMode;
                break;
            case 6:
                headChild.Sunday_mode = pMode;
                break;
        }
        bars[index].setMode(headChild.getMode(pMode));
    }

    private void sendData() {
        // Resetting here lets a resend after an error count from zero.
        cmdCount = 0;
        upLoadingDialog.show();
        if (isDemo) {
            // Demo groups have no devices, so the head child's program data is copied straight
            // into each child and no reply is awaited.
            for (int i = 0; i < group.childDevices.size(); i++) {
                ((Vanne) group.childDevices.get(i)).setPData(headChild);
            }
            setCurrentMode();
        }else{
        	// One command map is built from the head child and written to every device; each
        	// device's reply arrives through the receiver.
        	ConcurrentHashMap<String, Object> cmd = headChild.getPCmd();
            for (ChildDevice cd : group.childDevices) {
                cd.device.write(cmd, Constants.SN_INEA_TIME);
            }
        }
    }

    private void setCurrentMode() {
        if (ivSwitch.isSelected()) {
            // next[0] selects the day's bar, and next[1] and next[2] are turned into a half-hour
            // slot by hour2Int.
            int[] next = Tools.getNextMin();
            int slot = hour2Int(next[1], next[2]);
            // The mode is read from the bar on screen, not from the head child, for the slot at
            // the time given by Tools.getNextMin.
            int mode = bars[next[0]].getMode()[slot];
            if (isDemo) {
                for(int i = 0; i < group.childDevices.size(); i++) {
                    ((Vanne) group.childDevices.get(i)).mode = mode;
                }
            }else{
            	ConcurrentHashMap<String, Object> cmd = new ConcurrentHashMap<String, Object>();
                cmd.put("mode", mode);
                for (ChildDevice cd : group.childDevices) {
                    cd.device.write(cmd, Constants.SN_DEFAULT);
                }
            }
        }
        if (upLoadingDialog.isShowing()) {
            upLoadingDialog.dismiss();
        }
        // RESULT_OK is returned whether or not the timer switch is on.
        setResult(Activity.RESULT_OK);
        finish();
    }

    private void showErrorDialog() {
        // Built once, so failures from several devices show one dialog and resend once.
        if (errorDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(VanneTimingActivity.this);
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

    /**
     * Maps a time to a half-hour slot, where h*2 is the slot that starts on the hour. For example,
     * 7:10 gives 14 and 7:45 gives 15; hours 0 to 23 give slots 0 to 47.
     */
    private int hour2Int(int h, int min) {
        if (min < 30) {
            return h * 2;
        } else {
            return h * 2 + 1;
        }
    }

    /**
     * Returns -1 for any id that is not one of the seven bars, and callers check for that.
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
