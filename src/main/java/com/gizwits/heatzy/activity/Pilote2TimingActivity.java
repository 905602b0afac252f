/*
 * Lets the user edit a group's weekly heating schedule as seven HoursSeekBar rows of 48 half-hour
 * slots, then pushes it to the group's devices. onCreate uses the "index" extra to pick the group
 * from the global list or the demo list. It loads the head child's per-day data into the bars and
 * snapshots that data into customHoursMode. Day frames toggle selDay, and edits made on a selected
 * bar are mirrored to every selected bar, whether they come from dragging, the mode popup or the P
 * preset cycle. OK copies the bars into the head child, then either updates demo objects locally
 * or writes commands to each device and waits for success broadcasts before sending the clock and
 * finishing.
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
import com.gizwits.heatzy.bean.Pilote2;
import com.gizwits.heatzy.fragment.DemoFragment;
import com.gizwits.heatzy.utils.Constants;
import com.gizwits.heatzy.utils.DataContainer;
import com.gizwits.heatzy.utils.Tools;
import com.gizwits.heatzy.widget.HourScaleView;
import com.gizwits.heatzy.widget.HoursSeekBar;
import com.gizwits.heatzy.widget.ModeMenuPopupWindow;

import java.util.Calendar;
import java.util.concurrent.ConcurrentHashMap;

public class Pilote2TimingActivity extends BaseActivity
		implements HoursSeekBar.OnPeriodClickListener, HoursSeekBar.OnSelectedListener {
	private final static String TAG = "StonyTimingActivity";
	/**
	 * True when opened from the demo screen; data then comes from DemoFragment.groups and sendData
	 * makes no device writes.
	 */
	private boolean isDemo;
	private Group group;
	/**
	 * Its per-day data seeds the bars, and it receives the edited schedule before anything is
	 * sent.
	 */
	private Pilote2 headChild;
	/**
	 * Successful acknowledgements counted by the receiver since the last sendData.
	 */
	private int cmdCount;

	@BindView(R.id.root) View root;
	@BindView(R.id.iv_switch) ImageView ivSwitch;
	@BindView(R.id.tv_p) TextView tvP;
	@BindView(R.id.hour_scale) HourScaleView hourScale;

	/**
	 * 0 means the user's own schedule, and 1 to 9 are the patterns built in setP.
	 */
	private int pMode;//P模式
	/**
	 * Index 0 to 6 runs Monday to Sunday, matching the day arithmetic in setCurrentMode.
	 */
	private HoursSeekBar[] bars = new HoursSeekBar[7];
	private FrameLayout[] flDays = new FrameLayout[7];
	private TextView[] tvDays = new TextView[7];
	private int curBarIndex;
	private Dialog upLoadingDialog;
	private AlertDialog errorDialog;
	/**
	 * Mirrors the selected state of flDays and decides which bars edits and presets are copied to.
	 */
	private boolean[] selDay = new boolean[] {false, false, false, false, false, false, false};
	private ModeMenuPopupWindow popupMenu;
	/**
	 * Slot range of the period last tapped, held between onClick and the popup's mode callback; -1
	 * means none.
	 */
	private int from = -1, to = -1;
	/**
	 * Each day's 48 slots as loaded, restored when the P cycle wraps back to 0.
	 */
	private int[][] customHoursMode = new int[7][48];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stony_timing);
        ButterKnife.bind(this);
        isDemo = getIntent().getBooleanExtra("is_demo", false);
        int id = getIntent().getIntExtra("index", 0);
        // An index outside the chosen list finishes at once. receiver is nulled first because it
        // was never registered, so onDestroy skips unregistering it.
        if(!isDemo && id >= 0 && id < DataContainer.getInstance().GROUP_LIST.size()) {
            group = DataContainer.getInstance().GROUP_LIST.get(id);
        }else if(isDemo && id >= 0 && id < DemoFragment.groups.size()){
            group = DemoFragment.groups.get(id);
        }else {
            receiver = null;
            finish();
            return;
        }
        headChild = (Pilote2) group.getHeadChild();
        initView();
        // Must follow initView, which fills the bars array that showScheduler reads.
        showScheduler();
        
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.BROADCAST_INEA_TIME);
        // Registered only after initView, because the receiver uses upLoadingDialog.
        registerReceiver(receiver, filter);
        pMode = 0;
        tvP.setText("P");
        tvP.setSelected(false);
    }

    @Override
    protected void onDestroy() {
        if(receiver != null)unregisterReceiver(receiver);
        if(hourScale != null)hourScale.releaseWindow();
        for(HoursSeekBar bar : bars)
            if(bar != null)bar.releaseWindow();
        super.onDestroy();
    }

    private void initView(){
    	upLoadingDialog = Tools.createLoadingDialog(this, "VALIDATION EN COURS");
        ((TextView)findViewById(R.id.tv_title)).setText(group.name);
        bars[0] = (HoursSeekBar)findViewById(R.id.bar0);
        bars[1] = (HoursSeekBar)findViewById(R.id.bar1);
        bars[2] = (HoursSeekBar)findViewById(R.id.bar2);
        bars[3] = (HoursSeekBar)findViewById(R.id.bar3);
        bars[4] = (HoursSeekBar)findViewById(R.id.bar4);
        bars[5] = (HoursSeekBar)findViewById(R.id.bar5);
        bars[6] = (HoursSeekBar)findViewById(R.id.bar6);
        // Every bar reports period taps to onClick and finished edits to onSelected.
        for(HoursSeekBar bar : bars){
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
				// index is the bar the popup was opened for; -1 from idToIndex is ignored here.
				if(index < 0 || index > 6) return;
				// If that bar's day is selected, the mode goes to the same slot range on every
				// selected day; otherwise only that bar changes.
				if(selDay[index]) {
					for(int i = 0; i < 7; i++) {
						if(!selDay[i])continue;
						bars[i].setMode(from, to, mode);
					}
				}else {
					bars[index].setMode(from, to, mode);
				}
				// Reset so that a stored range is used for only one mode choice.
				from = -1;
				to = -1;
			}
		});
        if(!isDemo) {
        	hourScale.refreshCurTime(headChild.time_hour/2, headChild.time_min);
        }
    }

    private void showScheduler(){
    	for(int i = 0; i < 7; i++) {
    		bars[i].setMode(headChild.getPData(i));
    		// getMode must return at least 48 entries or arraycopy throws.
    		System.arraycopy(bars[i].getMode(), 0, customHoursMode[i], 0, 48);
    	}
        ivSwitch.setSelected(headChild.timer_switch==1);
    }

    @OnClick({R.id.fl_close, R.id.iv_switch, R.id.fl_ok, R.id.fl_p, R.id.fl_day0, R.id.fl_day1, R.id.fl_day2, R.id.fl_day3, R.id.fl_day4, R.id.fl_day5, R.id.fl_day6})
    void click(View v) {
    	switch(v.getId()) {
    	case R.id.fl_close:
    		tryExit();
    		break;
    	case R.id.iv_switch:
    		// headChild.timer_switch is updated at once to 1 or 0 to match the icon.
    		ivSwitch.setSelected(!ivSwitch.isSelected());
            if(ivSwitch.isSelected())
                headChild.timer_switch = 1;
            else
                headChild.timer_switch = 0;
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
     * Both back and the close frame ask for confirmation. Confirming finishes with
     * RESULT_CANCELED; the negative button only dismisses the dialog.
     */
    private void tryExit() {
    	AlertDialog.Builder bd = new AlertDialog.Builder(Pilote2TimingActivity.this);
    	bd.setMessage("ÊTES VOUS SUR DE VOULOIR QUITTER");
    	bd.setPositiveButton(getString(R.string.valider1), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
    	bd.setNegativeButton(getString(R.string.annuler), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
    	bd.show();
    }
    
    private void setP() {
		// With no day selected, the press does nothing and pMode stays unchanged.
		if(!selDay[0] && !selDay[1] && !selDay[2] && !selDay[3] && !selDay[4] && !selDay[5] && !selDay[6]) return;
		// Cycles pMode 1, 2, ... 9, then back to 0.
		if(pMode < 9) {
			pMode++;
		}else {
			pMode = 0;
		}
		// Each slot is a half hour, so these ranges read as times. For example, P1 marks slots 12
		// to 46 as comfort, which is 06:00 to 23:30, with eco everywhere else.
		int[] mode = new int[48];
		setDayMode(mode, 0, 47, HoursSeekBar.modeEco);
		switch(pMode) {
		case 1:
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
		}
		// At 0, each selected day gets back its loaded schedule. Any other value labels the button
		// P1 to P9 and applies the same pattern to every selected bar.
		if(pMode < 1 || pMode > 9) {
			tvP.setText("P");
			tvP.setSelected(false);
			for(int d = 0; d < 7; d++) {
				if(selDay[d]) bars[d].setMode(customHoursMode[d]);
			}
		}else {
			tvP.setText("P"+pMode);
			tvP.setSelected(true);
			for(int d = 0; d < 7; d++) {
				if(selDay[d]) bars[d].setMode(mode);
			}
		}
    }
    
    /**
     * Fills mode[from..to] inclusive, so both bounds must lie in 0..47.
     */
    private void setDayMode(int[] mode, int from, int to, int m) {
    	for(int i = from; i <= to; i++) {
    		mode[i] = m;
    	}
    }
    
    private void selectDay(int n) {
		// The new state is the inverse of the frame's selected state, which keeps the frame and
		// selDay in step.
		selDay[n] = !flDays[n].isSelected();
		flDays[n].setSelected(selDay[n]);
		if(selDay[n])
			tvDays[n].setTextColor(0xFFFFFFFF);
		else {
			tvDays[n].setTextColor(0xFF000000);
			// Deselecting may leave no day selected, and tryResetP then clears pMode and the P
			// label.
			tryResetP();
		}
    }
    
    private void tryResetP() {
		if(!selDay[0] && !selDay[1] && !selDay[2] && !selDay[3] && !selDay[4] && !selDay[5] && !selDay[6]) {
			pMode = 0;
			tvP.setText("P");
			tvP.setSelected(false);
		}
    }
    
	@Override
	public void onClick(HoursSeekBar bar, int from, int to, int x, int y) {
		Log.i(TAG, "from = "+from+" to = "+to);
		this.from = from;
		this.to = to;
		int index = idToIndex(bar.getId());
		popupMenu.showAtLocation(root, Gravity.LEFT | Gravity.TOP, x, y, index);
	}

	@Override
	public void onSelected(HoursSeekBar bar) {
		curBarIndex = idToIndex(bar.getId());
		if(curBarIndex < 0 || curBarIndex > 6) return;
		if(selDay[curBarIndex]) {
			for(int i = 0; i < 7; i++) {
				if(i == curBarIndex || !selDay[i]) continue;
				bars[i].setMode(bar.getMode());
			}
		}
	}
	
	private void sendData(){
		// Restarted so that a retry from the error dialog needs a full new set of
		// acknowledgements.
		cmdCount = 0;
		upLoadingDialog.show();
		for(int i = 0; i < 7; i++) {
			// headChild takes each bar's schedule first, because both the demo copy and the
			// command maps are built from it.
			headChild.setMode(i, bars[i].getMode());
		}
		// Demo groups copy the head child's data into each child and finish through setCurrentMode
		// without writing to any device.
		if(isDemo) {
			for(int i = 0; i < group.childDevices.size(); i++){
				Pilote2 child = (Pilote2)group.childDevices.get(i);
				child.setPData(headChild);
			}
			setCurrentMode();
		}else {
			ConcurrentHashMap<String, Object>[] cmds = headChild.getPCmd();
			Calendar calendar = Calendar.getInstance();
			// The clock sent with the schedule is set one hour behind now.
			calendar.add(Calendar.HOUR, -1);
			// Weeks run Monday 1 to Sunday 7. Sunday (DAY_OF_WEEK 1) gives (1+5)%7+1 = 7, and
			// Monday (2) gives 7%7+1 = 1.
			int week = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
	        cmds[2].put("time_week", week);
	        cmds[2].put("time_hour", calendar.get(Calendar.HOUR_OF_DAY));
	        cmds[2].put("time_min", calendar.get(Calendar.MINUTE));
			// Every command map goes to every device. The receiver then counts successes and
			// finishes after three per device.
			for (ConcurrentHashMap<String, Object> map : cmds) {
				for(ChildDevice childDevice : group.childDevices){
					childDevice.device.write(map, Constants.SN_INEA_TIME);
				}
			}
		}
	}
	
	private void setCurrentMode() {
		// The current slot's mode is applied only when the timer switch is on.
		if(ivSwitch.isSelected()) {
			Calendar calendar = Calendar.getInstance();
			// Looks one minute ahead. DAY_OF_WEEK minus 2 maps Monday to 0, and Sunday's -1 wraps
			// to 6. At 14:44 on a Wednesday the lookup uses bar 2, slot 14*2+1 = 29.
			calendar.add(Calendar.MINUTE, 1);
			int dow = calendar.get(Calendar.DAY_OF_WEEK) -2;
			if(dow < 0) dow += 7;
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int min = calendar.get(Calendar.MINUTE);
			int n = hour2Int(hour, min);
			int mode = bars[dow].getMode()[n];
			if(isDemo) {
				for(int i = 0; i < group.childDevices.size(); i++) {
					Pilote2 child = (Pilote2)group.childDevices.get(i);
					child.mode = mode;
				}
			}else {
				ConcurrentHashMap<String, Object> cmd = new ConcurrentHashMap<String, Object>();
				cmd.put("mode", mode);
				for(ChildDevice childDevice : group.childDevices){
					childDevice.device.write(cmd, Constants.SN_DEFAULT);
				}
			}
		}
		if(upLoadingDialog.isShowing())upLoadingDialog.dismiss();
		// Finishes with RESULT_OK whether or not the switch is on.
		setResult(RESULT_OK);
		finish();
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any result other than success shows the retry dialog. cmdCount is left as it is, and
			// sendData resets it on retry.
			GizWifiErrorCode err = (GizWifiErrorCode) intent.getSerializableExtra("result");
			if(err == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
				cmdCount++;
				// Done once acknowledgements reach three per child device, for example six for two
				// devices. The current local time, without sendData's one-hour offset, is then
				// written to each device.
				if(cmdCount >= group.childDevices.size()*3) {
					if(upLoadingDialog.isShowing())upLoadingDialog.dismiss();
					// 发送给模块本地时间
					ConcurrentHashMap<String, Object> map = new ConcurrentHashMap<String, Object>();
					Calendar calendar = Calendar.getInstance();
					int week = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
					map.put("time_week", week);
					map.put("time_hour", calendar.get(Calendar.HOUR_OF_DAY));
					map.put("time_min", calendar.get(Calendar.MINUTE));
					for(ChildDevice childDevice : group.childDevices){
						childDevice.device.write(map, Constants.SN_TIME_TIME);
					}
					Pilote2TimingActivity.this.setResult(RESULT_OK);
					finish();
				}
			}else {
				showErrorDialog();
			}
		}
	};
	
	private void showErrorDialog() {
		if(upLoadingDialog.isShowing())upLoadingDialog.dismiss();
		// Built once and then reused. Its OK button reruns sendData, which resends all commands.
		if(errorDialog == null) {
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
			dialogBuilder.setMessage(getString(R.string.timing_error))
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									sendData();
								}
							});
			errorDialog = dialogBuilder.create();
		}
		errorDialog.show();
	}
	
	private int hour2Int(int hour, int min) {
		// Maps a time to its half-hour slot in 0..47; 07:15 gives 14 and 07:45 gives 15.
		return min < 30 ? hour*2 : hour*2+1;
	}
	
	private int idToIndex(int id) {
		// Returns a bar view's day index, or -1 for any other id; onSelected and the popup
		// callback ignore -1.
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
}
