/*
 * Lets the user edit a weekly heating schedule for a group whose head child is a UP, then pushes
 * it to every child device. The group comes from DataContainer or, in demo mode, from
 * DemoFragment, and the head child's stored profiles fill seven HoursSeekBar rows, one per day.
 * The user picks a profile number P1–P5 with setP and toggles days. Edits made on a bar through
 * the popup menu or by dragging spread to the other selected days and to days already using that
 * profile, and are written back into the head child. On confirm, sendData writes the profile
 * command to each child and the receiver counts successful replies; once all have arrived,
 * setCurrentMode pushes the mode for the coming half hour and closes the screen.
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
import com.gizwits.heatzy.bean.UP;
import com.gizwits.heatzy.fragment.DemoFragment;
import com.gizwits.heatzy.utils.Constants;
import com.gizwits.heatzy.utils.DataContainer;
import com.gizwits.heatzy.utils.Tools;
import com.gizwits.heatzy.widget.HourScaleView;
import com.gizwits.heatzy.widget.HoursSeekBar;
import com.gizwits.heatzy.widget.UPMenuPopupWindow;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Receives period taps and drag selections from all seven bars; bar index 0 is Monday through 6
 * for Sunday, matching copyPDataToBar.
 */
public class UPTimingActivity extends BaseActivity implements HoursSeekBar.OnPeriodClickListener, HoursSeekBar.OnSelectedListener {
    private final static String TAG = "StonyTimingActivity";

    @BindView(R.id.iv_switch)
    ImageView       ivSwitch;

    @BindView(R.id.tv_p)
    TextView        tvP;

    @BindView(R.id.hour_scale)
    HourScaleView   hourScale;

    @BindView(R.id.root)
    View            root;

    /**
     * Reset to zero by sendData and compared against the number of child devices in the receiver.
     */
    private int cmdCount;       // 返回计数，检查是下发正确
    private Dialog upLoadingDialog;
    private Group group;
    private UP headChild;
    private boolean isDemo;
    private boolean receiverRegistered;

    /**
     * Profile being edited: 0 means none and leaves every bar disabled, while 1 to 5 select a
     * profile stored in the head child; setP cycles it.
     */
    private int pMode;
    private HoursSeekBar[]  bars    = new HoursSeekBar[7];
    private FrameLayout[]   flDays  = new FrameLayout[7];
    private TextView[]      tvDays  = new TextView[7];
    /**
     * Days the user has toggled on; a bar is editable only when its day is selected and pMode is
     * above 0.
     */
    private boolean[]       selDay  = new boolean[]{false, false, false, false, false, false, false};

