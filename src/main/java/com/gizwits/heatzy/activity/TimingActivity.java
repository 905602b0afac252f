/*
 * Lets the user edit a weekly heating timetable of seven day bars split into 48 half-hour slots,
 * and stores it as timed mode-change schedulers on the Gizwits cloud for one or more devices, or
 * on in-memory demo groups. On open, getData pages through every device's schedulers, and
 * showScheduler turns the controlled device's entries into the grid after shifting them from UTC
 * to local time. Day toggles, the P preset button, the period popup and bar selection all edit the
 * HoursSeekBar views directly. On confirm, the old schedulers of all devices are deleted, makeData
 * rebuilds a list from the bars in UTC, it is posted to every device, and the current mode is
 * written to the devices. Parallel requests finish through synchronized counters that compare
 * completed calls against an expected total.
 */
package com.gizwits.heatzy.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.StringRequest;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.heatzy.MyApplication;
import com.gizwits.heatzy.R;
import com.gizwits.heatzy.base.BaseActivity;
import com.gizwits.heatzy.bean.ChildDevice;
import com.gizwits.heatzy.bean.DeviceScheduler;
import com.gizwits.heatzy.bean.Flam;
import com.gizwits.heatzy.bean.Group;
import com.gizwits.heatzy.bean.Mode;
import com.gizwits.heatzy.bean.Pilote;
import com.gizwits.heatzy.bean.Scheduler;
import com.gizwits.heatzy.bean.SetSchedulerRsp;
import com.gizwits.heatzy.bean.Vulcane;
import com.gizwits.heatzy.fragment.DemoFragment;
import com.gizwits.heatzy.utils.Constants;
import com.gizwits.heatzy.utils.DataContainer;
import com.gizwits.heatzy.utils.SPUtil;
import com.gizwits.heatzy.utils.Tools;
import com.gizwits.heatzy.widget.HourScaleView;
import com.gizwits.heatzy.widget.HoursSeekBar;
import com.gizwits.heatzy.widget.ModeMenuPopupWindow;
import com.gizwits.heatzy.widget.TimeSetDialog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class TimingActivity extends BaseActivity implements View.OnClickListener, HoursSeekBar.OnPeriodClickListener,
        HoursSeekBar.OnSelectedListener {
    private final String TAG = "TimingActivity";
    private View root;
    private ImageView ivSwitch;
    private TextView[] tvDays = new TextView[7];
    private FrameLayout[] flDays = new FrameLayout[7];
    /**
     * Which of the seven day buttons are toggled on, indexed Monday=0 to Sunday=6 like bars and
     * weekDays; selected days receive the same edits as the bar being touched.
     */
    private boolean[] selDay = new boolean[]{false, false, false, false, false, false, false};

    /**
     * Slot range of the period last tapped on a bar, kept until the popup menu reports a mode; -1
     * means no pending period.
     */
    private int from = -1;
    private int to = -1;
    private TextView tvP;

    private HoursSeekBar[] bars = new HoursSeekBar[7];
    private HourScaleView hourScale;

    /**
     * Preset currently applied to the selected days: 0 restores customHoursMode, 1 to 9 apply the
     * fixed patterns built in setPMode.
     */
    private int pMode = 0;

    /**
     * Schedulers built by makeData for upload, in UTC, with the extra next-minute entry always
     * last.
     */
    private ArrayList<Scheduler> schedulerList = new ArrayList<>();
    /**
     * Schedulers fetched for the controlled device only (devices[deviceIndex]), or copied from the
     * demo group's head child; showScheduler draws the grid from this list.
     */
    private ArrayList<Scheduler> rSchedulerList = new ArrayList<>();
    /**
     * One entry per device with all of that device's fetched schedulers; deletePerform and
     * switchTimeZone walk this list.
     */
    private ArrayList<DeviceScheduler> rAllSchedulerList = new ArrayList<>();

    /**
     * Working grid of mode codes [day][slot], used both for loading (UTC in, local out) and for
     * building uploads (local in, UTC out); -1 marks an empty slot during loading.
     */
    private int[][] hoursMode = new int[7][48];
    /**
     * Copy of the grid as loaded, so that pMode 0 can restore a selected day to its state before
     * any preset.
     */
    private int[][] customHoursMode = new int[7][48];

    private ModeMenuPopupWindow popupMenu;

    private Dialog loadingDialog;
    private Dialog upLoadingDialog;

    /**
     * Set by any edit; when still false on confirm, setScheduler skips the delete and post round
     * trip.
     */
    private boolean hasChange = false;

    /**
     * Day keys used in the scheduler "repeat" field, Monday first to match the bar indices.
     */
    private final String weekDays[] = new String[]{"mon", "tue", "wed", "thu", "fri", "sat", "sun"};
    private ArrayList<GizWifiDevice> devices;

    /**
     * Paging cursor for getData: page is the 200-item page within the device at fetchDeviceIndex;
     * both return to 0 after a full pass or an error.
     */
    private int page = 0;
    private int fetchDeviceIndex = 0;
    /**
     * Collects the current device's schedulers across pages until its last page arrives.
     */
    private ArrayList<Scheduler> tmpSchedulerList = new ArrayList<>();

    /**
     * Set once the user confirms; tells the delete stage to go on to makeData and posting.
     */
    private boolean isSetting = false;
    /**
     * deleteMaxCount is the number of DELETE calls fired, deleteCount the number finished;
     * isDeleteSuccess turns false if any call fails.
     */
    private int deleteMaxCount = 0;
    private int deleteCount = 0;
    private boolean isDeleteSuccess = true;
    private int setCount = 0;
    private boolean isSetSuccess = true;
    /**
     * Index of the first device whose status is GizDeviceControlled, or 0 if none is; only its
     * schedulers are drawn.
     */
    private int deviceIndex;
    /**
     * True for two specific product keys; it selects the attrs format passed to Mode and getMode,
     * and makes commandDevice write timer fields instead of "mode".
     */
    private boolean isTime;
    private TimeSetDialog timeSetDialog;
    /**
     * Sum of fetched schedulers over all devices; it decides whether anything needs deleting and
     * is the completion target for the PUT calls in switchTimeZone.
     */
    private int totalSchedulerSize;
    private boolean isDemo;
    private Group virtualGroup;

    /**
     * Timer switch state passed in by the caller; only read for isTime devices.
     */
    private int timerSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_timing);

        // The tutorial is shown once: the flag is cleared right after launching it, so later opens
        // skip it.
        if (SPUtil.getBoolean(getApplicationContext(), "is_prog_first", true)) {
            startActivity(new Intent(TimingActivity.this, ProgTutoActivity.class));
            SPUtil.setBoolean(getApplicationContext(), "is_prog_first", false);
        }

        Intent intent = getIntent();

        ((TextView) findViewById(R.id.tv_title)).setText(intent.getStringExtra("title"));
        // Both dialogs are created before anything else because onPause and every network callback
        // dereference them without null checks.
        upLoadingDialog = Tools.createLoadingDialog(this, "VALIDATION EN COURS");
        loadingDialog = Tools.createLoadingDialog(this);

        // Views must be bound before showScheduler or getData run, since both write to bars and
        // ivSwitch.
        initView();

        isDemo = intent.getBooleanExtra("is_demo", false);
        timerSwitch = intent.getIntExtra("timer_switch", 0);

        if (!isDemo) {
            devices = (ArrayList<GizWifiDevice>) intent.getSerializableExtra("devices");
            // A device list with no entries ends the activity with RESULT_CANCELED, as there is
            // nothing to fetch from.
            if (devices.size() == 0) {
                Toast.makeText(TimingActivity.this, "error", Toast.LENGTH_SHORT).show();
                setResult(RESULT_CANCELED);
                finish();
                return;
            }
            deviceIndex = 0;
            // The controlled device is the one whose schedulers are drawn; with three devices
            // where only the second is controlled, deviceIndex becomes 1.
            for (int i = 0; i < devices.size(); i++) {
                if (devices.get(i).getNetStatus() == GizWifiDeviceNetStatus.GizDeviceControlled) {
                    deviceIndex = i;
                    break;
                }
            }
            String productKey = devices.get(deviceIndex).getProductKey();
            isTime = productKey.equals("fc89066ee74c4149a9beb37d4ea93604")
                    || productKey.equals("e5d5766484db4b4d9b9fa7c08cd65481");
            // Starts the paged fetch with the loading dialog shown; the grid is drawn only after
            // the last device's last page arrives.
            getData(true);
        } else {
            // In demo mode the group is looked up by index in DemoFragment.groups; an index out of
            // range leaves virtualGroup null.
            int index = intent.getIntExtra("index", -1);
            if (index >= 0 && index < DemoFragment.groups.size()) {
                virtualGroup = DemoFragment.groups.get(index);
            }
            if (virtualGroup != null) {
                // The head child's schedulers stand in for the fetched list, so showScheduler
                // draws them with the same UTC shift as real data.
                rSchedulerList.addAll(virtualGroup.getHeadChild().schedulerList);
                showScheduler();
            } else {
                // Without a demo group the bars are left as they are, but customHoursMode is
                // filled with Eco so that preset 0 has a defined day to restore.
                for (int i = 0; i < 7; i++) {
                    for (int j = 0; j < 48; j++) {
                        customHoursMode[i][j] = HoursSeekBar.modeEco;
                    }
                }
            }
        }

        // The time-set button is shown only for one product key, checked on the first device, or
        // for a demo group headed by a Pilote; otherwise it is hidden and timeSetDialog stays
        // null.
        if (!isDemo && devices.get(0).getProductKey().equals("9420ae048da545c88fc6274d204dd25f")
                  || (isDemo && virtualGroup != null && virtualGroup.getHeadChild() instanceof Pilote)) {
            findViewById(R.id.fl_time_set).setOnClickListener(this);
            timeSetDialog = new TimeSetDialog(this);
            timeSetDialog.setOnItemClickListener(new TimeSetDialog.OnItemClickListener() {
                @Override
                public void onSummerClick() {
                    // Summer shifts schedulers by -1 and winter by +1 through switchTimeZone,
                    // which sends the change right away rather than waiting for confirm.
                    switchTimeZone(-1);
                }

                @Override
                public void onWinterClick() {
                    switchTimeZone(1);
                }
            });
        } else {
            findViewById(R.id.fl_time_set).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Open dialogs are dismissed when the activity pauses so that they are not left on screen
        // while it is in the background.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (upLoadingDialog.isShowing()) {
            upLoadingDialog.dismiss();
        }
    }

    /**
     * Binds the day buttons, the seven bars and the action buttons, and wires their listeners to
     * this activity; index i of tvDays, flDays and bars always refers to the same day.
     */
    private void initView() {
        root = findViewById(R.id.root);
        tvDays[0] = (TextView) findViewById(R.id.tv_day0);
        tvDays[1] = (TextView) findViewById(R.id.tv_day1);
        tvDays[2] = (TextView) findViewById(R.id.tv_day2);
        tvDays[3] = (TextView) findViewById(R.id.tv_day3);
        tvDays[4] = (TextView) findViewById(R.id.tv_day4);
        tvDays[5] = (TextView) findViewById(R.id.tv_day5);
        tvDays[6] = (TextView) findViewById(R.id.tv_day6);
        flDays[0] = (FrameLayout) findViewById(R.id.fl_day0);
        flDays[1] = (FrameLayout) findViewById(R.id.fl_day1);
        flDays[2] = (FrameLayout) findViewById(R.id.fl_day2);
        flDays[3] = (FrameLayout) findViewById(R.id.fl_day3);
        flDays[4] = (FrameLayout) findViewById(R.id.fl_day4);
        flDays[5] = (FrameLayout) findViewById(R.id.fl_day5);
        flDays[6] = (FrameLayout) findViewById(R.id.fl_day6);
        for (int i = 0; i < 7; i++) {
            flDays[i].setOnClickListener(this);
        }

        popupMenu = new ModeMenuPopupWindow(this);
        popupMenu.setOnModeClickListener(new ModeMenuPopupWindow.OnModeClickListener() {
            @Override
            public void onModeClick(int modeStatus, int index) {
                // idToIndex returns -1 for a view that is not a day bar, so out-of-range indices
                // are dropped here.
                if (index < 0 || index > 6) {
                    return;
                }
                hasChange = true;
                // If the tapped bar's day is selected, the period goes to every selected day; for
                // example, with Monday and Wednesday selected, a Monday tap sets slots from..to on
                // both. An unselected day changes only itself.
                if (selDay[index]) {
                    for (int i = 0; i < 7; i++) {
                        if (selDay[i]) {
                            bars[i].setMode(from, to, modeStatus);
                        }
                    }
                } else {
                    bars[index].setMode(from, to, modeStatus);
                }
                // The pending period is cleared so that a later menu event without a new tap
                // cannot reuse it.
                from = -1;
                to = -1;
            }
        });

        hourScale = (HourScaleView) findViewById(R.id.hour_scale);
        bars[0] = (HoursSeekBar) findViewById(R.id.bar0);
        bars[1] = (HoursSeekBar) findViewById(R.id.bar1);
        bars[2] = (HoursSeekBar) findViewById(R.id.bar2);
        bars[3] = (HoursSeekBar) findViewById(R.id.bar3);
        bars[4] = (HoursSeekBar) findViewById(R.id.bar4);
        bars[5] = (HoursSeekBar) findViewById(R.id.bar5);
        bars[6] = (HoursSeekBar) findViewById(R.id.bar6);
        // Each bar reports taps (onClick) and whole-bar selections (onSelected) back to this
        // activity.
        for (int i = 0; i < 7; i++) {
            bars[i].setOnPeriodClickListener(this);
            bars[i].setOnSelectedListener(this);
        }

        findViewById(R.id.fl_close).setOnClickListener(this);
        findViewById(R.id.fl_ok).setOnClickListener(this);
        findViewById(R.id.fl_p).setOnClickListener(this);
        findViewById(R.id.fl_switch).setOnClickListener(this);
        ivSwitch = (ImageView) findViewById(R.id.iv_switch);
        tvP = (TextView) findViewById(R.id.tv_p);
    }

    @Override
    public void onClick(View v) {
        // Each day button flips its entry in selDay and its look; deselecting calls tryResetP,
        // which resets the preset only once no day is left selected.
        switch (v.getId()) {
            case R.id.fl_close:
                tryExit();
                break;
            case R.id.fl_day0:
                selDay[0] = !selDay[0];
                tvDays[0].setSelected(selDay[0]);
                if (selDay[0]) {
                    tvDays[0].setTextColor(Color.WHITE);
                } else {
                    tvDays[0].setTextColor(Color.BLACK);
                    tryResetP();
                }
                break;
            case R.id.fl_day1:
                selDay[1] = !selDay[1];
                tvDays[1].setSelected(selDay[1]);
                if (selDay[1]) {
                    tvDays[1].setTextColor(Color.WHITE);
                } else {
                    tvDays[1].setTextColor(Color.BLACK);
                    tryResetP();
                }
                break;
            case R.id.fl_day2:
                selDay[2] = !selDay[2];
                tvDays[2].setSelected(selDay[2]);
                if (selDay[2]) {
                    tvDays[2].setTextColor(Color.WHITE);
                } else {
                    tvDays[2].setTextColor(Color.BLACK);
                    tryResetP();
                }
                break;
            case R.id.fl_day3:
                selDay[3] = !selDay[3];
                tvDays[3].setSelected(selDay[3]);
                if (selDay[3]) {
                    tvDays[3].setTextColor(Color.WHITE);
                } else {
                    tvDays[3].setTextColor(Color.BLACK);
                    tryResetP();
                }
                break;
            case R.id.fl_day4:
                selDay[4] = !selDay[4];
                tvDays[4].setSelected(selDay[4]);
                if (selDay[4]) {
                    tvDays[4].setTextColor(Color.WHITE);
                } else {
                    tvDays[4].setTextColor(Color.BLACK);
                    tryResetP();
                }
                break;
            case R.id.fl_day5:
                selDay[5] = !selDay[5];
                tvDays[5].setSelected(selDay[5]);
                if (selDay[5]) {
                    tvDays[5].setTextColor(Color.WHITE);
                } else {
                    tvDays[5].setTextColor(Color.BLACK);
                    tryResetP();
                }
                break;
            case R.id.fl_day6:
                selDay[6] = !selDay[6];
                tvDays[6].setSelected(selDay[6]);
                if (selDay[6]) {
                    tvDays[6].setTextColor(Color.WHITE);
                } else {
                    tvDays[6].setTextColor(Color.BLACK);
                    tryResetP();
                }
                break;
            case R.id.fl_ok:
                setScheduler();
                break;
            case R.id.fl_p: {
                // The preset button does nothing when no day is selected, because setPMode applies
                // only to selected days.
                boolean flag = !selDay[0] && !selDay[1] && !selDay[2] && !selDay[3] &&
                          !selDay[4] && !selDay[5] && !selDay[6];
                if (flag) {
                    return;
                }
                hasChange = true;
                // pMode cycles 0,1,...,9 and back to 0 on each press.
                if (pMode < 9) {
                    pMode++;
                } else {
                    pMode = 0;
                }
                setPMode();
                break;
            }
            case R.id.fl_switch: {
                // The switch state goes into every built scheduler's enabled flag and decides
                // whether setCurrentMode writes a mode.
                ivSwitch.setSelected(!ivSwitch.isSelected());
                Log.i(TAG, "ivSwitch select = " + ivSwitch.isSelected());
                hasChange = true;
                break;
            }
            case R.id.fl_time_set:
                timeSetDialog.show();
                break;
        }
    }

    /**
     * Enables or disables all day buttons; disabling shows them all unselected without touching
     * selDay, so re-enabling restores the earlier selection from selDay.
     */
    private void setFlDayEnable(boolean enable) {
        for (int i = 0; i < 7; i++) {
            flDays[i].setEnabled(enable);
        }
        if (!enable) {
            for (int i = 0; i < 7; i++) {
                tvDays[i].setSelected(false);
                tvDays[i].setTextColor(Color.BLACK);
            }
        } else {
            for (int i = 0; i < 7; i++) {
                tvDays[i].setSelected(selDay[i]);
                if (selDay[i]) {
                    tvDays[i].setTextColor(Color.WHITE);
                } else {
                    tvDays[i].setTextColor(Color.BLACK);
                }
            }
        }
    }

    /**
     * Puts the preset label back to plain "P" and pMode to 0 once all seven days are deselected,
     * so the next press starts from P1.
     */
    private void tryResetP() {
        boolean flag = !selDay[0] && !selDay[1] && !selDay[2] && !selDay[3] &&
                  !selDay[4] && !selDay[5] && !selDay[6];
        if (flag) {
            pMode = 0;
            tvP.setText("P");
            tvP.setSelected(false);
        }
    }

    /**
     * Builds one 48-slot day that is all Eco, overlays Comfort ranges for the chosen preset and
     * applies it to every selected day. pMode 5 matches no case, so it applies an all-Eco day
     * labelled P5.
     */
    private void setPMode() {
        int[] mode = new int[48];
        setDayMode(mode, 0, 47, HoursSeekBar.modeEco);
        switch (pMode) {
            case 1:
                // Slots are half hours and the ranges are inclusive: 12..46 is Comfort from 06:00
                // up to 23:30.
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
            default:
                break;
        }
        // Presets 1 to 9 are labelled "P" plus the number; pMode 0 puts each selected day back to
        // its own saved custom pattern instead of the built array.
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
     * Fills mode[from..to] inclusive; callers pass values within 0..47.
     */
    private void setDayMode(int[] mode, int from, int to, int modeCode) {
        for (int i = from; i <= to; i++) {
            mode[i] = modeCode;
        }
    }

    /**
     * A tap on a bar records the tapped slot range and opens the mode menu at the touch point,
     * passing the bar's day index so the menu can return it.
     */
    @Override
    public void onClick(HoursSeekBar view, int from, int to, int x, int y) {
        Log.i(TAG, "from = " + from + " to = " + to);
        this.from = from;
        this.to = to;
        int id = view.getId();
        int index = idToIndex(id);
        popupMenu.showAtLocation(root, Gravity.TOP | Gravity.LEFT, x, y, index);
    }

    /**
     * Maps a bar view id to its day index 0..6, or -1 for any other id.
     */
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

    /**
     * After a whole bar is set, its full 48-slot pattern is copied to every other selected day,
     * but only when the source day is itself selected.
     */
    @Override
    public void onSelected(HoursSeekBar view) {
        int index = idToIndex(view.getId());
        if (index < 0 || index > 6) {
            return;
        }
        hasChange = true;
        if (selDay[index]) {
            for (int i = 0; i < 7; i++) {
                if (i != index && selDay[i]) {
                    bars[i].setMode(view.getMode());
                }
            }
        }
    }

    // Loads the schedulers of every device page by page (200 per request), one device after another.
    private void getData(final boolean needLoading) {
        // Each call issues one request for the device at fetchDeviceIndex, skipping page*200
        // items; the response handler queues the next call, so pages and devices are fetched one
        // at a time. For example, a device with 450 schedulers needs pages 0, 1 and 2 (200, 200
        // and 50 items).
        JsonArrayRequest request = new JsonArrayRequest(
                "https://euapi.gizwits.com/app/devices/" + devices.get(fetchDeviceIndex).getDid() + "/scheduler?limit=200&skip=" + page * 200,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.i(TAG, devices.get(fetchDeviceIndex).getMacAddress() + "：" + response.toString());
                        // Results are cleared only at the start of a full pass, so pages of later
                        // devices add to those of earlier ones.
                        if (page == 0 && fetchDeviceIndex == 0) {
                            totalSchedulerSize = 0;
                            rSchedulerList.clear();
                            rAllSchedulerList.clear();
                        }
                        for (int i = 0; i < response.length(); i++) {
                            Gson gson = new Gson();
                            try {
                                Scheduler data = gson.fromJson(response.getString(i), Scheduler.class);
                                // Every item goes into the per-device list, but only the
                                // controlled device's items go into rSchedulerList for display.
                                if (fetchDeviceIndex == deviceIndex) {
                                    rSchedulerList.add(data);
                                }
                                tmpSchedulerList.add(data);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // A full page of 200 means more may follow; a shorter page, including an
                        // empty one, ends this device.
                        if (response.length() == 200) {
                            page++;
                            getData(needLoading);
                        } else {
                            // The device's schedulers are copied into a new list before
                            // tmpSchedulerList is cleared, so the DeviceScheduler keeps its own
                            // entries.
                            ArrayList<Scheduler> schedulers = new ArrayList<>();
                            totalSchedulerSize += tmpSchedulerList.size();
                            schedulers.addAll(tmpSchedulerList);
                            rAllSchedulerList.add(new DeviceScheduler(devices.get(fetchDeviceIndex), schedulers));
                            tmpSchedulerList.clear();
                            fetchDeviceIndex++;
                            page = 0;
                            // After the last device the cursor is reset so that a later
                            // getData(false) refresh starts a new full pass; only calls with
                            // needLoading redraw the grid.
                            if (fetchDeviceIndex >= devices.size()) {
                                if (loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                                if (needLoading) {
                                    showScheduler();
                                }
                                fetchDeviceIndex = 0;
                                page = 0;
                                tmpSchedulerList.clear();
                            } else {
                                getData(needLoading);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // The next load starts again from the first device.
                        fetchDeviceIndex = 0;
                        page = 0;
                        tmpSchedulerList.clear();
                        Toast.makeText(TimingActivity.this, "error", Toast.LENGTH_SHORT).show();
                        try {
                            Log.e(TAG, error.getMessage(), error);
                            Log.e(TAG, new String(error.networkResponse.data), error);
                        } catch (Exception e) {
                        }
                    }
                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Volley's base getHeaders returns an empty map that cannot be modified, so a
                // HashMap is used before the application id and the stored user token are added.
                Map<String, String> headers = super.getHeaders();

                if (headers == null
                          || headers.equals(Collections.emptyMap())) {
                    headers = new HashMap<String, String>();
                }
                headers.put("X-Gizwits-Application-Id", "YOUR_GIZWITS_APPLICATION_ID");
                headers.put("X-Gizwits-User-token", SPUtil.getString(getApplicationContext(), "token", ""));
                return headers;
            }
        };
        // No request is queued once the activity is finishing, which ends the fetch chain.
        if (!isFinishing()) {
            if (needLoading) {
                loadingDialog.show();
            }
            MyApplication.getInstance().getRequestQueue().add(request);
        }
    }

    /**
     * Draws the grid from rSchedulerList: each scheduler marks the slot where its mode starts on
     * each listed day, and the marks are then shifted to local time and filled forward.
     */
    private void showScheduler() {
        // For isTime devices the switch reflects timerSwitch from the intent; for other devices it
        // reflects the first fetched scheduler's enabled flag, and it is off when there are none.
        if (isTime) {
            ivSwitch.setSelected(timerSwitch == 1);
        } else {
            if (rSchedulerList.size() > 0) {
                ivSwitch.setSelected(rSchedulerList.get(0).enabled);
            } else {
                ivSwitch.setSelected(false);
            }
        }
        // Every slot starts at -1 so that slots no scheduler touches can be told apart from real
        // mode codes.
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 48; j++) {
                hoursMode[i][j] = -1;
            }
        }
        for (Scheduler scheduler : rSchedulerList) {
            String repeat = scheduler.repeat;
            // A scheduler with repeat "mon,wed" and time "08:00" writes its mode into slot 16 of
            // Monday and of Wednesday; day keys other than the seven listed are ignored.
            String[] days = repeat.split(",");
            for (String day : days) {
                switch (day) {
                    case "mon":
                        hoursMode[0][timeToSlot(scheduler.time)] = scheduler.attrs.getMode(isTime);
                        break;
                    case "tue":
                        hoursMode[1][timeToSlot(scheduler.time)] = scheduler.attrs.getMode(isTime);
                        break;
                    case "wed":
                        hoursMode[2][timeToSlot(scheduler.time)] = scheduler.attrs.getMode(isTime);
                        break;
                    case "thu":
                        hoursMode[3][timeToSlot(scheduler.time)] = scheduler.attrs.getMode(isTime);
                        break;
                    case "fri":
                        hoursMode[4][timeToSlot(scheduler.time)] = scheduler.attrs.getMode(isTime);
                        break;
                    case "sat":
                        hoursMode[5][timeToSlot(scheduler.time)] = scheduler.attrs.getMode(isTime);
                        break;
                    case "sun":
                        hoursMode[6][timeToSlot(scheduler.time)] = scheduler.attrs.getMode(isTime);
                        break;
                }
            }
        }
        // The shift must run before the fill below, because -1 gaps move with the marks and are
        // filled only after the grid is in local time.
        fromUTC();
        // The last set slot of the week carries over into the start of the week.
        int mode = HoursSeekBar.modeEco;
        // Search backwards from Sunday 23:30 for the last mode change; if no slot is marked, the
        // whole week becomes Eco.
        search:
        for (int i = 6; i >= 0; i--) {
            for (int j = 47; j >= 0; j--) {
                if (hoursMode[i][j] != -1) {
                    mode = hoursMode[i][j];
                    break search;
                }
            }
        }
        // Each -1 slot inherits the mode in effect before it: with a mark of Comfort at Monday
        // slot 16 and Eco at slot 36, slots 17..35 become Comfort and slots 37 onward Eco.
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 48; j++) {
                if (hoursMode[i][j] == -1) {
                    hoursMode[i][j] = mode;
                } else {
                    mode = hoursMode[i][j];
                }
                customHoursMode[i][j] = hoursMode[i][j];
            }
            bars[i].setMode(hoursMode[i]);
        }
    }

    /**
     * Turns "HH:MM" into a half-hour slot, rounding down to the half hour: "07:45" gives 15 and
     * "07:10" gives 14; the text must have two-digit fields at positions 0-1 and 3-4.
     */
    private int timeToSlot(String time) {
        int hr = Integer.parseInt(time.substring(0, 2));
        if (Integer.parseInt(time.substring(3, 5)) >= 30) {
            return hr * 2 + 1;
        } else {
            return hr * 2;
        }
    }

    /**
     * Asks for confirmation before leaving; only the positive button ends the activity, with
     * RESULT_CANCELED, so edits are dropped without any request.
     */
    private void tryExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(TimingActivity.this);
        builder.setMessage("ÊTES VOUS SUR DE VOULOIR QUITTER");
        builder.setPositiveButton(getString(R.string.valider1), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        builder.setNegativeButton(getString(R.string.annuler),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.show();
    }

    @Override
    public void onBackPressed() {
        tryExit();
    }

    /**
     * Resets the delete counters before any request goes out, so that checkDeleteFinish counts
     * only this round.
     */
    private void deleteAll() {
        isDeleteSuccess = true;
        deleteCount = 0;
        // Every device's schedulers are deleted, even when the controlled one has none.
        if (totalSchedulerSize > 0) {
            upLoadingDialog.show();
            deletePerform();
        } else if (isSetting) {
            makeData();
            setSchedulerPerform();
        }
    }

    /**
     * The expected total is summed over all devices before the first DELETE is queued, so that the
     * completion check has its final target from the first response on.
     */
    private void deletePerform() {
        deleteMaxCount = 0;
        for (int i = 0; i < rAllSchedulerList.size(); i++) {
            deleteMaxCount += rAllSchedulerList.get(i).schedulerList.size();
        }
        for (int i = 0; i < rAllSchedulerList.size(); i++) {
            DeviceScheduler deviceScheduler = rAllSchedulerList.get(i);
            String did = deviceScheduler.device.getDid();
            for (int j = 0; j < deviceScheduler.schedulerList.size(); j++) {
                deleteOne(did, deviceScheduler.schedulerList.get(j).id);
            }
        }
    }

    /**
     * Sends one DELETE for a scheduler id on a device; success and failure both report to
     * checkDeleteFinish so that the count always reaches the total.
     */
    private void deleteOne(String did, String id) {
        StringRequest request = new StringRequest(
                Request.Method.DELETE,
                "https://euapi.gizwits.com/app/devices/" + did + "/scheduler/" + id,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        checkDeleteFinish(true);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            Log.e(TAG, error.getMessage(), error);
                            Log.e(TAG, new String(error.networkResponse.data), error);
                        } catch (Exception e) {
                        } finally {
                            // Runs in finally so that the failure is counted even when logging
                            // throws, for example when the error has no network response.
                            checkDeleteFinish(false);
                        }
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = super.getHeaders();
                if (headers == null || headers.equals(Collections.emptyMap())) {
                    headers = new HashMap<String, String>();
                }
                headers.put("X-Gizwits-Application-Id", "YOUR_GIZWITS_APPLICATION_ID");
                headers.put("X-Gizwits-User-token", SPUtil.getString(
                        getApplicationContext(), "token", ""));
                return headers;
            }
        };
        MyApplication.getInstance().getRequestQueue().add(request);
    }

    /**
     * Counts finished deletes; the branch below runs only once the count reaches deleteMaxCount,
     * with isDeleteSuccess false if any single call failed.
     */
    private synchronized void checkDeleteFinish(boolean isSuccess) {
        if (!isSuccess)
            isDeleteSuccess = false;
        deleteCount++;

        // When deleting succeeds during confirm, the new schedulers are built and posted; without
        // isSetting the devices are marked as not programmed and the activity closes with
        // RESULT_OK.
        if (deleteCount >= deleteMaxCount) {
            if (isDeleteSuccess) {
                if (isSetting) {
                    makeData();
                    setSchedulerPerform();
                } else {
                    // Devices are matched to the shared device list by MAC address.
                    for (int i = 0; i < devices.size(); i++) {
                        for (ChildDevice childDevice : DataContainer.getInstance().DEVICE_LIST) {
                            if (childDevice.device.getMacAddress().equals(devices.get(i).getMacAddress())) {
                                childDevice.isProg = false;
                                break;
                            }
                        }
                    }
                    if (upLoadingDialog.isShowing()) {
                        upLoadingDialog.dismiss();
                    }
                    setResult(RESULT_OK);
                    finish();
                }
            } else {
                // A failed delete reloads the server state without redrawing, so that
                // rAllSchedulerList and totalSchedulerSize match what still exists before another
                // confirm.
                Toast.makeText(this, "error happens, please try again", Toast.LENGTH_SHORT).show();
                if (upLoadingDialog.isShowing()) {
                    upLoadingDialog.dismiss();
                }
                getData(false);
            }
        }
    }

    /**
     * Decides how to apply the edits on confirm: a real device with no edits, a demo group, or the
     * full delete-then-post path.
     */
    private void setScheduler() {
        isSetting = true;
        // With no edits on a real device nothing is sent to the cloud; if the switch is on, the
        // current mode is still written to the devices, otherwise the activity just cancels.
        if (!hasChange && !isDemo) {
            if (ivSwitch.isSelected()) {
                makeData();
                setCurrentMode();
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
        } else if (isDemo) {
            // A demo group gets copies of the built list on every child, with isProg from the
            // switch; without a group the demo simply closes with RESULT_OK.
            if (virtualGroup != null) {
                makeData();
                for (ChildDevice childDevice : virtualGroup.childDevices) {
                    childDevice.isProg = ivSwitch.isSelected();
                    childDevice.schedulerList.clear();
                    childDevice.schedulerList.addAll(schedulerList);
                }
                // The last entry is the next-minute scheduler from makeData, so its mode is the
                // one that applies now.
                Scheduler scheduler = schedulerList.get(schedulerList.size() - 1);
                if (scheduler.enabled) {
                    if (virtualGroup.getHeadChild() instanceof Vulcane) {
                        boolean isOpen;
                        // For a Vulcane-headed group, a mode code of 3 sets on_off to false and
                        // any other code sets it to true, and timer_mode takes the code.
                        if (scheduler.attrs.mode == 3) {
                            isOpen = false;
                        } else {
                            isOpen = true;
                        }
                        for (ChildDevice childDevice : virtualGroup.childDevices) {
                            Vulcane vulcane = (Vulcane) childDevice;
                            vulcane.timer_mode = scheduler.attrs.mode;
                            vulcane.on_off = isOpen;
                        }
                    } else {
                        // For other groups each child's mode field is set according to its own
                        // type; children of other types are left unchanged.
                        for (ChildDevice childDevice : virtualGroup.childDevices) {
                            if (childDevice instanceof Pilote) {
                                ((Pilote) childDevice).mode = scheduler.attrs.mode;
                            } else if (childDevice instanceof Flam) {
                                ((Flam) childDevice).mode = scheduler.attrs.mode;
                            } else if (childDevice instanceof Vulcane) {
                                ((Vulcane) childDevice).mode = scheduler.attrs.mode;
                            }
                        }
                    }
                }
            }
            if (upLoadingDialog.isShowing()) {
                upLoadingDialog.dismiss();
            }
            setResult(RESULT_OK);
            finish();
        } else {
            // The upload dialog stays up across deleting and posting; checkSetSchedulerFinish or
            // the error paths dismiss it.
            upLoadingDialog.show();
            deleteAll();
        }
    }

    // Builds one scheduler per mode change (in UTC), plus one for the next minute carrying the current mode.
    private void makeData() {
        // The bars are copied into hoursMode first because toUTC rotates hoursMode in place and
        // must not disturb the displayed bars.
        schedulerList.clear();
        for (int i = 0; i < 7; i++) {
            int[] mode = bars[i].getMode();
            for (int j = 0; j < 48; j++) {
                hoursMode[i][j] = mode[j];
            }
        }
        // After the shift the grid is in UTC, so every time and day written below is a UTC time.
        toUTC();
        // Monday 00:00 always gets an entry, so the week has a defined mode from its start even
        // when no slot changes.
        int code = hoursMode[0][0];
        schedulerList.add(new Scheduler(int2Hour(0), weekDays[0], new Mode(code, isTime), ivSwitch.isSelected(), ""));
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 48; j++) {
                // An entry is added only where the mode differs from the previous slot, across day
                // boundaries too. A week all Eco except Monday 08:00-17:30 Comfort, at UTC offset
                // 0, gives mon 00:00 Eco, mon 08:00 Comfort, mon 18:00 Eco.
                if (hoursMode[i][j] != code) {
                    code = hoursMode[i][j];
                    schedulerList.add(new Scheduler(int2Hour(j), weekDays[i], new Mode(code, isTime), ivSwitch.isSelected(), ""));
                }
            }
        }
        // getNextMin returns a day index into weekDays, an hour and a minute; the entry for that
        // minute carries the mode of the matching grid slot, and setCurrentMode relies on it being
        // last.
        int[] time = Tools.getNextMin();
        int slot = hour2Int(time[1], time[2]);
        String str = getHourMinStr(time[1], time[2]);
        Log.i(TAG, "added time mode " + time[0] + "___" + str + "; " + hoursMode[time[0]][slot]);
        schedulerList.add(new Scheduler(str, weekDays[time[0]], new Mode(hoursMode[time[0]][slot], isTime), ivSwitch.isSelected(), ""));
    }

    /**
     * Formats a slot as "HH:MM": 15 gives "07:30" and 20 gives "10:00"; the result must match what
     * timeToSlot parses.
     */
    private String int2Hour(int slot) {
        String minu;
        if (slot % 2 == 1) {
            minu = ":30";
        } else {
            minu = ":00";
        }
        int hour = slot / 2;
        if (hour < 10) {
            return "0" + hour + minu;
        } else {
            return hour + minu;
        }
    }

    /**
     * Zero-pads both parts: hour 7, minute 5 gives "07:05".
     */
    private String getHourMinStr(int hour, int minute) {
        String hourStr;
        if (hour < 10) {
            hourStr = "0" + hour + ":";
        } else {
            hourStr = hour + ":";
        }
        if (minute < 10) {
            hourStr = hourStr + "0" + minute;
        } else {
            hourStr = hourStr + minute;
        }
        return hourStr;
    }

    /**
     * POSTs every built scheduler to every device at once; with 3 devices and 5 schedulers, 15
     * requests run and checkSetSchedulerFinish waits for all 15.
     */
    private void setSchedulerPerform() {
        isSetSuccess = true;
        setCount = 0;
        for (int i = 0; i < devices.size(); i++) {
            for (int j = 0; j < schedulerList.size(); j++) {
                setOneScheduler(i, j);
            }
        }
    }

    /**
     * The response body is parsed with Gson as UTF-8 JSON; a parse failure becomes a ParseError,
     * which reaches the error listener and counts as a failed post.
     */
    private void setOneScheduler(int deviceIndex, int schedulerIndex) {
        JsonRequest request = new JsonRequest<SetSchedulerRsp>(
                Request.Method.POST,
                "https://euapi.gizwits.com/app/devices/" + devices.get(deviceIndex).getDid() + "/scheduler",
                schedulerList.get(schedulerIndex).toJsonStr(),
                new Response.Listener<SetSchedulerRsp>() {
                    @Override
                    public void onResponse(SetSchedulerRsp response) {
                        checkSetSchedulerFinish(true);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            Log.e(TAG, error.getMessage(), error);
                            Log.e(TAG, new String(error.networkResponse.data), error);
                        } catch (Exception e) {
                        } finally {
                            // In finally so that every failed request is counted even if logging
                            // throws.
                            checkSetSchedulerFinish(false);
                        }
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = super.getHeaders();

                if (headers == null || headers.equals(Collections.emptyMap())) {
                    headers = new HashMap<String, String>();
                }
                headers.put("X-Gizwits-Application-Id", "YOUR_GIZWITS_APPLICATION_ID");
                headers.put("X-Gizwits-User-token", SPUtil.getString(getApplicationContext(), "token", ""));
                return headers;
            }

            @Override
            protected Response<SetSchedulerRsp> parseNetworkResponse(NetworkResponse response) {
                try {
                    String jsonString = new String(response.data, "UTF-8");
                    return Response.success(new Gson().fromJson(jsonString, SetSchedulerRsp.class), HttpHeaderParser.parseCacheHeaders(response));
                } catch (Exception e) {
                    return Response.error(new ParseError(e));
                }
            }
        };
        MyApplication.getInstance().getRequestQueue().add(request);
    }

    /**
     * Counts finished posts against devices × schedulers; on success setCurrentMode applies the
     * current mode and closes the activity, and on any failure the server state is reloaded so
     * that a retry starts from a fresh delete.
     */
    private synchronized void checkSetSchedulerFinish(boolean isSuccess) {
        if (!isSuccess)
            isSetSuccess = false;
        setCount++;
        if (setCount >= devices.size() * schedulerList.size()) {
            if (isSetSuccess) {
                setCurrentMode();
            } else {
                Toast.makeText(this, "error happens, please try again", Toast.LENGTH_SHORT).show();
                getData(false);
            }
            if (upLoadingDialog.isShowing()) {
                upLoadingDialog.dismiss();
            }
        }
    }

    /**
     * Marks every device as programmed or not according to the switch, copied into each scheduler,
     * and reads the first entry since all entries share it.
     */
    private void setCurrentMode() {
        for (int i = 0; i < devices.size(); i++) {
            for (ChildDevice childDevice : DataContainer.getInstance().DEVICE_LIST) {
                if (childDevice.device.getMacAddress().equals(devices.get(i).getMacAddress())) {
                    childDevice.isProg = schedulerList.get(0).enabled;
                    break;
                }
            }
        }
        // The last scheduler holds the mode for the next minute; writing it now makes the device
        // match the timetable without waiting for its next scheduled change.
        Scheduler scheduler = schedulerList.get(schedulerList.size() - 1);
        if (scheduler.enabled) {
            setDeviceMode(scheduler.attrs.getMode(isTime));
        } else {
            // With the switch off, an isTime device that had its timer on gets timer_switch 0;
            // other devices receive no command.
            if (isTime) {
                if (timerSwitch == 1) {
                    commandTimerSwitchOff();
                }
            }
        }
        setResult(RESULT_OK);
        finish();
    }

    // Rotates the week's half-hour slots from local time to UTC.
    private void toUTC() {
        // The offset in hours times 2 gives the shift in half-hour slots, with the seven days
        // treated as one ring of 336 slots. Each pass of the first loop moves every value one slot
        // earlier and the last slot takes the old first value; offset +1 gives 2 passes, so local
        // Monday 08:00 (slot 16) lands on 07:00 (slot 14).
        int delta = Tools.getUTCOffsetHour() * 2;
        Log.i(TAG, String.valueOf(delta));
        if (delta > 0) {
            for (int i = delta; i > 0; i--) {
                for (int j = 6; j >= 0; j--) {
                    for (int k = 47; k >= 0; k--) {
                        int temp = hoursMode[0][0];
                        hoursMode[0][0] = hoursMode[j][k];
                        hoursMode[j][k] = temp;
                    }
                }
            }
        } else {
            // Negative offsets run the mirror loop: each pass moves every value one slot later and
            // the first slot takes the old last value; offset -2 moves local 08:00 to UTC 10:00.
            for (int i = delta; i < 0; i++) {
                for (int j = 0; j < 7; j++) {
                    for (int k = 0; k < 48; k++) {
                        int temp = hoursMode[6][47];
                        hoursMode[6][47] = hoursMode[j][k];
                        hoursMode[j][k] = temp;
                    }
                }
            }
        }
    }

    // Rotates the week's half-hour slots from UTC back to local time.
    private void fromUTC() {
        // Exact inverse of toUTC: a positive offset moves values later by delta slots and a
        // negative one earlier, so toUTC followed by fromUTC restores the grid.
        int delta = Tools.getUTCOffsetHour() * 2;
        if (delta > 0) {
            for (int i = delta; i > 0; i--) {
                for (int j = 0; j < 7; j++) {
                    for (int k = 0; k < 48; k++) {
                        int temp = hoursMode[6][47];
                        hoursMode[6][47] = hoursMode[j][k];
                        hoursMode[j][k] = temp;
                    }
                }
            }
        } else {
            for (int i = delta; i < 0; i++) {
                for (int j = 6; j >= 0; j--) {
                    for (int k = 47; k >= 0; k--) {
                        int temp = hoursMode[0][0];
                        hoursMode[0][0] = hoursMode[j][k];
                        hoursMode[j][k] = temp;
                    }
                }
            }
        }
    }

    /**
     * Writes the same mode to every device in the list.
     */
    private void setDeviceMode(int mode) {
        for (GizWifiDevice device : devices) {
            commandDevice(device, mode);
        }
    }

    /**
     * isTime devices get the timer switched on together with the current weekday, hour and minute
     * from the phone's clock and the mode as timer_mode; other devices only get "mode".
     */
    private void commandDevice(GizWifiDevice device, int mode) {
        ConcurrentHashMap<String, Object> hashMap = new ConcurrentHashMap<String, Object>();
        Calendar c = Calendar.getInstance();
        if (isTime) {
            hashMap.put("timer_switch", 1);
            hashMap.put("on_off", true);
            // Calendar counts Sunday as 1, so Sunday maps to 7 and Monday to Saturday to 1..6.
            hashMap.put("week", c.get(Calendar.DAY_OF_WEEK) - 1 != 0 ? c.get(Calendar.DAY_OF_WEEK) - 1 : 7);
            hashMap.put("hour", c.get(Calendar.HOUR_OF_DAY));
            hashMap.put("minute", c.get(Calendar.MINUTE));
            hashMap.put("timer_mode", mode);
        } else {
            hashMap.put("mode", mode);
        }
        device.write(hashMap, Constants.SN_DEFAULT);
    }

    /**
     * Sends timer_switch 0 to every device with one shared map.
     */
    private void commandTimerSwitchOff() {
        ConcurrentHashMap<String, Object> hashMap = new ConcurrentHashMap<String, Object>();
        hashMap.put("timer_switch", 0);
        for (GizWifiDevice device : devices) {
            device.write(hashMap, Constants.SN_DEFAULT);
        }
    }

    /**
     * Releases the windows held by the hour scale and the bars; each is null-checked since only
     * initView fills these fields.
     */
    @Override
    protected void onDestroy() {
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

    /**
     * Shifts every known scheduler by delta and sends it back; demo groups are changed in memory
     * and the activity closes at once.
     */
    private void switchTimeZone(int delta) {
        upLoadingDialog.show();
        if (isDemo) {
            for (ChildDevice childDevice : virtualGroup.childDevices) {
                for (Scheduler scheduler : childDevice.schedulerList) {
                    scheduler.switchTimeZone(delta);
                }
            }
            upLoadingDialog.dismiss();
            finish();
        } else {
            isSetSuccess = true;
            setCount = 0;
            // With nothing fetched the activity finishes at once, as no PUT would ever report
            // back.
            if (totalSchedulerSize == 0) {
                upLoadingDialog.dismiss();
                finish();
            }
            // One PUT per scheduler on every device; checkPutSchedulerFinish waits for
            // totalSchedulerSize replies.
            for (DeviceScheduler deviceScheduler : rAllSchedulerList) {
                for (Scheduler scheduler : deviceScheduler.schedulerList) {
                    scheduler.switchTimeZone(delta);
                    putOneScheduler(scheduler);
                }
            }
        }
    }

    /**
     * PUTs the scheduler to its own did and id, which come from the fetched data; its response is
     * parsed like a POST and failures are counted the same way.
     */
    private void putOneScheduler(Scheduler scheduler) {
        JsonRequest request = new JsonRequest<SetSchedulerRsp>(
                Request.Method.PUT,
                "https://euapi.gizwits.com/app/devices/" + scheduler.did + "/scheduler/" + scheduler.id,
                scheduler.toJsonStr(),
                new Response.Listener<SetSchedulerRsp>() {
                    @Override
                    public void onResponse(SetSchedulerRsp response) {
                        checkPutSchedulerFinish(true);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            Log.e(TAG, error.getMessage(), error);
                            Log.e(TAG, new String(error.networkResponse.data), error);
                        } catch (Exception e) {
                        } finally {
                            // In finally so that the failure is counted even when logging throws.
                            checkPutSchedulerFinish(false);
                        }
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = super.getHeaders();

                if (headers == null || headers.equals(Collections.emptyMap())) {
                    headers = new HashMap<String, String>();
                }
                headers.put("X-Gizwits-Application-Id", "YOUR_GIZWITS_APPLICATION_ID");
                headers.put("X-Gizwits-User-token", SPUtil.getString(getApplicationContext(), "token", ""));
                return headers;
            }

            @Override
            protected Response<SetSchedulerRsp> parseNetworkResponse(NetworkResponse response) {
                try {
                    String jsonString = new String(response.data, "UTF-8");
                    return Response.success(new Gson().fromJson(jsonString, SetSchedulerRsp.class), HttpHeaderParser.parseCacheHeaders(response));
                } catch (Exception e) {
                    return Response.error(new ParseError(e));
                }
            }
        };
        MyApplication.getInstance().getRequestQueue().add(request);
    }

    /**
     * When all PUT replies are in, success closes the activity without setting a result, and
     * failure shows a toast and reloads the server state.
     */
    private synchronized void checkPutSchedulerFinish(boolean isSuccess) {
        if (!isSuccess)
            isSetSuccess = false;
        setCount++;
        if (setCount >= totalSchedulerSize) {
            if (isSetSuccess) {
                finish();
            } else {
                Toast.makeText(this, "error happens, please try again", Toast.LENGTH_SHORT).show();
                getData(false);
            }
            if (upLoadingDialog.isShowing()) {
                upLoadingDialog.dismiss();
            }
        }
    }

    /**
     * Rounds a time down to its half-hour slot: 7:45 gives 15 and 7:29 gives 14; makeData uses it
     * for the next-minute lookup.
     */
    private int hour2Int(int hr, int min) {
        if (min < 30) {
            return hr * 2;
        } else {
            return hr * 2 + 1;
        }
    }
}
