/*
 * Lets the user edit a weekly heating program as seven rows of 48 half-hour slots, then stores it
 * as cloud schedulers on one or more devices, or on an in-memory demo group. Outside demo mode,
 * getData pages through each device's schedulers over the REST API, and showScheduler paints the
 * chosen device's list onto the bars. Saving goes through setScheduler, then deleteAll removes the
 * stored schedulers, makeData turns the bars into one scheduler per day and hour, and
 * setSchedulerPerform posts them to every device. Finally setCurrentMode writes the current mode
 * and day data straight to the devices before the activity finishes. Request completions are
 * counted in shared fields, so each phase starts only after the previous phase's last response has
 * arrived.
 */
package com.gizwits.heatzy.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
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
import com.gizwits.heatzy.bean.FlamDeviceScheduler;
import com.gizwits.heatzy.bean.FlamMode;
import com.gizwits.heatzy.bean.FlamScheduler;
import com.gizwits.heatzy.bean.Group;
import com.gizwits.heatzy.bean.SetSchedulerRsp;
import com.gizwits.heatzy.fragment.DemoFragment;
import com.gizwits.heatzy.utils.Constants;
import com.gizwits.heatzy.utils.DataContainer;
import com.gizwits.heatzy.utils.SPUtil;
import com.gizwits.heatzy.utils.Tools;
import com.gizwits.heatzy.widget.HourScaleView;
import com.gizwits.heatzy.widget.HoursSeekBar;
import com.gizwits.heatzy.widget.ModeMenuPopupWindow;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Listens for three kinds of events: clicks on the header and day buttons, taps on a period inside
 * a bar, and selection changes reported by a bar.
 */