    private UPMenuPopupWindow popupMenu;
    /**
     * Half-hour range of the last tapped period, kept until the popup reports a mode; -1 marks
     * that no range is pending.
     */
    private int from    = -1;
    private int to      = -1;
    /**
     * Bar last reported by onSelected; it stays 0 until the first drag, and the popup dismiss
     * handler saves this bar's data.
     */
    private int curBarIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stony_timing);
        ButterKnife.bind(this);

        isDemo = getIntent().getBooleanExtra("is_demo", false);		//判断是否为demo界面
        int index = getIntent().getIntExtra("index", 0);			//获取进入具体群组的position

        // An out-of-range index, including a negative one, closes the screen before any view is
        // set up; later code dereferences group and headChild without checks.
        if(!isDemo && index >= 0 && index < DataContainer.getInstance().GROUP_LIST.size()) {
            group = DataContainer.getInstance().GROUP_LIST.get(index);
        } else if(isDemo && index >= 0 && index < DemoFragment.groups.size()) {
            group = DemoFragment.groups.get(index);
        } else {
            finish();
            return;
        }

        // The cast throws if the head child is not a UP.
        headChild = (UP)group.getHeadChild();

        initView();
        // showScheduler reads the bars that initView fills, so this order matters.
        showScheduler();
        IntentFilter ift = new IntentFilter();
        ift.addAction(Constants.BROADCAST_INEA_TIME);
        // Replies to the profile writes from sendData arrive through this broadcast; the flag lets
        // onDestroy skip unregistering when onCreate returned early.
        registerReceiver(receiver, ift);
        receiverRegistered = true;
    }

    @Override
    protected void onDestroy() {
        if (receiver != null && receiverRegistered)
            unregisterReceiver(receiver);
        if(hourScale != null)
            hourScale.releaseWindow();
        for(HoursSeekBar bar : bars)
            if(bar != null)
                bar.releaseWindow();
        super.onDestroy();
    }

    private void initView() {
        upLoadingDialog = Tools.createLoadingDialog(this, "VALIDATION EN COURS");	//初始化加载框
        ((TextView)findViewById(R.id.tv_title)).setText(group.name);	//设置标题栏

        bars[0] = (HoursSeekBar)findViewById(R.id.bar0);
        bars[1] = (HoursSeekBar)findViewById(R.id.bar1);
        bars[2] = (HoursSeekBar)findViewById(R.id.bar2);
        bars[3] = (HoursSeekBar)findViewById(R.id.bar3);
        bars[4] = (HoursSeekBar)findViewById(R.id.bar4);
        bars[5] = (HoursSeekBar)findViewById(R.id.bar5);
        bars[6] = (HoursSeekBar)findViewById(R.id.bar6);

        // All bars start disabled; setBarsEnable turns them on once a profile and a day are
        // chosen.
        for(HoursSeekBar bar : bars) {
            bar.setEnabled(false);
            bar.setOnPeriodClickListener(this);
            bar.setOnSelectedListener(this);
        }

        flDays[0] = (FrameLayout)findViewById(R.id.fl_day0);
        flDays[1] = (FrameLayout)findViewById(R.id.fl_day1);
        flDays[2] = (FrameLayout)findViewById(R.id.fl_day2);
        flDays[3] = (FrameLayout)findViewById(R.id.fl_day3);
        flDays[4] = (FrameLayout)findViewById(R.id.fl_day4);
        flDays[5] = (FrameLayout)findViewById(R.id.fl_day5);
        flDays[6] = (FrameLayout)findViewById(R.id.fl_day6);

        tvDays[0] = (TextView)findViewById(R.id.tv_day0);
        tvDays[1] = (TextView)findViewById(R.id.tv_day1);
        tvDays[2] = (TextView)findViewById(R.id.tv_day2);
        tvDays[3] = (TextView)findViewById(R.id.tv_day3);
        tvDays[4] = (TextView)findViewById(R.id.tv_day4);
        tvDays[5] = (TextView)findViewById(R.id.tv_day5);
        tvDays[6] = (TextView)findViewById(R.id.tv_day6);

        popupMenu = new UPMenuPopupWindow(this);
        popupMenu.setOnModeClickListener(new UPMenuPopupWindow.OnModeClickListener() {
            @Override
            public void onModeClick(int mode, int index) {
                // index is the bar position from idToIndex, which is -1 when the id matched no
                // bar.
                if(index < 0 || index > 6)
                    return;
                // On a selected day the range goes to every selected bar and every bar whose day
                // already uses the current profile, so days sharing a profile stay identical; on
                // an unselected day only the tapped bar changes.
                if(selDay[index])
                    for(int i = 0; i < 7; i++) {
                        if(selDay[i] || headChild.getPOfDay(i) == pMode)
                            bars[i].setMode(from, to, mode);
                    }
                else
                    bars[index].setMode(from, to, mode);
                // Clearing the range marks that no tap is pending.
                from = -1;
                to = -1;
            }
        });

        popupMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Writes the bar at curBarIndex back into profile pMode; with pMode 0 nothing is
                // saved.
                if(curBarIndex >= 0 && curBarIndex < 7 && pMode > 0)
                    headChild.setMode(pMode, bars[curBarIndex].getMode());
            }
        });
    }

    private void showScheduler() {
        // Days whose profile number is 0 keep the bar's default data.
        for(int i = 0; i < 7; i++) {
            if(headChild.getPOfDay(i) > 0)
                bars[i].setMode(headChild.getMode(headChild.getPOfDay(i)));
        }

        ivSwitch.setSelected(headChild.timer_switch == 1);
    }

    @OnClick({R.id.fl_close, R.id.fl_ok, R.id.iv_switch, R.id.fl_p,
            R.id.fl_day0, R.id.fl_day1, R.id.fl_day2, R.id.fl_day3, R.id.fl_day4, R.id.fl_day5, R.id.fl_day6})
    void click(View v) {
        switch (v.getId()) {
            case R.id.fl_close:
                tryExit();
                break;
            case R.id.fl_ok:
                sendData();
                break;
            case R.id.iv_switch:
                // The switch state is stored in timer_switch at once, but setCurrentMode later
                // reads the view's state, not the field.
                ivSwitch.setSelected(!ivSwitch.isSelected());
                if(ivSwitch.isSelected()){
                    headChild.timer_switch=1;
                }else{
                    headChild.timer_switch=0;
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
            public void onClick(DialogInterface dialog, int which) {
                // Leaving reports RESULT_CANCELED; changes already made to headChild are not
                // reverted here.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        // Cancelling only closes the dialog.
        builder.setNegativeButton(getString(R.string.annuler), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    private void setP() {
        // Cycles 0, 1, 2, 3, 4, 5, then back to 0, so the press after P5 returns to no profile.
        if(pMode < 5)
            pMode++;
        else
            pMode = 0;
        if(pMode >= 1 && pMode <= 5) {
            tvP.setText("P" + pMode);
            tvP.setSelected(true);
        } else {
            tvP.setText("P");
            tvP.setSelected(false);
        }
        setBarsEnable();
    }

    private void setBarsEnable() {
        for(int i = 0; i < 7; i++) {
            // Example: with pMode 2 and only Tuesday and Friday selected, bars 1 and 4 are
            // enabled, Tuesday_mode and Friday_mode become 2 and both bars load profile 2; the
            // other bars are disabled but keep what they show.
            bars[i].setEnabled(pMode > 0 && selDay[i]);
            if(pMode > 0 && selDay[i])
                copyPDataToBar(i);
        }
    }

    private void selectDay(int index) {
        // The new state is taken from the frame's current selection, so selDay and the frame stay
        // in step.
        selDay[index] = !flDays[index].isSelected();
        flDays[index].setSelected(selDay[index]);
        if(selDay[index])
            tvDays[index].setTextColor(0xFFFFFFFF);
        else
            tvDays[index].setTextColor(0xFF000000);
        setBarsEnable();
        if(pMode > 0 && selDay[index])
            copyPDataToBar(index);
    }

    @Override
    public void onClick(HoursSeekBar hoursSeekBar, int from, int to, int x, int y) {
        Log.i(TAG, "from = " + from + " to = " + to);
        // Stored for the popup's mode callback, which applies this range and then clears it.
        this.from = from;
        this.to = to;
        // Gives -1 when the bar id is not one of bar0 to bar6.
        int index = idToIndex(hoursSeekBar.getId());
        popupMenu.showAtLocation(root, Gravity.TOP | Gravity.LEFT, x, y, index);
    }

    @Override
    public void onSelected(HoursSeekBar hoursSeekBar) {
        // After a drag on a selected day, the bar's whole data is copied to the other selected
        // days and to days already using pMode.
        curBarIndex = idToIndex(hoursSeekBar.getId());
        if(curBarIndex >= 0 && curBarIndex <= 6 && selDay[curBarIndex])
            for(int i = 0; i < 7; i++) {
                if(i != curBarIndex && (selDay[i] || headChild.getPOfDay(i) == pMode))
                    bars[i].setMode(hoursSeekBar.getMode());
            }
        // A drag opens no mode menu, so the touched bar is stored as the current profile here too.
        if(curBarIndex >= 0 && curBarIndex < 7 && pMode > 0)
            headChild.setMode(pMode, bars[curBarIndex].getMode());
    }

    /**
     * Assigns profile pMode to the given day, 0 for Monday to 6 for Sunday, then reloads that
     * day's bar from the profile's stored data.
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
        cmdCount = 0;		// 重置计数
        upLoadingDialog.show(); //等待框

        // 体验
        if(isDemo) {
            // Demo devices are updated in memory and send no replies, so setCurrentMode runs at
            // once.
            for(int i=0; i<group.childDevices.size(); i++)
                ((UP)group.childDevices.get(i)).setPData(headChild);
            setCurrentMode();
        } else {        // 真机;
            // One profile command built from the head child goes to each child; each write's
            // result comes back through the receiver, which counts it against childDevices.size().
            ConcurrentHashMap<String, Object> cmd = headChild.getPCmd();
            for(ChildDevice cd : group.childDevices) {
                cd.device.write(cmd, Constants.SN_INEA_TIME);
            }
        }
    }

    private void setCurrentMode() {
        // With the timer off, no mode is pushed and the screen just closes with RESULT_OK.
        if(ivSwitch.isSelected()) {
            // The result is used as day index, hour and minute: entry 0 picks the bar, and entries
            // 1 and 2 give the half-hour slot.
            int[] nextMin = Tools.getNextMin();
            // Example: 14:45 gives slot 14*2+1 = 29, while 14:10 gives 28.
            int slot = hour2Int(nextMin[1], nextMin[2]);
            int mode = bars[nextMin[0]].getMode()[slot];
            if(isDemo) {
                for(int i=0; i<group.childDevices.size(); i++)
                    ((UP)group.childDevices.get(i)).mode = mode;
            } else {
                // This write is not awaited: the screen finishes right after it.
                ConcurrentHashMap<String, Object> cmd = new ConcurrentHashMap<>();
                cmd.put("mode", mode);
                for(ChildDevice cd : group.childDevices) {
                    cd.device.write(cmd, Constants.SN_DEFAULT);
                }
            }
        }
        if(upLoadingDialog.isShowing())
            upLoadingDialog.dismiss();
        setResult(RESULT_OK);
        finish();
    }

    private void showErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // OK retries the whole send, which resets cmdCount to 0 and writes to every child again.
        builder.setMessage(getString(R.string.timing_error))
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        sendData();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Maps a time to one of 48 half-hour slots: minutes 0–29 give hour*2 and 30–59 give hour*2+1,
     * so 23:30 gives 47.
     */
    private int hour2Int(int hour, int min) {
        if(min < 30)
            return hour * 2;
        return hour * 2 + 1;
    }

    /**
     * Returns 0–6 for bar0 to bar6 and -1 for any other id; callers check the range themselves.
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

    private BroadcastReceiver receiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each successful reply raises cmdCount, and setCurrentMode runs once the count
            // reaches the number of child devices; any failed reply shows the retry dialog
            // instead.
            if (((GizWifiErrorCode)intent.getSerializableExtra("result")) == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                // 检查所有返回包是否正确
                cmdCount++;
                if(cmdCount >= group.childDevices.size())
                    setCurrentMode();
            } else
                showErrorDialog();
        }
    };
}
