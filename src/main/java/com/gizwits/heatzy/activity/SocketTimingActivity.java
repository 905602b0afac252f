/*
 * Edits a weekly heating schedule for a group of sockets. Seven bars, one per day from Monday,
 * each hold 48 half-hour slots of mode values loaded from the group's head socket. The user
 * selects days, then either applies a mode to a clicked period through a popup menu or cycles
 * preset patterns P1 to P9 onto the selected days. An edit on one selected bar is copied to the
 * other selected days. Confirming writes the bars back into the head socket; for a real group it
 * sends its command maps to every device and waits for one success broadcast per command, and for
 * a demo group it copies the data to each socket and finishes at once.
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.heatzy.R;
import com.gizwits.heatzy.base.BaseActivity;
import com.gizwits.heatzy.bean.ChildDevice;
import com.gizwits.heatzy.bean.Group;
import com.gizwits.heatzy.bean.Socket;
import com.gizwits.heatzy.fragment.DemoFragment;
import com.gizwits.heatzy.utils.Constants;
import com.gizwits.heatzy.utils.DataContainer;
import com.gizwits.heatzy.utils.Tools;
import com.gizwits.heatzy.widget.HourScaleView;
import com.gizwits.heatzy.widget.HoursSeekBar;
import com.gizwits.heatzy.widget.SocketMenuPopupWindow;

import java.util.Calendar;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Socket Đặt giờ
 */

public class SocketTimingActivity extends BaseActivity implements HoursSeekBar.OnPeriodClickListener, HoursSeekBar.OnSelectedListener {

