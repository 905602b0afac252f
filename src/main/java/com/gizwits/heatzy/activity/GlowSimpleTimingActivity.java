/*
 * Edits and sends a weekly heating schedule for one device group: seven HoursSeekBar rows, one per
 * day starting Monday, each holding 48 half-hour mode slots loaded from the group's head child.
 * The user selects days, taps a period on a bar to choose its mode from a popup, or cycles preset
 * "P" patterns, and edits on one selected day are copied to the other selected days. OK copies the
 * bars back into the head child and writes the schedule to every child device; a broadcast
 * receiver counts successful replies and, once all children have answered, optionally pushes the
 * mode for the current slot and closes. In demo mode the children are updated in memory instead.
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
import com.gizwits.heatzy.bean.GlowSimple;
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

/**
 * Registered as both listeners on every bar, so period taps open the mode popup and finished
 * selections propagate across selected days.
 */
public class GlowSimpleTimingActivity extends BaseActivity implements HoursSeekBar.OnPeriodClickListener
        , HoursSeekBar.OnSelectedListener {
    private static final String TAG = "GlowTimingActivity";

    @BindView(R.id.root)
    View root;
    @BindView(R.id.iv_switch)
    ImageView ivSwitch;
    @BindView(R.id.tv_p)
    TextView tvP;
    @BindView(R.id.hour_scale)
    HourScaleView hourScale;

    /**
     * All four arrays are indexed by day, 0 for Monday through 6 for Sunday, matching the order
     * setCurrentMode uses.
     */
    private HoursSeekBar[] bars = new HoursSeekBar[7];
    private FrameLayout[] flDays = new FrameLayout[7];
    private TextView[] tvDays = new TextView[7];
    private boolean[] selDay = new boolean[]{false, false, false, false, false, false, false};
    /**
     * from and to hold the slot range of the last tapped period until the popup applies a mode; -1
     * means none is pending.
     */
    private int from = -1;
    private int to = -1;
    /**
     * Snapshot of each day as loaded in showScheduler; it is not updated by edits, so cycling P
     * back to 0 restores the loaded slots on selected days.
     */
    private int[][] customHoursMode = new int[7][48]; // 每天原有的模式条

    private ModeMenuPopupWindow popupMenu;

    /**
     * Cycles 0 to 9 in setP; 0 means the bars show custom or restored data rather than a preset.
     */
    private int pMode; //专用模式编号( 1~9专用模式,0无专用模式)

    private Dialog upLoadingDialog;
    private AlertDialog errorDialog;
    private boolean isDemo;//是否为Demo模式

    private Group group;
    /**
     * Source of the loaded schedule and the object that collects the edited schedule before it is
     * sent.
     */
    private GlowSimple headChild;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stony_timing);
        ButterKnife.bind(this);

        isDemo = getIntent().getBooleanExtra("is_demo", false);
        int groupIndex = getIntent().getIntExtra("index", 0);
        // The index is range-checked against whichever list the mode selects; an out-of-range
        // index goes to the else branch.
        if (!isDemo && groupIndex >= 0 && groupIndex < DataContainer.getInstance().GROUP_LIST.size()) {
            group = DataContainer.getInstance().GROUP_LIST.get(groupIndex);
        } else if (isDemo && groupIndex >= 0 && groupIndex < DemoFragment.groups.size()) {
            group = DemoFragment.groups.get(groupIndex);
        } else {
            // 未注册的广播不能在 onDestroy 中注销
            receiver = null;
            // Returning before initView leaves the bars null, which onDestroy tolerates; receiver
            // is nulled first so onDestroy does not unregister a receiver that was never
            // registered.
            finish();
            return;
        }

        // The cast assumes the head child is a GlowSimple; any other type throws
        // ClassCastException here.
        headChild = (GlowSimple) group.getHeadChild();
        // initView must run first because showScheduler reads the bars it fills.
        initView();
        showScheduler();

        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.BROADCAST_GLOW_TIME);
        registerReceiver(receiver, filter);

        pMode = 0;
        tvP.setText("P");
        tvP.setSelected(false);
    }

    /**
     * Counts successful write replies; when the count reaches the number of child devices, for
     * example the third success in a three-device group, it applies the current mode and finishes.
     * Any non-success result shows the retry dialog instead.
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

    @Override
    protected void onDestroy() {
        if (receiver != null) {
            unregisterReceiver(receiver);
        }

        // Both the scale and the bars own popup windows that are released here; the bar null check
        // covers the early finish in onCreate.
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

        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(group.name);

        bars[0] = (HoursSeekBar) findViewById(R.id.bar0);
        bars[1] = (HoursSeekBar) findViewById(R.id.bar1);
        bars[2] = (HoursSeekBar) findViewById(R.id.bar2);
        bars[3] = (HoursSeekBar) findViewById(R.id.bar3);
        bars[4] = (HoursSeekBar) findViewById(R.id.bar4);
        bars[5] = (HoursSeekBar) findViewById(R.id.bar5);
        bars[6] = (HoursSeekBar) findViewById(R.id.bar6);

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

        // The popup receives the day index of the tapped bar; if that day is selected, the chosen
        // mode fills from..to on every selected day, otherwise only on the tapped bar, and the
        // pending range is then cleared.
        popupMenu = new ModeMenuPopupWindow(this);
        popupMenu.setOnModeClickListener(new ModeMenuPopupWindow.OnModeClickListener() {
            @Override
            public void onModeClick(int mode, int index) {
                if (index < 0 || index > 6) {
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

        // Demo groups skip the scale's time marker, which is set from the head child's reported
        // hour and minute.
        if (!isDemo) {
            hourScale.refreshCurTime(headChild.hour, headChild.minute);
        }
    }

    private void showScheduler() {
        for (int i = 0; i < 7; i++) {
            bars[i].setMode(headChild.getPData(i));
            // Copies exactly 48 slots per day into the snapshot used when P returns to 0.
            System.arraycopy(bars[i].getMode(), 0, customHoursMode[i], 0, 48);
        }
        ivSwitch.setSelected(headChild.derog_mode == 1);
    }

    @OnClick({R.id.fl_close, R.id.fl_ok, R.id.fl_p, R.id.iv_switch
            , R.id.fl_day0, R.id.fl_day1, R.id.fl_day2, R.id.fl_day3
            , R.id.fl_day4, R.id.fl_day5, R.id.fl_day6})
    void click(View v) {
        switch (v.getId()) {
            case R.id.fl_close:
                tryExit();
                break;
            case R.id.iv_switch:
                // The toggle writes derog_mode into the head child at once; switching on also sets
                // on_off, and the switch state later decides whether setCurrentMode pushes a mode.
                ivSwitch.setSelected(!ivSwitch.isSelected());
                if (ivSwitch.isSelected()) {
                    headChild.derog_mode = 1;
                    headChild.on_off = true;
                } else {
                    headChild.derog_mode = 0;
                }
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
            case R.id.fl_ok:
                sendData();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        tryExit();
    }

    /**
     * Positive choice leaves with RESULT_CANCELED; the negative button only closes the dialog and
     * keeps the screen open.
     */
    private void tryExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(GlowSimpleTimingActivity.this);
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
        // A preset is applied only to selected days, so with none selected the P button does
        // nothing.
        if (!selDay[0] && !selDay[1] && !selDay[2] && !selDay[3] && !selDay[4] && !selDay[5]&& !selDay[6]){
            return;
        }

        // Steps 0, 1, ... 9 and wraps to 0; each press moves one step.
        if (pMode < 9) {
            pMode++;
        } else {
            pMode = 0;
        }

        int[] modes = new int[48];
        // Every preset starts as all eco and then marks inclusive slot ranges comfort; P1 marks
        // slots 12 to 46, that is 06:00 to 23:30. pMode 5 has no case, so P5 stays all eco.
        setDayMode(modes, 0, 47, HoursSeekBar.modeEco);

        switch (pMode) {
            case 1: //1专用模式
                setDayMode(modes, 12, 46, HoursSeekBar.modeComfort);
                break;
            case 2: //2专用模式
                setDayMode(modes, 0, 12, HoursSeekBar.modeComfort);
                setDayMode(modes, 38, 47, HoursSeekBar.modeComfort);
                break;
            case 3://3专用模式
                setDayMode(modes, 12, 20, HoursSeekBar.modeComfort);
                setDayMode(modes, 32, 46, HoursSeekBar.modeComfort);
                break;
            case 4:
                setDayMode(modes, 12, 20, HoursSeekBar.modeComfort);
                setDayMode(modes, 24, 30, HoursSeekBar.modeComfort);
                setDayMode(modes, 32, 46, HoursSeekBar.modeComfort);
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
            default://没有专有模式
                break;
        }

        // Presets 1 to 9 replace the selected days with the built pattern; 0 restores each
        // selected day from its loaded snapshot.
        if (pMode >= 1 && pMode <= 9) {
            tvP.setText("P" + pMode);
            tvP.setSelected(true);

            for (int i = 0; i < 7; i++) {
                if (selDay[i]) {
                    bars[i].setMode(modes);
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

    //modes 专用的模式条 , indexStart 开始设置的模式条位置 indexEnd 结束设置的模式条位置 mode 模式的类型
    private void setDayMode(int[] modes, int indexStart, int indexEnd, int mode) {
        for (int i = indexStart; i <= indexEnd; i++) {
            modes[i] = mode;
        }
    }

    private void selectDay(int index) {
        // The new state is the inverse of the frame's current selection, so selDay and the frame
        // stay in step.
        selDay[index] = !flDays[index].isSelected();
        flDays[index].setSelected(selDay[index]);
        if (selDay[index]) {
            tvDays[index].setTextColor(Color.WHITE);
        } else {
            tvDays[index].setTextColor(Color.BLACK);

            // Only deselection can leave no day selected, so only that path checks whether to
            // clear the P label.
            tryResetP();
        }
    }

    // 判断是否有选中
    private void tryResetP() {
        // Clears only pMode and the label; the bars keep whatever pattern they show.
        boolean curSelect = selDay[0] || selDay[1] || selDay[2] || selDay[3]
                || selDay[4] || selDay[5] || selDay[6];
        if (!curSelect) { // 无选择
            pMode = 0;
            tvP.setText("P");
            tvP.setSelected(false);
        }
    }

    @Override
    public void onClick(HoursSeekBar view, int from, int to, int lx, int ly) {
        Log.i(TAG, "from = " + from + " to = " + to);

        // Stored for the popup listener, which applies the chosen mode to this range once the user
        // picks one.
        this.from = from;
        this.to = to;

        int index = idToIndex(view.getId());
        // Shows the menu at the touch coordinates relative to root; an unknown bar id gives index
        // -1, which the popup listener ignores.
        popupMenu.showAtLocation(root, Gravity.LEFT | Gravity.TOP, lx, ly, index);
    }

    private int curBarIndex; // 当前操作的模式条

    @Override
    public void onSelected(HoursSeekBar view) {
        curBarIndex = idToIndex(view.getId());
        // Only a selected day propagates: its full 48-slot row is copied to every other selected
        // day, keeping them identical.
        if (curBarIndex >= 0 && curBarIndex <= 6 && selDay[curBarIndex]) {
            for (int i = 0; i < 7; i++) {
                if (i != curBarIndex && selDay[i]) {
                    bars[i].setMode(view.getMode());
                }
            }
        }
    }

    private int cmdCount;//指令发送数量

    private void sendData() {
        // Reset before each send, including a retry from the error dialog, so replies from an
        // earlier attempt only count toward the current one if they arrive after it.
        cmdCount = 0;

        upLoadingDialog.show();

        //保存定时数据到主设备
        for (int i = 0; i < 7; i++) {
            // The head child is updated before sending, so the command built from it carries the
            // edited bars.
            headChild.setMode(i, bars[i].getMode());
        }

        if (isDemo) {
            //案例程序模拟程序更改参数
            for (int i = 0; i < group.childDevices.size(); i++) {
                GlowSimple child = (GlowSimple) group.childDevices.get(i);
                child.setPData(headChild);
            }
            setCurrentMode();
        } else {
            ConcurrentHashMap<String, Object> cmd = headChild.getPCmd();

            Calendar c = Calendar.getInstance();
            // Calendar gives Sunday 1 to Saturday 7; this maps Monday 2 to 1 and Sunday 1 to 7,
            // for example (1 + 5) % 7 + 1 = 7.
            int week = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int min = c.get(Calendar.MINUTE);
            cmd.put("week", week);
            cmd.put("hour", hour);
            cmd.put("minute", min);

            for (ChildDevice device : group.childDevices) {
                // Replies arrive asynchronously as BROADCAST_GLOW_TIME broadcasts handled by
                // receiver, which decides when to finish.
                device.device.write(cmd, Constants.SN_GLOW_TIME);
            }
        }
    }

    private void setCurrentMode() {

        // With the switch on, the mode for the slot one minute from now is sent so the devices
        // match the new schedule immediately; with it off the screen just closes.
        if (ivSwitch.isSelected()) {
            //获取手机时间
            Calendar calendar = Calendar.getInstance();
            //设置一分钟
            calendar.add(Calendar.MINUTE, 1);
            //转换为周
            int whichDay = calendar.get(Calendar.DAY_OF_WEEK) - 2;
            // DAY_OF_WEEK minus 2 gives Monday 0 to Saturday 5 and Sunday -1, which wraps to 6.
            // Sunday 23:59 plus one minute becomes Monday 00:00, so whichDay 0 and slot 0.
            if (whichDay < 0) {
                whichDay += 7;
            }
            //判断所设置的当前分钟与一天总分钟的关系
            int slot = hour2Int(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
            int mode = bars[whichDay].getMode()[slot];

            if (isDemo) {
                //案例程序模拟程序更改参数
                for (int i = 0; i < group.childDevices.size(); i++) {
                    GlowSimple child = (GlowSimple) group.childDevices.get(i);
                    child.mode = mode;
                }
            } else {
                ConcurrentHashMap<String, Object> cmd = new ConcurrentHashMap<>();
                cmd.put("mode", mode);

                for (ChildDevice device : group.childDevices) {
                    device.device.write(cmd, Constants.SN_DEFAULT);
                }
            }
        }

        // The loading dialog is closed before finishing in both demo and device paths.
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
        // The dialog is built once and reused; its OK button repeats the whole send through
        // sendData.
        if (errorDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.timing_error))
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            sendData(); // 重新发送数据
                        }
                    });
            errorDialog = builder.create();
        }
        errorDialog.show();
    }

    /**
     * Maps a time to its half-hour slot: 14:45 gives 1 + 28 = 29, 14:10 gives 28, and 23:59 gives
     * 47, the last slot.
     */
    private int hour2Int(int hour, int minute) {
        if (minute >= 30) {
            return 1 + hour * 2;
        } else {
            return hour * 2;
        }
    }

    /**
     * Returns -1 for any id that is not one of the seven bars; onSelected and the popup listener
     * both skip out-of-range indexes.
     */
    private int idToIndex(int viewId) {
        switch (viewId) {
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
        return -1; // 无效
    }

}