public class FlamTimingActivity extends BaseActivity
        implements View.OnClickListener, HoursSeekBar.OnPeriodClickListener, HoursSeekBar.OnSelectedListener {
    private final String TAG = FlamTimingActivity.class.getSimpleName();
    private ModeMenuPopupWindow popupMenu;
    private HourScaleView hourScale;
    /**
     * Day widgets are indexed Monday = 0 through Sunday = 6, the same order as weekDays, bars and
     * the first index of hoursMode.
     */
    private TextView[] tvDays = new TextView[7];
    private FrameLayout[] flDays = new FrameLayout[7];

    /**
     * Marks the day rows that a preset, a popup mode or a copied bar is applied to; the day
     * buttons in onClick toggle it.
     */
    private boolean[] selDay = {false, false, false, false, false, false, false};
    /**
     * The slot range of the last tapped period is held here between the bar tap and the popup
     * choice, and is reset to -1 once a mode is applied.
     */
    private int from = -1;
    private int to = -1;
    private HoursSeekBar[] bars = new HoursSeekBar[7];
    private TextView tvP;
    /**
     * Holds the preset cycled by the P button, from 0 to 9; 0 means the custom program kept in
     * customHoursMode.
     */
    private int pMode = 0;
    private ImageView ivSwitch;
    private boolean isDemo;
    private ArrayList<GizWifiDevice> devices;
    private Dialog loadingDialog;
    private ArrayList<FlamScheduler> schedulerList = new ArrayList<FlamScheduler>();
    /**
     * Holds the schedulers of the device at deviceIndex only; these are what showScheduler paints.
     */
    private ArrayList<FlamScheduler> rSchedulerList = new ArrayList<FlamScheduler>();
    /**
     * Holds one entry per device with all of that device's schedulers; this is the set deleteAll
     * removes before a new program is uploaded.
     */
    private ArrayList<FlamDeviceScheduler> rAllSchedulerList = new ArrayList<FlamDeviceScheduler>();
    private Dialog upLoadingDialog;
    private boolean isTime;
    /**
     * Working grid of [day][slot]. showScheduler fills it from the server, makeData fills it from
     * the bars, and setCurrentMode reads it.
     */
    private int[][] hoursMode = new int[7][48];
    private View root;
    /**
     * Snapshot of the program as loaded, restored onto the selected days when the P cycle returns
     * to 0.
     */
    private int[][] customHoursMode = new int[7][48];
    /**
     * Set by any edit. Without it, saving with the switch off only cancels, and saving with the
     * switch on skips the delete and upload round trip.
     */
    private boolean hasChange = false;
    private final String[] weekDays = new String[]{"mon", "tue", "wed", "thu", "fri", "sat", "sun"};
    /**
     * page and fetchDeviceIndex form the paging cursor of getData, and persist across its chained
     * requests.
     */
    private int page = 0;
    private int fetchDeviceIndex = 0;
    private int deviceIndex;
    /**
     * Collects every page of the device currently being fetched; it is snapshotted into
     * rAllSchedulerList once that device's last page arrives.
     */
    private ArrayList<FlamScheduler> tmpSchedulerList = new ArrayList<FlamScheduler>();
    private boolean isSetting = false;
    /**
     * deleteMaxCount, deleteCount and isDeleteSuccess track the parallel DELETE requests. setCount
     * and isSetSuccess do the same for the POSTs.
     */
    private int deleteMaxCount = 0;
    private int deleteCount = 0;
    private boolean isDeleteSuccess = true;
    private int setCount = 0;
    private boolean isSetSuccess = true;
    private int timerSwitch;
    private Group virtualGroup;

    /**
     * Reads the launch extras, builds the views, then either starts the network load or fills the
     * bars from a demo group.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timing);

        // Opens the tutorial once per install. The flag is cleared right after starting it, so
        // later launches go straight to the editor.
        if (SPUtil.getBoolean(getApplicationContext(), "is_prog_first", true)) {
            startActivity(new Intent(this, ProgTutoActivity.class));
            SPUtil.setBoolean(getApplicationContext(), "is_prog_first", false);
        }

        Intent i = getIntent();
        String title = i.getStringExtra("title");
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(title);

        upLoadingDialog = Tools.createLoadingDialog(this, "VALIDATION EN COURS");
        loadingDialog = Tools.createLoadingDialog(this);
        // isDemo must be read before initView, because initView only sets the clock on the hour
        // scale when not in demo mode.
        isDemo = i.getBooleanExtra("is_demo", false);
        initView();

        timerSwitch = i.getIntExtra("timer_switch", 0);

        if (!isDemo) {
            devices = (ArrayList<GizWifiDevice>) i.getSerializableExtra("devices");
            // Cancels at once on an empty device list, since every later request indexes devices.
            if (devices.size() == 0) {
                Toast.makeText(this, "error", Toast.LENGTH_SHORT).show();
                setResult(RESULT_CANCELED);
                finish();
                return;
            }

            deviceIndex = 0;
            // Picks the first device whose net status is GizDeviceControlled. If none is,
            // deviceIndex stays 0, so the first device's schedulers are displayed.
            for (int j = 0; j < devices.size(); j++) {
                if (devices.get(j).getNetStatus() == GizWifiDeviceNetStatus.GizDeviceControlled) {
                    deviceIndex = j;
                    break;
                }
            }

            String productKey = devices.get(deviceIndex).getProductKey();
            isTime = (productKey.equals("fc89066ee74c4149a9beb37d4ea93604")
                    || productKey.equals("e5d5766484db4b4d9b9fa7c08cd65481"));
            // Passing true shows the loading dialog and paints the bars once every device has been
            // fetched.
            getData(true);
        } else {
            int index = i.getIntExtra("index", -1);
            // An out-of-range index leaves virtualGroup null, which sends the demo into the
            // all-eco branch below.
            if (index >= 0 && index < DemoFragment.groups.size()) {
                virtualGroup = DemoFragment.groups.get(index);
            }
            if (virtualGroup != null) {
                // The demo program comes from the group's head child, and goes through the same
                // showScheduler path as server data.
                rSchedulerList.addAll(virtualGroup.getHeadChild().flamSchedulerList);
                showScheduler();
            } else {
                // Without a group only customHoursMode is set to eco, so returning the P cycle to
                // 0 gives an all-eco day.
                for (int ii = 0; ii < 7; ii++) {
                    for (int j = 0; j < 48; j++) {
                        customHoursMode[ii][j] = HoursSeekBar.modeEco;
                    }
                }
            }
        }
    }

    /**
     * Dismisses both dialogs so that neither stays attached to a paused window.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        if (upLoadingDialog.isShowing()) {
            upLoadingDialog.dismiss();
        }
    }

    /**
     * Binds the seven day buttons and seven bars by fixed ids and wires every listener to this
     * activity.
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

        for (int ii = 0; ii < 7; ii++) {
            flDays[ii].setOnClickListener(this);
        }

        popupMenu = new ModeMenuPopupWindow(this);
        // Receives the mode picked in the popup for the range stored in from and to; day is the
        // bar index passed to showAtLocation.
        popupMenu.setOnModeClickListener(new ModeMenuPopupWindow.OnModeClickListener() {

            @Override
            public void onModeClick(int mode, int day) {
                if (day < 0 || day > 6) {
                    return;
                }
                hasChange = true;
                // When the tapped bar's day is selected, the range is painted on every selected
                // day; otherwise only the tapped bar changes.
                if (selDay[day]) {
                    for (int ii = 0; ii < 7; ii++) {
                        if (selDay[ii]) {
                            bars[ii].setMode(from, to, mode);
                        }
                    }
                } else {
                    bars[day].setMode(from, to, mode);
                }
                // Clearing the range prevents a later popup choice from reusing a stale period.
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

        for (int ii = 0; ii < 7; ii++) {
            bars[ii].setOnPeriodClickListener(this);
            bars[ii].setOnSelectedListener(this);
        }

        findViewById(R.id.fl_close).setOnClickListener(this);
        findViewById(R.id.fl_ok).setOnClickListener(this);
        findViewById(R.id.fl_p).setOnClickListener(this);
        findViewById(R.id.fl_switch).setOnClickListener(this);
        ivSwitch = (ImageView) findViewById(R.id.iv_switch);
        tvP = (TextView) findViewById(R.id.tv_p);

        findViewById(R.id.fl_time_set).setVisibility(View.GONE);

        // Draws the current-time marker from the hour and minute passed in by the caller; demo
        // mode leaves the scale without one.
        if (!isDemo) {
            int hour = getIntent().getIntExtra("time_hour", 0);
            int minute = getIntent().getIntExtra("time_min", 0);
            hourScale.refreshCurTime(hour, minute);
        }
    }

    /**
     * Handles the day toggles, close, P preset, program switch and OK buttons by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each day case toggles its flag, shows white text when selected and black when not,
            // and on deselect may reset the P label through tryResetP.
            case R.id.fl_day0:
                selDay[0] = !selDay[0];
                tvDays[0].setSelected(selDay[0]);
                if (selDay[0]) {
                    tvDays[0].setTextColor(0xffffffff);
                } else {
                    tvDays[0].setTextColor(0xff000000);
                    tryResetP();
                }
                break;
            case R.id.fl_day1:
                selDay[1] = !selDay[1];
                tvDays[1].setSelected(selDay[1]);
                if (selDay[1]) {
                    tvDays[1].setTextColor(0xffffffff);
                } else {
                    tvDays[1].setTextColor(0xff000000);
                    tryResetP();
                }
                break;
            case R.id.fl_day2:
                selDay[2] = !selDay[2];
                tvDays[2].setSelected(selDay[2]);
                if (selDay[2]) {
                    tvDays[2].setTextColor(0xffffffff);
                } else {
                    tvDays[2].setTextColor(0xff000000);
                    tryResetP();
                }
                break;
            case R.id.fl_day3:
                selDay[3] = !selDay[3];
                tvDays[3].setSelected(selDay[3]);
                if (selDay[3]) {
                    tvDays[3].setTextColor(0xffffffff);
                } else {
                    tvDays[3].setTextColor(0xff000000);
                    tryResetP();
                }
                break;
            case R.id.fl_day4:
                selDay[4] = !selDay[4];
                tvDays[4].setSelected(selDay[4]);
                if (selDay[4]) {
                    tvDays[4].setTextColor(0xffffffff);
                } else {
                    tvDays[4].setTextColor(0xff000000);
                    tryResetP();
                }
                break;
            case R.id.fl_day5:
                selDay[5] = !selDay[5];
                tvDays[5].setSelected(selDay[5]);
                if (selDay[5]) {
                    tvDays[5].setTextColor(0xffffffff);
                } else {
                    tvDays[5].setTextColor(0xff000000);
                    tryResetP();
                }
                break;
            case R.id.fl_day6:
                selDay[6] = !selDay[6];
                tvDays[6].setSelected(selDay[6]);
                if (selDay[6]) {
                    tvDays[6].setTextColor(0xffffffff);
                } else {
                    tvDays[6].setTextColor(0xff000000);
                    tryResetP();
                }
                break;
            case R.id.fl_close:
                tryExit();
                break;
            case R.id.fl_p:
                // The P button does nothing when no day is selected, because a preset is applied
                // only to selected rows.
                boolean noDaySelected = !selDay[0] && !selDay[1] && !selDay[2] && !selDay[3] && !selDay[4] && !selDay[5]
                        && !selDay[6];
                if (noDaySelected) {
                    return;
                }
                hasChange = true;
                // Cycles 0, 1 … 9 and back to 0; for example, pressing at P9 returns to the custom
                // program.
                if (pMode < 9) {
                    pMode++;
                } else {
                    pMode = 0;
                }
                setPMode();
                break;
            case R.id.fl_switch:
                // Toggles whether the uploaded schedulers are enabled. makeData and setDeviceMode
                // read this selected state later.
                ivSwitch.setSelected(!ivSwitch.isSelected());
                Log.i(TAG, "ivSwitch select = " + ivSwitch.isSelected());
                hasChange = true;
                break;
            case R.id.fl_ok:
                // Starts the save flow. Its path depends on hasChange, isDemo and the switch
                // state.
                setScheduler();
                break;
            default:
                break;
        }
    }

    /**
     * A disabled strip shows every day unselected but keeps selDay, so re-enabling restores the
     * previous highlight from selDay.
     */
    private void setFlDayEnable(boolean enable) {
        for (int ii = 0; ii < 7; ii++) {
            flDays[ii].setEnabled(enable);
        }
        if (!enable) {
            for (int ii = 0; ii < 7; ii++) {
                tvDays[ii].setSelected(false);
                tvDays[ii].setTextColor(0xff000000);
            }
        } else {
            for (int ii = 0; ii < 7; ii++) {
                tvDays[ii].setSelected(selDay[ii]);
                if (selDay[ii]) {
                    tvDays[ii].setTextColor(0xffffffff);
                } else {
                    tvDays[ii].setTextColor(0xff000000);
                }
            }
        }
    }

    /**
     * Once the last day is deselected, the preset resets to 0 and the label reverts to plain "P".
     */
    private void tryResetP() {
        boolean anyDaySelected = selDay[0] || selDay[1] || selDay[2] || selDay[3] || selDay[4] || selDay[5] || selDay[6];
        if (!anyDaySelected) {
            pMode = 0;
            tvP.setText("P");
            tvP.setSelected(false);
        }
    }

    /**
     * Builds a 48-slot day from the current pMode and applies it to every selected bar. Slot n
     * covers n/2 hours; for example, slot 12 starts at 06:00.
     */
    private void setPMode() {

        // The day starts all eco; each preset then paints comfort ranges over it. P1 paints slots
        // 12 to 46, which is comfort from 06:00 until 23:30 with the last half hour eco.
        int[] tmp = new int[48];
        setDayMode(tmp, 0, 47, HoursSeekBar.modeEco);
        switch (pMode) {
            case 1:
                setDayMode(tmp, 12, 46, HoursSeekBar.modeComfort);
                break;
            // P2 covers midnight to 06:30 (slots 0 to 12) and 19:00 to midnight (slots 38 to 47).
            case 2:
                setDayMode(tmp, 0, 12, HoursSeekBar.modeComfort);
                setDayMode(tmp, 38, 47, HoursSeekBar.modeComfort);
                break;
            case 3:
                setDayMode(tmp, 12, 20, HoursSeekBar.modeComfort);
                setDayMode(tmp, 32, 46, HoursSeekBar.modeComfort);
                break;
            case 4:
                setDayMode(tmp, 12, 20, HoursSeekBar.modeComfort);
                setDayMode(tmp, 24, 30, HoursSeekBar.modeComfort);
                setDayMode(tmp, 32, 46, HoursSeekBar.modeComfort);
                break;
            // pMode 5 has no case, so it applies the all-eco day built above, still labelled "P5".
            case 6:
                setDayMode(tmp, 0, 47, HoursSeekBar.modeComfort);
                break;
            case 7:
                setDayMode(tmp, 32, 46, HoursSeekBar.modeComfort);
                break;
            case 8:
                setDayMode(tmp, 12, 26, HoursSeekBar.modeComfort);
                break;
            case 9:
                setDayMode(tmp, 16, 36, HoursSeekBar.modeComfort);
                break;
            default:
                break;
        }

        // Presets 1 to 9 paint the same tmp array onto each selected bar.
        if (pMode >= 1 && pMode <= 9) {
            tvP.setText("P" + pMode);
            tvP.setSelected(true);
            for (int ii = 0; ii < 7; ii++) {
                if (selDay[ii]) {
                    bars[ii].setMode(tmp);
                }
            }
        } else {
            // pMode 0 gives each selected day its own row of customHoursMode rather than a shared
            // day.
            tvP.setText("P");
            tvP.setSelected(false);
            for (int ii = 0; ii < 7; ii++) {
                if (selDay[ii]) {
                    bars[ii].setMode(customHoursMode[ii]);
                }
            }
        }
    }

    /**
     * Both ends are inclusive; for example, from 12 to 20 paints 9 slots.
     */
    private void setDayMode(int[] tmp, int from, int to, int mode) {
        for (int ii = from; ii <= to; ii++) {
            tmp[ii] = mode;
        }
    }

    /**
     * A bar reports a tapped period as a slot range plus screen coordinates. The range is kept for
     * onModeClick, and the popup opens at the tap point with the bar's day index.
     */
    @Override
    public void onClick(HoursSeekBar bar, int from, int to, int x, int y) {
        Log.i(TAG, "from = " + from + " to = " + to);
        this.from = from;
        this.to = to;
        int index = idToIndex(bar.getId());

        popupMenu.showAtLocation(root, Gravity.LEFT | Gravity.TOP, x, y, index);
    }

    /**
     * A bar reports that its program changed. If its day is selected, its whole 48-slot mode is
     * copied onto every other selected day, keeping the selected rows identical.
     */
    @Override
    public void onSelected(HoursSeekBar hoursSeekBar) {
        int index = idToIndex(hoursSeekBar.getId());
        if (index < 0 || index > 6) {
            return;
        }
        hasChange = true;
        if (selDay[index]) {
            for (int i = 0; i < 7; i++) {
                if (i != index && selDay[i]) {
                    bars[i].setMode(hoursSeekBar.getMode());
                }
            }
        }
    }

    /**
     * Fetches schedulers 200 at a time, device by device. Each response either requests the next
     * page or moves on to the next device, so the calls run strictly one after another with the
     * cursor kept in fields.
     */
    private void getData(final boolean needShow) {
        JsonArrayRequest request = new JsonArrayRequest("https://euapi.gizwits.com/app/devices/"
                + devices.get(fetchDeviceIndex).getDid() + "/scheduler?limit=200&skip=" + page * 200,
                new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(JSONArray arg0) {
                Log.i(TAG, devices.get(fetchDeviceIndex).getMacAddress() + "：" + arg0.toString());
                // The lists are cleared only at the start of a full pass (first page, first
                // device), so later pages and devices append to them.
                if (page == 0 && fetchDeviceIndex == 0) {
                    rSchedulerList.clear();
                    rAllSchedulerList.clear();
                }
                // An element that fails to parse is logged and skipped; the rest of the page is
                // still used.
                for (int i = 0; i < arg0.length(); i++) {
                    Gson gson = new Gson();
                    try {
                        FlamScheduler flamScheduler = gson.fromJson(arg0.getString(i), FlamScheduler.class);
                        // Only the device chosen in onCreate feeds rSchedulerList, while every
                        // device's schedulers go into tmpSchedulerList for deletion.
                        if (fetchDeviceIndex == deviceIndex) {
                            rSchedulerList.add(flamScheduler);
                        }
                        tmpSchedulerList.add(flamScheduler);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                Log.i(TAG, devices.get(fetchDeviceIndex).getMacAddress() + "：" + rSchedulerList.size());

                // A full page of exactly 200 means more may follow. For example, with 450
                // schedulers there are pages at skip 0, 200 and 400, and the 50-item page ends
                // that device.
                if (arg0.length() == 200) {
                    page++;
                    getData(needShow);
                } else {
                    // The copy is required because tmpSchedulerList is cleared and reused for the
                    // next device.
                    ArrayList<FlamScheduler> tmpList = new ArrayList<FlamScheduler>();
                    tmpList.addAll(tmpSchedulerList);
                    rAllSchedulerList.add(new FlamDeviceScheduler(devices.get(fetchDeviceIndex), tmpList));
                    tmpSchedulerList.clear();
                    fetchDeviceIndex++;
                    page = 0;

                    // After the last device the cursor is reset, so the next call starts a fresh
                    // pass. With needShow false, the lists refresh silently.
                    if (fetchDeviceIndex >= devices.size()) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        if (needShow) {
                            showScheduler();
                        }

                        fetchDeviceIndex = 0;
                        page = 0;
                        tmpSchedulerList.clear();
                    } else {
                        getData(needShow);
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // The next load starts again from the first device.
                fetchDeviceIndex = 0;
                page = 0;
                tmpSchedulerList.clear();
                Toast.makeText(FlamTimingActivity.this, "error", Toast.LENGTH_SHORT).show();
                try {
                    Log.e(TAG, arg0.getMessage(), arg0);
                    byte[] htmlBodyBytes = arg0.networkResponse.data;
                    Log.e(TAG, new String(htmlBodyBytes), arg0);
                } catch (Exception ee) {

                }
            }
        }) {
            // Adds the application id and the stored user token to each request. If no token is
            // stored, an empty string is sent.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = super.getHeaders();

                if (headers == null || headers.equals(Collections.emptyMap())) {
                    headers = new HashMap<String, String>();
                }
                headers.put("X-Gizwits-Application-Id", "YOUR_GIZWITS_APP_ID");
                headers.put("X-Gizwits-User-token",
                        SPUtil.getString(getApplicationContext(), "token", ""));

                return headers;
            }
        };
        // The request is built but not queued while the activity is finishing, which also stops a
        // chained fetch.
        if (isFinishing()) {
            return;
        }
        if (needShow) {
            loadingDialog.show();
        }
        MyApplication app = MyApplication.getInstance();
        app.getRequestQueue().add(request);
    }

    /**
     * Paints the chosen device's schedulers onto the bars. The first scheduler's enabled flag
     * drives the switch, and days without a matching scheduler stay all eco.
     */
    private void showScheduler() {
        if (rSchedulerList.size() > 0) {
            ivSwitch.setSelected(rSchedulerList.get(0).enabled);
        } else {
            ivSwitch.setSelected(false);
        }
        for (int ii = 0; ii < 7; ii++) {
            for (int j = 0; j < 48; j++) {
                hoursMode[ii][j] = HoursSeekBar.modeEco;
            }
        }
        boolean[] isDaySet = new boolean[7];
        for (FlamScheduler s : rSchedulerList) {
            // Only schedulers whose attrs.time_hour is 12 carry the full-day program used here;
            // the other hourly entries are skipped.
            if (s.attrs.time_hour != 12) {
            	continue;
			}
            String[] re = s.repeat.split(",");
            // A scheduler may repeat on several days. The first matching scheduler wins for each
            // day, and later ones for the same day are ignored through isDaySet.
            for (String day : re) {
                switch (day) {
                    case "mon":
                        if (!isDaySet[0]) {
                            hoursMode[0] = s.attrs.getMode();
                            isDaySet[0] = true;
                        }
                        break;
                    case "tue":
                        if (!isDaySet[1]) {
                            hoursMode[1] =  s.attrs.getMode();
                            isDaySet[1] = true;
                        }
                        break;
                    case "wed":
                        if (!isDaySet[2]) {
                            hoursMode[2] =  s.attrs.getMode();
                            isDaySet[2] = true;
                        }
                        break;
                    case "thu":
                        if (!isDaySet[3]) {
                            hoursMode[3] =  s.attrs.getMode();
                            isDaySet[3] = true;
                        }
                        break;
                    case "fri":
                        if (!isDaySet[4]) {
                            hoursMode[4] =  s.attrs.getMode();
                            isDaySet[4] = true;
                        }
                        break;
                    case "sat":
                        if (!isDaySet[5]) {
                            hoursMode[5] =  s.attrs.getMode();
                            isDaySet[5] = true;
                        }
                        break;
                    case "sun":
                        if (!isDaySet[6]) {
                            hoursMode[6] =  s.attrs.getMode();
                            isDaySet[6] = true;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        // Copies each row into customHoursMode, so that P0 restores the loaded program.
        for (int i = 0; i < 7; i++) {
            bars[i].setMode(hoursMode[i]);
            System.arraycopy(hoursMode[i], 0, customHoursMode[i], 0, 48);
        }
    }

    /**
     * Converts "HH:MM" text to a slot index; for example, "07:30" gives 7 × 2 + 1 = 15. Any time
     * not ending in "30" rounds down to the hour.
     */
    private int timeToSlot(String time) {
        int hour = Integer.parseInt(time.substring(0, 2)) * 2;
        return time.endsWith("30") ? hour + 1 : hour;
    }

    /**
     * Asks for confirmation before leaving. Confirming cancels the result and finishes without
     * saving; the negative button only closes the dialog.
     */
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
                return;
            }
        });
        builder.show();
    }

    /**
     * Routes the back key through the same confirmation as the close button.
     */
    @Override
    public void onBackPressed() {
        tryExit();
    }

    /**
     * Resets the delete counters and totals every device's schedulers from the last fetch.
     * Requests start only if there is at least one to delete.
     */
    private void deleteAll() {
        isDeleteSuccess = true;
        deleteCount = 0;
        // Every device's schedulers are deleted, even when the controlled one has none.
        deleteMaxCount = 0;
        for (int ii = 0; ii < rAllSchedulerList.size(); ii++) {
            deleteMaxCount += rAllSchedulerList.get(ii).schedulerList.size();
        }
        if (deleteMaxCount > 0) {
            upLoadingDialog.show();
            deletePerform();
        } else {
            // With nothing to delete, a save goes straight to building and uploading the new
            // schedulers.
            if (isSetting) {
                makeData();
                setSchedulerPerform();
            }
        }
    }

    /**
     * Fires every DELETE at once without waiting; completion is detected by counting in
     * checkDeleteFinish.
     */
    private void deletePerform() {
        for (int ii = 0; ii < rAllSchedulerList.size(); ii++) {
            FlamDeviceScheduler deviceScheduler = rAllSchedulerList.get(ii);
            String did = deviceScheduler.device.getDid();
            for (int j = 0; j < deviceScheduler.schedulerList.size(); j++) {
                deleteOne(did, deviceScheduler.schedulerList.get(j).id);
            }
        }
    }

    /**
     * Deletes one scheduler by device did and scheduler id. Success and failure both report to
     * checkDeleteFinish exactly once.
     */
    private void deleteOne(String did, String id) {
        StringRequest request = new StringRequest(Request.Method.DELETE,
                "https://euapi.gizwits.com/app/devices/" + did + "/scheduler/" + id, new Response.Listener<String>() {

            @Override
            public void onResponse(String arg0) {
                checkDeleteFinish(true);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                try {
                    Log.e(TAG, arg0.getMessage(), arg0);
                    byte[] htmlBodyBytes = arg0.networkResponse.data;
                    Log.e(TAG, new String(htmlBodyBytes), arg0);
                } catch (Exception ee) {

                } finally {
                    // The finally block counts the failure even when networkResponse is null and
                    // the logging throws, so the total is still reached.
                    checkDeleteFinish(false);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = super.getHeaders();

                if (headers == null || headers.equals(Collections.emptyMap())) {
                    headers = new HashMap<String, String>();
                }

                headers.put("X-Gizwits-Application-Id", "YOUR_GIZWITS_APP_ID");
                headers.put("X-Gizwits-User-token",
                        SPUtil.getString(getApplicationContext(), "token", ""));

                return headers;
            }
        };

        MyApplication app = MyApplication.getInstance();
        app.getRequestQueue().add(request);
    }

    /**
     * Counts finished deletes. After the last one it either continues to the upload or, on any
     * failure, refreshes the lists so that a retry deletes what is left.
     */
    private synchronized void checkDeleteFinish(boolean success) {
        if (!success) {
            isDeleteSuccess = false;
        }
        deleteCount++;
        if (deleteCount >= deleteMaxCount) {
            if (isDeleteSuccess) {
                // Outside a save, a successful delete marks every matching device in DEVICE_LIST
                // as not programmed, matched by MAC address, and closes with RESULT_OK.
                if (!isSetting) {
                	for (int j = 0; j < devices.size(); j++) {
                        for (ChildDevice myDevice : DataContainer.getInstance().DEVICE_LIST) {
                            if (myDevice.device.getMacAddress().equals(devices.get(j).getMacAddress())) {
                            	myDevice.isProg = false;
                            	break;
                            }
                        }
                    }
                    if (upLoadingDialog.isShowing()) {
                        upLoadingDialog.dismiss();
                    }
                    setResult(RESULT_OK);
                    finish();
                } else {
                    makeData();
                    setSchedulerPerform();
                }
            } else {
                // getData(false) reloads rAllSchedulerList without repainting the bars, so the
                // user's unsaved edits remain on screen.
                Toast.makeText(this, "error happens, please try again", Toast.LENGTH_SHORT).show();
                if (upLoadingDialog.isShowing()) {
                    upLoadingDialog.dismiss();
                }
                getData(false);
            }
        }
    }

    /**
     * isSetting is set first, so that the delete completion handler continues into the upload
     * instead of finishing.
     */
    private void setScheduler() {
        isSetting = true;
        // With no edit, a switch that is on only pushes the current mode, using a freshly built
        // schedulerList. A switch that is off cancels without any request.
        if (!hasChange && !isDemo) {
            if (ivSwitch.isSelected()) {
                makeData();
                setCurrentMode();
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
        } else {
            // Demo mode copies the built schedulers and the switch state into every child of the
            // group in memory, then returns RESULT_OK without any network call.
            if (isDemo) {
                if (virtualGroup != null) {
                    makeData();
                    for (ChildDevice device : virtualGroup.childDevices) {
                        device.isProg = ivSwitch.isSelected();
                        device.flamSchedulerList.clear();
                        device.flamSchedulerList.addAll(schedulerList);
                    }
                }
                if (upLoadingDialog.isShowing()) {
                    upLoadingDialog.dismiss();
                }
                setResult(RESULT_OK);
                finish();
            } else {
                upLoadingDialog.show();
                deleteAll();
            }
        }
    }

    /**
     * Copies the bars into hoursMode, then builds 24 schedulers per day, 168 in all, each carrying
     * one 48-slot day program and the switch state as its enabled flag.
     */
    private void makeData() {
        schedulerList.clear();
        for (int ii = 0; ii < 7; ii++) {
            int[] tmp = bars[ii].getMode();
            for (int j = 0; j < 48; j++) {
                hoursMode[ii][j] = tmp[j];
            }
        }

        int utcOffsetHour = Tools.getUTCOffsetHour();
        for (int i = 0; i < 7; i++) {
            // j runs over 24 consecutive hours shifted by the UTC offset, and localHour = j +
            // offset stays within 0 to 23. For example, with offset +2, j runs from -2 to 21.
            for (int j = -utcOffsetHour; j < 24 - utcOffsetHour; j++) {
                int localHour = j + utcOffsetHour;
                // even local hours carry this day's data, odd ones the next day's
                FlamMode flamMode;
                if (Tools.formatHour(localHour) % 2 == 0) {
                    flamMode = new FlamMode(hoursMode[i], Tools.formatHour(localHour));
                } else {
                    flamMode = new FlamMode(hoursMode[(i+1)%7], Tools.formatHour(localHour));
                }
                // A negative j belongs to the previous weekday and j above 23 to the next, so the
                // repeat day is shifted. With offset +2, j = -2 (local 00:00 on Tuesday) repeats
                // on "mon".
                if (j < 0) {
                    schedulerList.add(new FlamScheduler(getHourMinStr(Tools.formatHour(j), 0),
                            weekDays[Tools.formatWeekday(i - 1)], flamMode, ivSwitch.isSelected(), ""));
                } else if (j <= 23) {
                    schedulerList.add(new FlamScheduler(getHourMinStr(Tools.formatHour(j), 0),
                            weekDays[i], flamMode, ivSwitch.isSelected(), ""));
                } else {
                    schedulerList.add(new FlamScheduler(getHourMinStr(Tools.formatHour(j), 0),
                            weekDays[Tools.formatWeekday(i + 1)], flamMode, ivSwitch.isSelected(), ""));
                }
            }
        }
    }

    /**
     * Turns a slot back into "HH:MM"; for example, 15 gives "07:30" and 20 gives "10:00".
     */
    private String int2Hour(int slot) {
        String str = "";
        if (slot % 2 == 1) {
            str = ":30";
        } else {
            str = ":00";
        }
        int hour = slot / 2;
        if (hour < 10) {
            str = "0" + hour + str;
        } else {
            str = hour + str;
        }
        return str;
    }

    /**
     * Zero-pads both fields; for example, (7, 5) gives "07:05".
     */
    private String getHourMinStr(int hour, int minute) {
        String str = "";
        if (hour < 10) {
            str += "0" + hour + ":";
        } else {
            str += hour + ":";
        }
        if (minute < 10) {
            str += "0" + minute;
        } else {
            str += minute;
        }
        return str;
    }

    /**
     * Posts every built scheduler to every device at once, for devices.size() ×
     * schedulerList.size() requests; with two devices that is 336.
     */
    private void setSchedulerPerform() {
        isSetSuccess = true;
        setCount = 0;
        Log.i(TAG, "schedulerList.size() = " + schedulerList.size());

        for (int j = 0; j < devices.size(); j++) {
            for (int i = 0; i < schedulerList.size(); i++) {
                setOneScheduler(j, i);
            }
        }
    }

    /**
     * Sends one scheduler's JSON to one device. The response body is parsed into SetSchedulerRsp,
     * and the outcome goes to checkSetSchedulerFinish.
     */
    private void setOneScheduler(final int index, final int schedulerIndex) {
        JsonRequest<SetSchedulerRsp> request = new JsonRequest<SetSchedulerRsp>(Request.Method.POST,
                "https://euapi.gizwits.com/app/devices/" + devices.get(index).getDid() + "/scheduler",
                schedulerList.get(schedulerIndex).toJsonStr(), new Response.Listener<SetSchedulerRsp>() {

            @Override
            public void onResponse(SetSchedulerRsp arg0) {
                checkSetSchedulerFinish(true);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                try {
                    Log.e(TAG, arg0.getMessage(), arg0);
                    byte[] htmlBodyBytes = arg0.networkResponse.data;
                    Log.e(TAG, new String(htmlBodyBytes), arg0);
                } catch (Exception ee) {

                } finally {
                    checkSetSchedulerFinish(false);
                }
            }
        }) {
            @Override
            protected Response<SetSchedulerRsp> parseNetworkResponse(NetworkResponse response) {
                String json;
                try {
                    json = new String(response.data, "UTF-8");
                    SetSchedulerRsp rsp = new Gson().fromJson(json, SetSchedulerRsp.class);
                    return Response.success(rsp, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                } catch (Exception je) {
                    return Response.error(new ParseError(je));
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = super.getHeaders();

                if (headers == null || headers.equals(Collections.emptyMap())) {
                    headers = new HashMap<String, String>();
                }

                headers.put("X-Gizwits-Application-Id", "YOUR_GIZWITS_APP_ID");
                headers.put("X-Gizwits-User-token",
                        SPUtil.getString(getApplicationContext(), "token", ""));

                return headers;
            }
        };

        MyApplication app = MyApplication.getInstance();
        app.getRequestQueue().add(request);
    }

    /**
     * Counts finished POSTs against the same product used in setSchedulerPerform. Only after the
     * last one does it push the current mode, or report the error and refresh.
     */
    private synchronized void checkSetSchedulerFinish(boolean success) {
        if (!success) {
            isSetSuccess = false;
        }

        setCount++;
        if (setCount >= devices.size() * schedulerList.size()) {
            if (isSetSuccess) {
                setCurrentMode();
            } else {
                Toast.makeText(this, "error happens, please try again", Toast.LENGTH_SHORT).show();
                getData(false);
            }

            // setCurrentMode has already called finish by this point; the dialog is dismissed here
            // in both outcomes.
            if (upLoadingDialog.isShowing()) {
                upLoadingDialog.dismiss();
            }
        }
    }

    /**
     * Records the switch state as the programmed flag of each matching device. It then reads the
     * mode that hoursMode holds for one minute from now and writes it to the devices; makeData
     * must run first to fill hoursMode.
     */
    private void setCurrentMode() {
        for (int j = 0; j < devices.size(); j++) {
            for (ChildDevice myDevice : DataContainer.getInstance().DEVICE_LIST) {
                if (myDevice.device.getMacAddress().equals(devices.get(j).getMacAddress())) {
                	myDevice.isProg = ivSwitch.isSelected();
                	break;
                }
            }
        }
        Calendar calendar = Calendar.getInstance();
        // Looking one minute ahead means that at 06:59 the 07:00 slot is used, so the device
        // starts in the slot about to begin.
        calendar.add(Calendar.MINUTE, 1);
        int[] nowTime = new int[3]; // 0:week 1:hour 2:min
        // DAY_OF_WEEK runs Sunday = 1 through Saturday = 7. Subtracting 2 gives Monday = 0, and
        // Sunday's -1 wraps to 6, matching the hoursMode rows.
        nowTime[0] = (calendar.get(Calendar.DAY_OF_WEEK) - 2);
        if (nowTime[0] < 0) {
            nowTime[0] += 7;
        }
        nowTime[1] = calendar.get(Calendar.HOUR_OF_DAY);
        nowTime[2] = calendar.get(Calendar.MINUTE);
        int slot = hour2Int(nowTime[1], nowTime[2]);
        int mode = hoursMode[nowTime[0]][slot];
        setDeviceMode(mode);

        setResult(RESULT_OK);
        finish();
    }

    /**
     * Rotates the flattened 336-slot week by one slot per pass, repeated twice the UTC offset.
     * Swapping slot 0 with each slot from the end moves every slot one place earlier, and Monday
     * 00:00 wraps to the last Sunday slot; a negative offset rotates the other way.
     */
    private void toUTC() {
        int utcOffsetHour = Tools.getUTCOffsetHour() * 2;
        Log.i(TAG, String.valueOf(utcOffsetHour));
        if (utcOffsetHour > 0) {
            while (utcOffsetHour > 0) {
                for (int i = 6; i >= 0; i--) {
                    for (int i1 = 47; i1 >= 0; i1--) {
                        int temp = hoursMode[0][0];
                        hoursMode[0][0] = hoursMode[i][i1];
                        hoursMode[i][i1] = temp;
                    }
                }
                utcOffsetHour--;
            }
        } else {
            while (utcOffsetHour < 0) {
                for (int i = 0; i < 7; i++) {
                    for (int i1 = 0; i1 < 48; i1++) {
                        int temp = hoursMode[6][47];
                        hoursMode[6][47] = hoursMode[i][i1];
                        hoursMode[i][i1] = temp;
                    }
                }
                utcOffsetHour++;
            }
        }
    }

    /**
     * Performs the inverse rotation of toUTC. For a positive offset each pass moves every slot one
     * place later by swapping the last slot with each slot from the start.
     */
    private void fromUTC() {
        int utcOffsetHour = Tools.getUTCOffsetHour() * 2;
        if (utcOffsetHour > 0) {
            while (utcOffsetHour > 0) {
                for (int i = 0; i < 7; i++) {
                    for (int i1 = 0; i1 < 48; i1++) {
                        int temp = hoursMode[6][47];
                        hoursMode[6][47] = hoursMode[i][i1];
                        hoursMode[i][i1] = temp;
                    }
                }
                utcOffsetHour--;
            }
        } else {
            while (utcOffsetHour < 0) {
                for (int i = 6; i >= 0; i--) {
                    for (int i1 = 47; i1 >= 0; i1--) {
                        int temp = hoursMode[0][0];
                        hoursMode[0][0] = hoursMode[i][i1];
                        hoursMode[i][i1] = temp;
                    }
                }
                utcOffsetHour++;
            }
        }
    }

    /**
     * Builds a single write for every device: the program-enabled flag, the current clock, the
     * mode and the twelve day_data fields of today's full-day scheduler.
     */
    private void setDeviceMode(int mode) {
        ConcurrentHashMap<String, Object> data = new ConcurrentHashMap<>();
        Calendar c = Calendar.getInstance();
        // Maps DAY_OF_WEEK to Monday = 1 through Sunday = 7, because Sunday's 1 - 1 = 0 is
        // replaced by 7. week - 1 then indexes weekDays.
        int week = c.get(Calendar.DAY_OF_WEEK) - 1 != 0 ? c.get(Calendar.DAY_OF_WEEK) - 1 : 7;
        if (ivSwitch.isSelected()) {
            data.put("time_week", 1);
        } else {
            data.put("time_week", 0);
        }
        data.put("time_hour", c.get(Calendar.HOUR_OF_DAY));
        data.put("time_min", c.get(Calendar.MINUTE));
        data.put("mode", mode);
        int utcOffsetHour = Tools.getUTCOffsetHour();
        // Picks the scheduler that makeData built for local 12:00. With offset 0 or +2 it is
        // 12:00. With offset +1 it is 11:00, built at j = 11, local hour 12, and with -1 it is
        // 13:00.
        String dayDataTime = "12:00";
        if (utcOffsetHour >= 0) {
            if (utcOffsetHour % 2 != 0) {
                dayDataTime = "11:00";
            }
        } else {
            if (-utcOffsetHour % 2 != 0) {
                dayDataTime = "13:00";
            }
        }
        // If no scheduler matches, the day_data keys are left out and only the clock and mode are
        // sent.
        for (FlamScheduler scheduler : schedulerList) {
            if (scheduler.repeat.contains(weekDays[Tools.formatWeekday(week - 1)])
                    && scheduler.time.equals(dayDataTime)) {
                data.put("day_data1", scheduler.attrs.day_data1);
                data.put("day_data2", scheduler.attrs.day_data2);
                data.put("day_data3", scheduler.attrs.day_data3);
                data.put("day_data4", scheduler.attrs.day_data4);
                data.put("day_data5", scheduler.attrs.day_data5);
                data.put("day_data6", scheduler.attrs.day_data6);
                data.put("day_data7", scheduler.attrs.day_data7);
                data.put("day_data8", scheduler.attrs.day_data8);
                data.put("day_data9", scheduler.attrs.day_data9);
                data.put("day_data10", scheduler.attrs.day_data10);
                data.put("day_data11", scheduler.attrs.day_data11);
                data.put("day_data12", scheduler.attrs.day_data12);
                break;
            }
        }
        // The same map is written to each device, using the default serial number.
        for (GizWifiDevice device : devices) {
            device.write(data, Constants.SN_DEFAULT);
        }
    }

    /**
     * Writes only time_week = 0 to every device, leaving the other fields untouched.
     */
    private void commandTimerSwitchOff() {
        ConcurrentHashMap<String, Object> data = new ConcurrentHashMap<>();
        data.put("time_week", 0);
        for (GizWifiDevice device : devices) {
            device.write(data, Constants.SN_DEFAULT);
        }
    }

    /**
     * Releases any windows the hour scale and bars hold before the activity is destroyed; the null
     * checks cover a destroy before initView has run.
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
     * Rounds a clock time down to its half-hour slot; for example, 07:45 gives 15 and 07:10 gives
     * 14.
     */
    private int hour2Int(int hour, int min) {
        if (min < 30) {
            return hour * 2;
        } else {
            return hour * 2 + 1;
        }
    }

    /**
     * Maps a bar's view id to its day index. Any other id returns -1, which the callers treat as
     * no day.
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
        }
        return -1;
    }
}