    @BindView(R.id.root)
    View root;
    @BindView(R.id.iv_switch)
    ImageView ivSwitch;//Toggle kích hoạt hẹn giờ
    @BindView(R.id.tv_p)
    TextView tvP;//Ký tự hiển thị chế độ đã chọn
    @BindView(R.id.hour_scale)
    HourScaleView hourScale;
    /**
     * Shown while commands are in flight. It is dismissed by the receiver once all of them
     * succeed, by the error path, or by setCurrentMode.
     */
    private Dialog upLoadingDialog;
    private SocketMenuPopupWindow popupMenu;//Menu chọn chế độ
    /**
     * Index 0 is Monday and 6 is Sunday, as setCurrentMode maps the calendar day onto these
     * indexes. The same index is used for flDays, tvDays, selDay and customHoursMode.
     */
    private HoursSeekBar[] bars = new HoursSeekBar[7];
    private FrameLayout[] flDays = new FrameLayout[7];//Vùng bấm vào ngày
    private TextView[] tvDays = new TextView[7];//Ký tự ngày hiển thị
    /**
     * Toggled by selectDay. It decides which bars receive popup modes, P patterns and the copies
     * made in onSelected.
     */
    private boolean[] selDay = new boolean[]{false, false, false, false, false, false, false};//Ngày có bật không?
    /**
     * Slot range of the period last clicked on a bar. onClick stores it, the popup callback
     * consumes it, and it is then reset to -1.
     */
    private int from = -1, to = -1;
    /**
     * Current preset: 0 means none and 1 to 9 are the P patterns. setP advances it, and it is
     * cleared when no day is selected.
     */
    private int pMode;
    /**
     * Reset by sendData and compared in the receiver against three per child device.
     */
    private int cmdCount;//Số lệnh đã được xác nhận thành công
    private Group group;//Nhóm hiện tại
    private Socket headChild;//ổ cắm chính
    private boolean isDemo;//Có phải là nhóm mẫu không
    private int curBarIndex;//Chỉ mục của thanh cấu hình hiện tại
    private AlertDialog errorDialog;//Hộp thoại lỗi khi cài đặt hẹn giờ không thành công
    /**
     * Snapshot of the schedule as loaded, taken in showScheduler. setP restores it when the preset
     * cycles back to 0, so that path discards edits made after the screen opened.
     */
    private int[][] customHoursMode = new int[7][48];//Chế độ người dùng thiết lập dựa trên 48 đơn vị thời gian trong 0,5 giờ

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stony_timing);
        ButterKnife.bind(this);

        // The index picks the group from the live list or, in demo mode, from the demo list.
        isDemo = getIntent().getBooleanExtra("is_demo", false);
        int index = getIntent().getIntExtra("index", 0);
        if (!isDemo && index >= 0 && index < DataContainer.getInstance().GROUP_LIST.size()) {
            group = DataContainer.getInstance().GROUP_LIST.get(index);
        } else if (isDemo && index >= 0 && index < DemoFragment.groups.size()) {
            group = DemoFragment.groups.get(index);
        } else {
            // Without a valid group nothing gets registered, so the receiver is nulled to keep
            // onDestroy from unregistering it.
            receiver = null;
            finish();
            return;
        }
        // All schedule reads and writes go through the head child, which must be a Socket for this
        // cast.
        headChild = (Socket) group.getHeadChild();

        // initView must run first, because showScheduler fills the bars it looks up.
        initView();
        showScheduler();
        // Đăng ký bộ điều hợp phát sóng
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.BROADCAST_INEA_TIME);
        // The receiver counts the confirmation broadcasts for commands sent by sendData.
        registerReceiver(receiver, intentFilter);
        //Xoá  chế độ P1-P9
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
        // Each bar releases its own popup window and puts back the shared mode numbers.
        for (HoursSeekBar bar : bars) {
            if (bar != null) {
                bar.releaseWindow();
                // The order 0, 1, 2 differs from the 1, 0, 2 that initView set on each bar.
                bar.setModeValues(0, 1, 2);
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
        for (HoursSeekBar bar : bars) {
            // Each bar gets the mode numbering 1, 0, 2 and takes this activity as listener for
            // period clicks and selection.
            bar.setModeValues(1, 0, 2);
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
        popupMenu = new SocketMenuPopupWindow(this);
        popupMenu.setOnModeClickListener(new SocketMenuPopupWindow.OnModeClickListener() {
            @Override
            public void onModeClick(int mode, int dayIndex) {
                // dayIndex comes from idToIndex, which returns -1 for an unknown bar.
                if (dayIndex < 0 || dayIndex > 6) {
                    return;
                }
                // If the clicked day is selected, the mode goes to the same slot range on every
                // selected day; otherwise only the clicked bar changes.
                if (selDay[dayIndex]) {
                    //Cập nhật tất cả các ngày được chọn
                    for (int i = 0; i < 7; i++) {
                        if (selDay[i]) {
                            bars[i].setMode(from, to, mode);
                        }
                    }
                } else {
                    bars[dayIndex].setMode(from, to, mode);
                }
                // The range is cleared after each use, and onClick sets it again before the next
                // popup.
                from = to = -1;
            }
        });
        if (!isDemo) {
            hourScale.refreshCurTime(headChild.time_hour / 2, headChild.time_min);
        }
    }

    private void showScheduler() {
        for (int i = 0; i < 7; i++) {//Cập nhật phút hẹn giờ 48 của 7 ngày biểu đồ thanh đặt chế độ
            // getPData(i) supplies day i's slots. Copying the bar's values into customHoursMode
            // keeps the snapshot fixed even if the bar's array later changes.
            bars[i].setMode(headChild.getPData(i));
            System.arraycopy(bars[i].getMode(), 0, customHoursMode[i], 0, 48);
        }
        // The switch icon mirrors the head socket's timer_switch, where 1 means on.
        ivSwitch.setSelected(headChild.timer_switch == 1);
    }

    @OnClick({R.id.fl_close, R.id.fl_p, R.id.fl_ok, R.id.iv_switch, R.id.fl_day0, R.id.fl_day1, R.id.fl_day2, R.id.fl_day3, R.id.fl_day4, R.id.fl_day5, R.id.fl_day6})
    void click(View view) {
        switch (view.getId()) {
            case R.id.fl_close:
                tryExit();
                break;
            case R.id.iv_switch:
                //Bật / tắt hẹn giờ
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

    /**
     * Hộp thoại xác nhận thoát, nhấn mạnh rằng thay đổi không được lưu để thoát
     */
    private void tryExit() {
        // Confirming leaves with RESULT_CANCELED. Bar edits are not stored into the socket on this
        // path, since only sendData copies them; cancelling just closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("ÊTES VOUS SUR DE VOULOIR QUITTER");
        builder.setPositiveButton(getString(R.string.valider1), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
        builder.setNegativeButton(getString(R.string.annuler), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    /**
     * Thao tác chế độ P
     */
    private void setP() {
        // With no day selected, the preset is left unchanged.
        if (!selDay[0] && !selDay[1] && !selDay[2] && !selDay[3] && !selDay[4] && !selDay[5] && !selDay[6]) {
            return;
        }
        // Cycles 0, 1, through 9, then back to 0, and reaching 0 restores the loaded schedule.
        if (pMode < 9) {
            pMode++;
        } else {
            pMode = 0;
        }

        int[] pModes = new int[48];
        // Every preset starts as a full day of modeEco, and the cases then mark comfort ranges,
        // inclusive at both ends. For example, P1 fills slots 12 to 46, which is 06:00 up to
        // 23:30, since slot n starts at n/2 hours. Case 5 has no branch, so P5 stays eco all day.
        setDayMode(pModes, 0, 47, HoursSeekBar.modeEco);

        switch (pMode) {
            case 1:
                setDayMode(pModes, 12, 46, HoursSeekBar.modeComfort);
                break;
            case 2:
                setDayMode(pModes, 0, 12, HoursSeekBar.modeComfort);
                setDayMode(pModes, 38, 47, HoursSeekBar.modeComfort);
                break;
            case 3:
                setDayMode(pModes, 12, 20, HoursSeekBar.modeComfort);
                setDayMode(pModes, 32, 46, HoursSeekBar.modeComfort);
                break;
            case 4:
                setDayMode(pModes, 12, 20, HoursSeekBar.modeComfort);
                setDayMode(pModes, 24, 30, HoursSeekBar.modeComfort);
                setDayMode(pModes, 32, 46, HoursSeekBar.modeComfort);
                break;
            case 6:
                setDayMode(pModes, 0, 47, HoursSeekBar.modeComfort);
                break;
            case 7:
                setDayMode(pModes, 32, 46, HoursSeekBar.modeComfort);
                break;
            case 8:
                setDayMode(pModes, 12, 26, HoursSeekBar.modeComfort);
                break;
            case 9:
                setDayMode(pModes, 16, 36, HoursSeekBar.modeComfort);
                break;
        }

        if (pMode >= 1 && pMode <= 9) {
            tvP.setText("P" + pMode);
            tvP.setSelected(true);
            //Các ngày được chọn tương đương với chế độ P
            for (int i = 0; i < 7; i++) {
                if (selDay[i]) {
                    // The same pModes array is passed to every selected bar.
                    bars[i].setMode(pModes);
                }
            }
        } else {
            tvP.setText("P");
            tvP.setSelected(false);
            //Các ngày được chọn tương đương với chế độ P để đặt chế độ tùy chỉnh của người dùng
            for (int i = 0; i < 7; i++) {
                if (selDay[i]) {
                    bars[i].setMode(customHoursMode[i]);
                }
            }
        }
    }

    private void setDayMode(int[] pModes, int fromHour, int toHour, int mode) {
        // Both bounds are inclusive and must lie in 0..47. For example, (pModes, 38, 47, m) sets
        // the last ten slots, 19:00 to midnight.
        for (int i = fromHour; i <= toHour; i++) {
            pModes[i] = mode;
        }
    }

    private void selectDay(int i) {
        // The new state is the inverse of the frame's current selected state, and it is kept both
        // in selDay and on the frame.
        selDay[i] = !flDays[i].isSelected();
        flDays[i].setSelected(selDay[i]);
        if (selDay[i]) {
            tvDays[i].setTextColor(Color.WHITE);
        } else {
            tvDays[i].setTextColor(0xff000000);
            // Deselecting may leave no day selected, and in that case the preset is cleared.
            tryResetP();
        }
    }

    private void tryResetP() {
        // Once every day is off, the label goes back to plain P and the next setP starts again
        // from P1.
        if (!selDay[0] && !selDay[1] && !selDay[2] && !selDay[3] && !selDay[4] && !selDay[5] && !selDay[6]) {
            pMode = 0;
            tvP.setText("P");
            tvP.setSelected(false);
        }
    }

    @Override
    public void onClick(HoursSeekBar seekBar, int from, int to, int x, int y) {
        Log.i("SocketTimingActivity", "from = " + from + " to = " + to);
        // The period is kept for the popup callback, which gets the bar's day index back from the
        // popup.
        this.from = from;
        this.to = to;
        int index = idToIndex(seekBar.getId());
        popupMenu.showAtLocation(root, Gravity.TOP | Gravity.LEFT, x, y, index);
    }

    @Override
    public void onSelected(HoursSeekBar seekBar) {
        //Cập nhật tất cả các ngày được chọn
        curBarIndex = idToIndex(seekBar.getId());
        if (curBarIndex < 0 || curBarIndex > 6) {
            return;
        }
        // Only when the edited bar's day is selected is its pattern copied to the other selected
        // days; an unselected bar keeps its change to itself.
        if (selDay[curBarIndex]) {
            for (int i = 0; i < 7; i++) {
                if (i != curBarIndex && selDay[i]) {
                    bars[i].setMode(seekBar.getMode());
                }
            }
        }
    }

    /**
     * Gửi cài đặt hẹn giờ tới socket
     */
    private void sendData() {
        // The counter restarts so that a retry from the error dialog counts only its own
        // confirmations.
        cmdCount = 0;
        upLoadingDialog.show();
        //Lưu lịch trình chế độ mới nhất của mỗi ngày trong tuần
        for (int i = 0; i < 7; i++) {
            // The edited bars are stored into the head socket first, and getPCmd is called only
            // after that.
            headChild.setMode(i, bars[i].getMode());
        }
        if (!isDemo) {
            //Tạo lệnh bộ nhớ đệm
            ConcurrentHashMap<String, Object> hourCmd;
            ConcurrentHashMap<String, Object>[] pCmdAry = headChild.getPCmd();
            Calendar c = Calendar.getInstance();
            // Calendar numbers Sunday 1 to Saturday 7, and this formula turns that into Monday 1
            // to Sunday 7. For example, Monday is 2, so (2 + 5) % 7 + 1 = 1; Sunday is 1, so (1 +
            // 5) % 7 + 1 = 7.
            int gizweek = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
            // The third command map also carries the phone's current weekday, hour and minute.
            pCmdAry[2].put("time_week", gizweek);
            pCmdAry[2].put("time_hour", c.get(Calendar.HOUR_OF_DAY));
            pCmdAry[2].put("time_min", c.get(Calendar.MINUTE));
            //Gửi 3 loại lệnh
            for (int i = 0, size = pCmdAry.length; i < size; i++) {
                hourCmd = pCmdAry[i];
                for (ChildDevice childDevice : group.childDevices) {
                    // Each command map goes to every child device with SN_INEA_TIME. Completion is
                    // detected by the broadcast receiver, not here.
                    childDevice.device.write(hourCmd, Constants.SN_INEA_TIME);
                }
            }
        } else {
            // In demo mode each socket copies the head socket's data, and setCurrentMode then
            // closes the screen.
            for (int i = 0; i < group.childDevices.size(); i++) {
                ((Socket) group.childDevices.get(i)).setPData(headChild);
            }
            setCurrentMode();
        }
    }

    /**
     * Đặt chế độ hiện tại
     */
    private void setCurrentMode() {
        // When the timer is off, no mode is pushed, but the dialog is still closed and the result
        // is still OK.
        if (ivSwitch.isSelected()) {
            Calendar cur = Calendar.getInstance();
            // The slot is taken one minute ahead. For example, Wednesday 14:59 becomes 15:00;
            // DAY_OF_WEEK 4 gives weekIndex 2, and hour2Int(15, 0) gives slot 30.
            cur.add(Calendar.MINUTE, 1);
            // Monday (2) maps to 0, while Sunday (1) gives -1 and wraps to 6.
            int weekIndex = cur.get(Calendar.DAY_OF_WEEK) - 2;
            if (weekIndex < 0) {
                weekIndex += 7;
            }
            int hourIndex = hour2Int(cur.get(Calendar.HOUR_OF_DAY), cur.get(Calendar.MINUTE));
            int mode = bars[weekIndex].getMode()[hourIndex];
            if (isDemo) {
                for (int i = 0; i < group.childDevices.size(); i++) {
                    ((Socket) group.childDevices.get(i)).on_off = mode == 1;
                }
            } else {
                // For real devices, the slot value is sent to each child as a single "mode" entry
                // with SN_DEFAULT.
                ConcurrentHashMap<String, Object> cmd = new ConcurrentHashMap<>();
                cmd.put("mode", mode);
                for (ChildDevice childDevice : group.childDevices) {
                    childDevice.device.write(cmd, Constants.SN_DEFAULT);
                }
            }
        }
        if (upLoadingDialog.isShowing()) {
            upLoadingDialog.dismiss();
        }
        setResult(Activity.RESULT_OK);
        finish();
    }

    //Nhận thông báo socket rằng giờ đã được cập nhật thành công
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast reports one write result under "result". Successes count toward
            // childDevices.size() * 3, so with two sockets the screen closes after the sixth
            // success. Any other result shows the error dialog instead, and cmdCount stays as it
            // is until sendData resets it.
            GizWifiErrorCode wifiErrorCode = (GizWifiErrorCode) intent.getSerializableExtra("result");
            if (wifiErrorCode == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                cmdCount++;
                if (cmdCount >= (group.childDevices.size() * 3)) {//Mỗi thiết bị nhận 3 loại lệnh
                    if (upLoadingDialog.isShowing()) {
                        upLoadingDialog.dismiss();
                    }
                    SocketTimingActivity.this.setResult(Activity.RESULT_OK);
                    finish();
                }
            } else {
                showErrorDialog();
            }
        }
    };

    /**
     * Cập nhật không thành công Đã hiển thị cửa sổ bật lên của thông báo lỗi, người dùng chọn có lặp lại hay không
     */
    private void showErrorDialog() {
        if (upLoadingDialog.isShowing()) {
            upLoadingDialog.dismiss();
        }
        // The dialog is built once and then reused, and its OK button resends everything through
        // sendData.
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
        // Minutes 0 to 29 map to the hour's even slot and 30 to 59 to its odd slot; for example,
        // 07:45 gives 15.
        if (minute < 30) {
            return hour * 2;
        } else {
            return hour * 2 + 1;
        }
    }

    private int idToIndex(int id) {
        // Any view other than the seven bars yields -1, which onSelected and the popup callback
        // both reject.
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
