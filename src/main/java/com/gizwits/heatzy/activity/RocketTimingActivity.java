/*
 * Edits a weekly heating schedule for one group of devices: seven bars, one per day starting on
 * Monday, each hold 48 half-hour slots that are each set to a mode. onCreate picks the group from
 * the live list or the demo list using the "index" extra, loads each day from the head child and
 * registers a receiver for write acknowledgements. The day toggles mark days whose bars are edited
 * together, and the P button cycles through fixed patterns that are applied to the selected days.
 * On OK, sendData writes the bars into the head child and then either copies them to every demo
 * child or sends them to every real device. Once the writes are done, setCurrentMode applies the
 * mode for the next minute if the timer is on, and the activity closes with RESULT_OK.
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
import com.gizwits.heatzy.bean.ChildDevice;
import com.gizwits.heatzy.bean.Group;
import com.gizwits.heatzy.bean.ROCKET;
import com.gizwits.heatzy.fragment.DemoFragment;
import com.gizwits.heatzy.utils.Constants;
import com.gizwits.heatzy.utils.DataContainer;
import com.gizwits.heatzy.utils.Tools;
import com.gizwits.heatzy.widget.HourScaleView;
import com.gizwits.heatzy.widget.HoursSeekBar;
import com.gizwits.heatzy.widget.ModeMenuPopupWindow;

import java.util.Calendar;
import java.util.concurrent.ConcurrentHashMap;

public class RocketTimingActivity extends BaseActivity implements HoursSeekBar.OnPeriodClickListener, HoursSeekBar.OnSelectedListener {
    private final static String TAG = "StonyTimingActivity";
    @BindView(R.id.root)
    View root;
    @BindView(R.id.iv_switch)
    ImageView ivSwitch;
    @BindView(R.id.tv_p)
    TextView tvP;

    @BindView(R.id.hour_scale)
    HourScaleView hourScale;
    /**
     * Index 0 is Monday through 6 for Sunday, which matches the DAY_OF_WEEK - 2 mapping in
     * setCurrentMode; the entries are filled in initView.
     */
    private HoursSeekBar[] bars = new HoursSeekBar[7];
    private FrameLayout[] flDays = new FrameLayout[7];
    private TextView[] tvDays = new TextView[7];
    /**
     * Days toggled by the day buttons; an edit to a selected day's bar is mirrored to every other
     * selected day.
     */
    private boolean[] selDay = new boolean[]{false, false, false, false, false, false, false};

    private ROCKET headChild;
    private Group group;
    private Dialog upLoadingDialog;
    private AlertDialog errorDialog;
    private ModeMenuPopupWindow popupMenu;

    /**
     * Number of successful write acknowledgements since the last sendData, compared against the
     * number of child devices.
     */
    private int cmdCount;
    /**
     * pMode is the P pattern shown, with 0 meaning none; from and to hold the slot range of the
     * last tapped period and are -1 when none is pending.
     */
    private int pMode, from = -1, to = -1, curBarIndex;

    private boolean isDemo;
    private boolean receiverRegistered;
    /**
     * Snapshot of each day's 48 slots as loaded, restored when the P cycle wraps back to 0.
     */
    private int[][] customHoursMode = new int[7][48];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stony_timing);
        ButterKnife.bind(this);
        isDemo = getIntent().getBooleanExtra("is_demo", false);
        int position = getIntent().getIntExtra("index", 0);

        // An index outside the chosen list finishes the activity before the receiver is
        // registered, which is why onDestroy checks receiverRegistered.
        if (!isDemo && position >= 0 && position < DataContainer.getInstance().GROUP_LIST.size()) {
            group = DataContainer.getInstance().GROUP_LIST.get(position);
        } else if (isDemo && position >= 0 && position < DemoFragment.groups.size()) {
            group = DemoFragment.groups.get(position);
        } else {
            finish();
            return;
        }
        // The head child's schedule is the one shown and edited; the other children only receive
        // copies when it is sent.
        headChild = (ROCKET) group.getHeadChild();
        initView();
        showScheduler();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.BROADCAST_INEA_TIME);
        registerReceiver(receiver, filter);
        receiverRegistered = true;

        pMode = 0;
        tvP.setText("P");
        tvP.setSelected(false);
    }

    @Override
    protected void onDestroy() {
        // Skips unregistering when onCreate returned early without registering.
        if (receiver != null && receiverRegistered) {
            unregisterReceiver(receiver);
            receiverRegistered = false;
        }
        if (hourScale != null) {
            hourScale.releaseWindow();
        }
        // Entries stay null if initView never ran.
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
        bars[0] = findViewById(R.id.bar0);
        bars[1] = findViewById(R.id.bar1);
        bars[2] = findViewById(R.id.bar2);
        bars[3] = findViewById(R.id.bar3);
        bars[4] = findViewById(R.id.bar4);
        bars[5] = findViewById(R.id.bar5);
        bars[6] = findViewById(R.id.bar6);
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
        // Applies the chosen mode to the range stored by onClick. If the tapped bar's day is
        // selected, the mode goes to every selected day; otherwise it goes only to that bar. The
        // range is then cleared so it is not reused.
        popupMenu.setOnModeClickListener(new ModeMenuPopupWindow.OnModeClickListener() {
            @Override
            public void onModeClick(int mode, int index) {
                // index is -1 when the tapped view was not one of the seven bars.
                if(index <0 || index > 6){
                    return;
                }
                if (selDay[index]) {
                    for (int i = 0; i < 7; i++) {
                        if (selDay[i]) {
                            bars[i].setMode(from, to, mode);
                        }
                    }
                } else {
                    bars[index].setMode(from, to, mode);
                }

                from = -1;
                to = -1;
            }
        });
        // Only set outside demo mode; the head child's hour is passed halved.
        if (!isDemo) {
            hourScale.refreshCurTime(headChild.hour / 2, headChild.minute);
        }

    }

    //显示定时状态
    private void showScheduler() {
        for (int i = 0; i < 7; i++) {
            // Each day's slot data comes from the head child's stored schedule for that day index.
            bars[i].setMode(headChild.getPData(i));
            //保存一份定制的设置
            System.arraycopy(bars[i].getMode(), 0, customHoursMode[i], 0, 48);
        }
        ivSwitch.setSelected(headChild.timer_switch == 1);
    }

    @OnClick({R.id.fl_close, R.id.fl_ok, R.id.iv_switch, R.id.fl_p
            , R.id.fl_day0, R.id.fl_day1, R.id.fl_day2, R.id.fl_day3
            , R.id.fl_day4, R.id.fl_day5, R.id.fl_day6
    })
    void click(View v) {
        switch (v.getId()) {
            case R.id.fl_close:
                tryExit();
                break;
            case R.id.fl_ok:
                sendData();
                break;
            case R.id.iv_switch:
                // Records the new state on the head child at once, before OK is pressed;
                // setCurrentMode later reads the switch view, not this field.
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

    //尝试退出编辑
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

    //头部P模式
    private void setP() {
        // Does nothing unless at least one day is selected, since patterns are applied only to
        // selected days.
        if (!selDay[0] && !selDay[1] && !selDay[2] && !selDay[3] && !selDay[4] && !selDay[5] && !selDay[6]) {
            return;
        }
        // Cycles from 0 to 9 and wraps: from 9 the next press returns to 0.
        if (pMode < 9) {
            pMode++;
        } else {
            pMode = 0;
        }

        int[] data = new int[48];
        // Every pattern starts as all eco. Ranges are inclusive half-hour slot indexes, so pattern
        // 1 (slots 12 to 46) gives comfort from 06:00 to 23:30 and eco otherwise. Pattern 5 stays
        // all eco and pattern 6 is all comfort.
        setDayMode(data, 0, 47, HoursSeekBar.modeEco);
        switch (pMode) {
            case 1:
                setDayMode(data, 12, 46, HoursSeekBar.modeComfort);
                break;
            case 2:
                setDayMode(data, 0, 12, HoursSeekBar.modeComfort);
                setDayMode(data, 38, 47, HoursSeekBar.modeComfort);
                break;
            case 3:
                setDayMode(data, 12, 20, HoursSeekBar.modeComfort);
                setDayMode(data, 32, 46, HoursSeekBar.modeComfort);
                break;
            case 4:
                setDayMode(data, 12, 20, HoursSeekBar.modeComfort);
                setDayMode(data, 24, 30, HoursSeekBar.modeComfort);
                setDayMode(data, 32, 46, HoursSeekBar.modeComfort);
                break;
            case 5:
                break;
            case 6:
                setDayMode(data, 0, 47, HoursSeekBar.modeComfort);
                break;
            case 7:
                setDayMode(data, 32, 46, HoursSeekBar.modeComfort);
                break;
            case 8:
                setDayMode(data, 12, 26, HoursSeekBar.modeComfort);
                break;
            case 9:
                setDayMode(data, 16, 36, HoursSeekBar.modeComfort);
                break;
        }
        if (pMode >= 1 && pMode <= 9) {
            tvP.setText("P" + pMode);
            tvP.setSelected(true);
            for (int i = 0; i < 7; i++) {
                if (selDay[i]) {
                    bars[i].setMode(data);
                }
            }
        } else {
            // pMode 0 restores the snapshot taken at load, not any manual edits made since then.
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
     * Sets data[from..to] to mode, with both ends included; the parameters shadow the fields of
     * the same names.
     */
    private void setDayMode(int[] data, int from, int to, int mode) {
        for (int i = from; i <= to; i++) {
            data[i] = mode;
        }
    }

    //选择日期，编辑相同
    private void selectDay(int dayIndex) {
        // The new state is the inverse of the frame's selected flag, and selDay mirrors it.
        selDay[dayIndex] = !flDays[dayIndex].isSelected();
        flDays[dayIndex].setSelected(selDay[dayIndex]);
        if (selDay[dayIndex]) {
            tvDays[dayIndex].setTextColor(0xffffffff);
        } else {
            tvDays[dayIndex].setTextColor(0xff000000);
            // Deselecting may leave no day selected, in which case the P label is reset.
            tryResetP();
        }

    }

    //尝试重置P
    private void tryResetP() {
        // Only resets pMode and the label; the bars keep whatever pattern they currently show.
        boolean reset = false;
        if (!selDay[0] && !selDay[1] && !selDay[2] && !selDay[3] && !selDay[4] && !selDay[5] && !selDay[6]) {
            reset = true;
        }
        //全部未被选中
        if (reset) {
            pMode = 0;
            tvP.setText("P");
            tvP.setSelected(false);
        }
    }

    @Override
    public void onClick(HoursSeekBar hoursSeekBar, int from, int to, int x, int y) {
        Log.i(TAG, "from = " + from + " to = " + to);
        // Remembers the tapped slot range for the popup's listener, which reads it when a mode is
        // picked.
        this.from = from;
        this.to = to;
        // The bar index travels with the popup so the listener knows which day was tapped.
        int index = idToIndex(hoursSeekBar.getId());
        //弹菜单
        popupMenu.showAtLocation(root, Gravity.TOP | Gravity.LEFT, x, y, index);
    }

    @Override
    public void onSelected(HoursSeekBar hoursSeekBar) {
        curBarIndex = idToIndex(hoursSeekBar.getId());
        if (curBarIndex < 0 || curBarIndex > 6) {
            return;
        }
        if (selDay[curBarIndex]) {
            for (int i = 0; i < 7; i++) {
                if (i != curBarIndex && selDay[i]) {
                    bars[i].setMode(hoursSeekBar.getMode());
                }

            }
        }
    }

    /**
     * Copies all seven bars into the head child first, so both branches use the edited schedule.
     * Demo groups are updated in memory and closed at once; real groups get one write per child,
     * and completion waits for the receiver.
     */
    private void sendData() {
        // Reset so that a retry from the error dialog counts acknowledgements from zero.
        cmdCount = 0;
        upLoadingDialog.show();
        for (int i = 0; i < 7; i++) {
            headChild.setMode(i, bars[i].getMode());
        }
        if (isDemo) {
            for (int i = 0; i < group.childDevices.size(); i++) {
                ROCKET rocket = (ROCKET) group.childDevices.get(i);
                rocket.setPData(headChild);
            }
            setCurrentMode();
        } else {
            final ConcurrentHashMap<String, Object> hashMap = headChild.getPCmd();
            Calendar calendar = Calendar.getInstance();
            // Maps Calendar's Sunday=1..Saturday=7 to Monday=1..Sunday=7: Monday (2) gives
            // (2+5)%7+1 = 1, and Sunday (1) gives 6+1 = 7.
            hashMap.put("week", (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1);
            hashMap.put("hour", calendar.get(Calendar.HOUR_OF_DAY));
            hashMap.put("minute", calendar.get(Calendar.MINUTE));
            for (ChildDevice device : group.childDevices) {
                // Each write is acknowledged through a broadcast that the receiver handles.
                device.device.write(hashMap, Constants.SN_INEA_TIME);
            }
        }
    }

    /**
     * Reached once every child write succeeds, or directly from sendData in demo mode.
     */
    private void setCurrentMode() {
        if (ivSwitch.isSelected()) {
            //设置当前模式
            Calendar calendar = Calendar.getInstance();
            // Looks one minute ahead, so a send at 13:59 uses the 14:00 slot, index 28.
            calendar.add(Calendar.MINUTE, 1);
            // DAY_OF_WEEK minus 2 makes Monday 0; Sunday (1) gives -1, which is wrapped to 6.
            int curDay = calendar.get(Calendar.DAY_OF_WEEK) - 2;
            if (curDay < 0) {
                curDay += 7;
            }
            int curPeriod = hour2Int(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
            // Reads from the bars, which hold the schedule just sent.
            int curMode = bars[curDay].getMode()[curPeriod];
            if (isDemo) {
                for (int i = 0; i < group.childDevices.size(); i++) {
                    ROCKET rocket = (ROCKET) group.childDevices.get(i);
                    rocket.mode = curMode;
                }
            } else {
                ConcurrentHashMap<String, Object> modeHash = new ConcurrentHashMap<>();
                modeHash.put("mode", curMode);
                for (ChildDevice device : group.childDevices) {
                    //如果定时开启，就需要发送一条当前模式，
                    device.device.write(modeHash, Constants.SN_DEFAULT);
                }
            }
        }
        // Dismisses the dialog, sets the result and finishes whether or not the timer is on; the
        // mode writes above are not awaited.
        if (upLoadingDialog.isShowing()) {
            upLoadingDialog.dismiss();
        }
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Built once and reused; pressing OK calls sendData again, which resends to every child, not
     * only to the one that failed.
     */
    private void showErrorDialog() {
        if (upLoadingDialog.isShowing()) {
            upLoadingDialog.dismiss();
        }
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

    //应答结果接受
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing or failed result shows the error dialog; successes are counted only by
            // number, not matched to devices.
            GizWifiErrorCode errorCode = (GizWifiErrorCode) intent.getSerializableExtra("result");
            if (errorCode == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                cmdCount++;
                // When the count reaches the number of children, all writes are treated as done.
                if (cmdCount >= group.childDevices.size()) {
                    setCurrentMode();
                }
            } else {
                showErrorDialog();
            }
        }
    };

    private int hour2Int(int hour, int minute) {
        // Half-hour slot index from 0 to 47: 07:29 gives 14 and 07:30 gives 15.
        return minute < 30 ? (hour * 2) : (hour * 2 + 1);
    }

    private int idToIndex(int id) {
        // Stays -1 for any id other than the seven bars, so callers check the range.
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
