/*
 * Shows the user's bound devices as a drag-and-drop expandable list of groups kept in
 * DataContainer.GROUP_LIST, and turns each control gesture from the adapter into property writes
 * on the GizWifiDevice of every group member. The same values are copied into the local
 * ChildDevice beans. A pull to refresh asks the Gizwits SDK for bound devices, and the SDK answers
 * through the event-bus subscribers discovered, receive_data and update_net_status. Those
 * subscribers redraw the list, fetch each controlled device's first scheduler over HTTP and hide
 * the loading dialog. Reordering and grouping by drag are persisted by rebuilding each device's
 * remark with getRemarkStr and storing it with setCustomInfo. initView must run before any
 * callback, since it creates the handler, loading dialog, adapter and dialogs that every other
 * method uses.
 */
package com.gizwits.heatzy.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.heatzy.MyApplication;
import com.gizwits.heatzy.R;
import com.gizwits.heatzy.activity.AddProductActivity;
import com.gizwits.heatzy.activity.BLOOMTimingActivity;
import com.gizwits.heatzy.activity.FlamTimingActivity;
import com.gizwits.heatzy.activity.GlowSimpleTimingActivity;
import com.gizwits.heatzy.activity.GlowTimingActivity;
import com.gizwits.heatzy.activity.MainActivity;
import com.gizwits.heatzy.activity.OnyxTimingActivity;
import com.gizwits.heatzy.activity.Pilote2TimingActivity;
import com.gizwits.heatzy.activity.RocketTimingActivity;
import com.gizwits.heatzy.activity.SocketTimingActivity;
import com.gizwits.heatzy.activity.StonyTimingActivity;
import com.gizwits.heatzy.activity.TimingActivity;
import com.gizwits.heatzy.activity.VanneTimingActivity;
import com.gizwits.heatzy.adapter.DragExpandableListAdapter;
import com.gizwits.heatzy.api.TimerHelper;
import com.gizwits.heatzy.bean.BLOOM;
import com.gizwits.heatzy.bean.ChildDevice;
import com.gizwits.heatzy.bean.Flam;
import com.gizwits.heatzy.bean.Glow;
import com.gizwits.heatzy.bean.GlowSimple;
import com.gizwits.heatzy.bean.Group;
import com.gizwits.heatzy.bean.Inea;
import com.gizwits.heatzy.bean.Onyx;
import com.gizwits.heatzy.bean.Pilote;
import com.gizwits.heatzy.bean.Pilote2;
import com.gizwits.heatzy.bean.ROCKET;
import com.gizwits.heatzy.bean.Scheduler;
import com.gizwits.heatzy.bean.Socket;
import com.gizwits.heatzy.bean.UP;
import com.gizwits.heatzy.bean.Vanne;
import com.gizwits.heatzy.bean.Vulcane;
import com.gizwits.heatzy.bean.event.DiscoveredEvent;
import com.gizwits.heatzy.bean.event.ReceiveDataEvent;
import com.gizwits.heatzy.bean.event.UpdateNetStatusEvent;
import com.gizwits.heatzy.device_view.listener.OnDeviceControlListener;
import com.gizwits.heatzy.device_view.listener.OnExpandCollapseListener;
import com.gizwits.heatzy.utils.Constants;
import com.gizwits.heatzy.utils.DataContainer;
import com.gizwits.heatzy.utils.SPUtil;
import com.gizwits.heatzy.utils.Tools;
import com.gizwits.heatzy.widget.BoostPopupWindow;
import com.gizwits.heatzy.widget.DragExpandableListView;
import com.gizwits.heatzy.widget.OptionsDialog;
import com.gizwits.heatzy.widget.PullableDragExpandableListView;
import com.gizwits.heatzy.widget.pullToRefresh.RefreshOnlyLayout;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.simple.eventbus.Subscriber;

/**
 * The adapter and list view both read the shared DataContainer.GROUP_LIST, so every change this
 * fragment makes to that list or to its ChildDevice objects is what the user sees after the next
 * notifyDataSetChanged.
 */
public class DevicesFragment extends BaseFragment {

    @BindView(R.id.prl)
    RefreshOnlyLayout prl;

    @BindView(R.id.list_view)
    PullableDragExpandableListView listView;

    @BindView(R.id.iv_no_device)
    View ivEmpty;

    @BindView(R.id.root)
    ViewGroup root;

    /**
     * Created in initView on the thread that runs it. showLoading and hideLoading post through it,
     * so the dialog is always shown or dismissed on that thread, whichever thread calls them.
     */
    private Handler handler;

    private DragExpandableListAdapter adapter;

    /**
     * True between onStartDrag and onEndDrag. While it is set, onDiscovered does not redraw the
     * list or fetch schedulers, so discovery results arriving mid-drag leave the groups as they
     * are.
     */
    private boolean isDragging = false;
    /**
     * The group picked up by the last onStartDrag whose position was in range. deleteAlert removes
     * and unbinds exactly this group. The field keeps its value after the drag ends.
     */
    private Group draggingGroup;
    /**
     * Filled once in initLv and passed on every refresh to getBoundDevices as the list of product
     * keys to query.
     */
    private ArrayList<String> productKeyList = new ArrayList<>();
    private OptionsDialog optionsDialog;
    private BoostPopupWindow boostPopupWindow;
    private Dialog loadingDialog;
    /**
     * Starts true so the first onResume triggers a refresh. setProg and noSchedular set it again,
     * so coming back from a timing screen refreshes the list once more.
     */
    private boolean needRefresh = true;

    /**
     * The fragment has no arguments, so a plain constructor call is all a caller needs.
     */
    public static DevicesFragment newInstance() {
        return new DevicesFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_devices;
    }

    @Override
    public void onResume() {
        super.onResume();
        // autoRefresh runs the same flow as a manual pull, ending in onRefresh. The flag is
        // cleared at once, so later resumes do not refresh unless a timing screen was opened in
        // between.
        if (needRefresh) {
            prl.autoRefresh();
            needRefresh = false;
        }
    }

    @Override
    protected void initView() {
        // Order matters: the handler and loading dialog must exist before any listener wired in
        // initLv can call showLoading, and initDialog's callbacks use the adapter that initLv
        // creates.
        handler = new Handler();
        loadingDialog = Tools.createLoadingDialog(getActivity());
        initLv();
        initDialog();
    }

    /**
     * Builds the boost popup and the options dialog once; both are reused for whichever group the
     * user taps later.
     */
    private void initDialog() {
        boostPopupWindow = new BoostPopupWindow(getActivity());
        // Called by the popup with the chosen mode and derogation time. One command map holding
        // mode, derog_mode 2 and derog_time is written unchanged to every device of the group.
        boostPopupWindow.setOnBoostSetListener(new BoostPopupWindow.OnBoostSetListener() {
            @Override
            public void setBoost(Group group, int boost_mode, int derog_time) {
                ConcurrentHashMap<String, Object> cmdMap = new ConcurrentHashMap<String, Object>();
                cmdMap.put("mode", boost_mode);
                cmdMap.put("derog_mode", 2);
                cmdMap.put("derog_time", derog_time);
                // Only groups headed by Pilote2 or BLOOM get a write; for any other head the
                // callback just redraws. Each child is cast to the head's type, so a group is
                // expected to hold devices of one type.
                if (group.getHeadChild() instanceof Pilote2) {
                    for (ChildDevice device : group.childDevices) {
                        ((Pilote2) device).mode = boost_mode;
                        ((Pilote2) device).derog_mode = 2;
                        ((Pilote2) device).derog_time = derog_time;
                        device.device.write(cmdMap, Constants.SN_DEFAULT);
                    }
                } else if (group.getHeadChild() instanceof BLOOM) {
                    for (ChildDevice device : group.childDevices) {
                        ((BLOOM) device).mode = boost_mode;
                        ((BLOOM) device).derog_mode = 2;
                        ((BLOOM) device).derog_time = derog_time;
                        device.device.write(cmdMap, Constants.SN_DEFAULT);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        optionsDialog = new OptionsDialog(getActivity());
        optionsDialog.setOnConfirmClickListener(new OptionsDialog.OnConfirmClickListener() {
            @Override
            public void confirm(Group group, boolean presence, boolean window, int tempCompensation) {
                ConcurrentHashMap<String, Object> cmdMap = new ConcurrentHashMap<String, Object>();
                cmdMap.put("TEMP_COM", tempCompensation);
                for (ChildDevice device : group.childDevices) {
                    ((ROCKET) device).presence = presence;
                    ((ROCKET) device).window = window;
                    ((ROCKET) device).TEMP_COM = tempCompensation;
                    device.device.write(cmdMap, Constants.SN_DEFAULT);
                }
                optionsDialog.dismiss();
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Wires pull-to-refresh, the adapter over the shared group list, the drag callbacks, the
     * product-key filter and the device control listener.
     */
    private void initLv() {
        prl.setOnRefreshListener(new RefreshOnlyLayout.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshOnlyLayout pullToRefreshLayout) {
                // Set before the request so onDiscovered knows a refresh is pending and can end
                // its animation: refreshFinish(0) on success, refreshFinish(1) on failure. User id
                // and token come from shared preferences, with an empty string when missing.
                isRefreshing = true;
                GizWifiSDK.sharedInstance().getBoundDevices(SPUtil.getString(getActivity(), "uid", ""),
                        SPUtil.getString(getActivity(), "token", ""), productKeyList);
            }

            // Load-more is not used; the list only refreshes from the top.
            @Override
            public void onLoadMore(RefreshOnlyLayout pullToRefreshLayout) {

            }
        });

        // The adapter receives the shared GROUP_LIST itself, so every removal, insertion and child
        // move done in the callbacks below changes what it shows.
        adapter = new DragExpandableListAdapter(DataContainer.getInstance().GROUP_LIST, getActivity());
        listView.setAdapter(adapter);
        // The adapter decides when a group opens or closes; these calls pass that decision on to
        // the list view.
        adapter.setOnExpandCollapseListener(new OnExpandCollapseListener() {
            @Override
            public void expand(int groupPosition) {
                listView.expandGroup(groupPosition);
            }

            @Override
            public void collapse(int groupPosition) {
                listView.collapseGroup(groupPosition);
            }
        });
        listView.setOnLongClickDragListener(new DragExpandableListView.OnLongClickDragListener() {
            @Override
            public void onStartDrag(int position) {
                // Guards the position reported by the list view; an out-of-range position leaves
                // draggingGroup and isDragging unchanged.
                if (position >= 0 && position < DataContainer.getInstance().GROUP_LIST.size()) {
                    draggingGroup = DataContainer.getInstance().GROUP_LIST.get(position);
                    isDragging = true;
                }
            }

            @Override
            public void onEndDrag() {
                isDragging = false;
            }

            @Override
            public void delete() {
                // Raised by the list view during a drag; the dialog it opens acts on
                // draggingGroup, not on a position.
                deleteAlert();
            }
        });
        // Twelve fixed product keys; getBoundDevices receives this whole list on every refresh.
        productKeyList.addAll(Arrays.asList(
                "9420ae048da545c88fc6274d204dd25f",
                "51d16c22a5f74280bc3cfe9ebcdc6402",
                "480253852d574f11b2d7fbf4460d7a41",
                "4fc968a21e7243b390e9ede6f1c6465d",
                "b9a67b6ce24b437d9794103fd317e627",
                "b8c6657b66c34148b4dee64d615cefc7",
                "f71ee820660f4f358db8b8a474689726",
                "fc89066ee74c4149a9beb37d4ea93604",
                "e5d5766484db4b4d9b9fa7c08cd65481",
                "51c35c204f854cebbc780bf9785db409",
                "2fd622e45283470f9e27e8e6167d7533",
                "bb10d064f8de409db633b750faa22a52"
        ));
        // Most callbacks below follow one pattern: build a ConcurrentHashMap of data-point names
        // to values and write it to the GizWifiDevice of every child in the group. Then copy the
        // same values into the local bean, so the list shows the new state before the device
        // reports back, and call notifyDataSetChanged.
        adapter.setOnDeviceControlListener(new OnDeviceControlListener() {
            @Override
            public void onPlugzyOnOff(Group group) {
                // The new state is the opposite of the head child's on_off and is sent to every
                // child. A group whose members differ therefore ends up all on or all off; for
                // example, a head that is on turns the whole group off. Heads other than Flam or
                // Socket are ignored.
                if (group.getHeadChild() instanceof Flam) {
                    boolean currentStatus = ((Flam) group.getHeadChild()).on_off;
                    ConcurrentHashMap<String, Object> cmdMap = new ConcurrentHashMap<String, Object>();
                    cmdMap.put("on_off", !currentStatus);
                    for (ChildDevice childDevice : group.childDevices) {
                        childDevice.device.write(cmdMap, Constants.SN_DEFAULT);
                        ((Flam) childDevice).on_off = !currentStatus;
                    }
                    adapter.notifyDataSetChanged();
                } else if (group.getHeadChild() instanceof Socket) {
                    boolean currentStatus = ((Socket) group.getHeadChild()).on_off;
                    ConcurrentHashMap<String, Object> cmdMap = new ConcurrentHashMap<String, Object>();
                    cmdMap.put("on_off", !currentStatus);
                    for (ChildDevice childDevice : group.childDevices) {
                        childDevice.device.write(cmdMap, Constants.SN_DEFAULT);
                        ((Socket) childDevice).on_off = !currentStatus;
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            //重置 kwh
            @Override
            public void powReset(final Group group) {
                // Nothing is written until the user confirms; the negative button only closes the
                // dialog.
                new AlertDialog.Builder(getActivity())
                        .setMessage(R.string.confirm_delete_power)
                        .setNegativeButton(R.string.annuler, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .setPositiveButton(R.string.valider, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ConcurrentHashMap<String, Object> map = new ConcurrentHashMap<>();
                                // power_cnt 5 is sent under SN_RESET_POW; it lies outside the 0 to
                                // 4 cycle that switchPow writes.
                                map.put("power_cnt", 5);
                                for (ChildDevice device : group.childDevices) {
                                    GizWifiDevice wifi = device.device;
                                    wifi.write(map, Constants.SN_RESET_POW);
                                    // Only Glow and Onyx keep power counters locally; both high
                                    // and low parts are zeroed so the list shows zero at once.
                                    // showLoading then keeps the dialog up until the next
                                    // receive_data event hides it.
                                    if (device instanceof Glow) {
                                        Glow glow = (Glow) device;
                                        glow.power_dataH = 0;
                                        glow.power_dataL = 0;
                                    } else if (device instanceof Onyx) {
                                        Onyx onyx = (Onyx) device;
                                        onyx.power_dataH = 0;
                                        onyx.power_dataL = 0;
                                    }
                                }
                                adapter.notifyDataSetChanged();
                                showLoading();
                            }
                        })
                        .create()
                        .show();
            }

            @Override
            public void onSetAlias(Group group, String currentName) {
                // A single device's name is its alias, passed as the second argument of
                // setCustomInfo. For a real group the name lives in each member's remark:
                // getRemarkStr rebuilds it from the member's own range, gid and grouprange plus
                // the new name, and only the remark argument is given.
                group.name = currentName;
                if (group.isSingleChild()) {
                    group.getHeadChild().name = currentName;
                    group.getHeadChild().device.setCustomInfo(null, currentName);
                } else {
                    for (ChildDevice device : group.childDevices) {
                        String remark = device.getRemarkStr(device.range, device.gid, currentName, device.grouprange);
                        device.device.setCustomInfo(remark, null);
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onSetAlias(ChildDevice device, String currentName) {
                // Renames one device inside a group; only the alias argument is passed, so the
                // group remark is not rebuilt.
                device.name = currentName;
                device.device.setCustomInfo(null, currentName);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void setMode(final Group group, final int mode, final boolean isTiming) {
                // The map is final because the Glow, Onyx and GlowSimple confirmation dialogs fill
                // and send it later, after setMode has returned.
                final ConcurrentHashMap<String, Object> cmdMap = new ConcurrentHashMap<String, Object>();
                // Mode 3 is treated as switching off in the Vulcane, Inea, Glow, Onyx and
                // GlowSimple branches. Every other head type sends mode 3 like any other mode.
                if (group.getHeadChild() instanceof Vulcane) {
                    boolean isOn = true;
                    if (mode == 3) {  //关机
                        isOn = false;
                        cmdMap.put("on_off", false);
                    } else {
                        isOn = true;
                        // on_off true is added only when the head is off, so a group already on
                        // receives just the mode. The local on_off of every child is still set to
                        // isOn below.
                        if (!((Vulcane) group.getHeadChild()).on_off) { //如果没有打开
                            cmdMap.put("on_off", true);
                        }
                    }
                    // isTiming picks the data point: timer_mode when the mode is meant for the
                    // timer, mode otherwise. Locally only the field that was sent is updated.
                    if (isTiming) {
                        cmdMap.put("timer_mode", mode);
                    } else {
                        cmdMap.put("mode", mode);
                    }
                    for (ChildDevice device : group.childDevices) {
                        device.device.write(cmdMap, Constants.SN_DEFAULT);
                        if (isTiming) {
                            if (device instanceof Vulcane) {
                                ((Vulcane) device).timer_mode = mode;
                            }
                        } else {
                            ((Vulcane) device).mode = mode;
                        }
                        ((Vulcane) device).on_off = isOn;
                    }
                } else if (group.getHeadChild() instanceof Inea) {
                    // Switching off sends only on_off false and leaves the local mode as it was;
                    // any other mode sends on_off true together with the mode.
                    boolean isOn = true;
                    if (mode == 3) {  //关机
                        isOn = false;
                        cmdMap.put("on_off", false);
                    } else {
                        isOn = true;
                        cmdMap.put("on_off", true);
                        cmdMap.put("mode", mode);
                    }
                    for (ChildDevice device : group.childDevices) {
                        device.device.write(cmdMap, Constants.SN_DEFAULT);
                        if (isOn) {
                            ((Inea) device).on_off = true;
                            ((Inea) device).mode = mode;
                        } else {
                            ((Inea) device).on_off = false;
                        }
                    }
                } else if (group.getHeadChild() instanceof Glow) {
                    boolean isOn = true;
                    if (mode == 3) {  //关机
                        isOn = false;
                        // When a derogation is active (derog_mode not 0), switch-off becomes a
                        // question. Yes sends derog_mode 0 on its own, since nothing else has been
                        // put in cmdMap yet, and does not switch the device off. The return skips
                        // the write loop and the redraw below in both cases.
                        if (((Glow) group.getHeadChild()).derog_mode != 0) {
                            new AlertDialog.Builder(getActivity())
                                    .setMessage(R.string.turn_off_vac_tip)
                                    .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    })
                                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            cmdMap.put("derog_mode", 0);
                                            for (ChildDevice device : group.childDevices) {
                                                device.device.write(cmdMap, Constants.SN_DEFAULT);
                                                ((Glow) device).derog_mode = 0;
                                            }
                                            adapter.notifyDataSetChanged();
                                        }
                                    })
                                    .create()
                                    .show();
                            return;
                        } else {
                            // With no derogation running, switch-off is a plain on_off false.
                            cmdMap.put("on_off", false);
                        }
                    } else {
                        // Any mode other than 3 switches the device on and sets the mode in one
                        // write.
                        isOn = true;
                        cmdMap.put("on_off", true);
                        cmdMap.put("mode", mode);
                    }
                    for (ChildDevice device : group.childDevices) {
                        device.device.write(cmdMap, Constants.SN_DEFAULT);
                        if (isOn) {
                            ((Glow) device).on_off = true;
                            ((Glow) device).mode = mode;
                        } else {
                            ((Glow) device).on_off = false;
                        }
                    }
                } else if (group.getHeadChild() instanceof Onyx) {
                    boolean isOn = true;
                    if (mode == 3) {  //关机
                        isOn = false;
                        // Same derogation check and confirmation as the Glow branch, applied to
                        // Onyx fields.
                        if (((Onyx) group.getHeadChild()).derog_mode != 0) {
                            new AlertDialog.Builder(getActivity())
                                    .setMessage(R.string.turn_off_vac_tip)
                                    .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    })
                                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            cmdMap.put("derog_mode", 0);
                                            for (ChildDevice device : group.childDevices) {
                                                device.device.write(cmdMap, Constants.SN_DEFAULT);
                                                ((Onyx) device).derog_mode = 0;
                                            }
                                            adapter.notifyDataSetChanged();
                                        }
                                    })
                                    .create()
                                    .show();
                            return;
                        } else {
                            cmdMap.put("on_off", false);
                        }
                    } else {
                        isOn = true;
                        cmdMap.put("on_off", true);
                        cmdMap.put("mode", mode);
                    }
                    for (ChildDevice device : group.childDevices) {
                        device.device.write(cmdMap, Constants.SN_DEFAULT);
                        if (isOn) {
                            ((Onyx) device).on_off = true;
                            ((Onyx) device).mode = mode;
                        } else {
                            ((Onyx) device).on_off = false;
                        }
                    }
                } else if (group.getHeadChild() instanceof GlowSimple) {
                    boolean isOn = true;
                    if (mode == 3) {  //关机
                        isOn = false;
                        // Same derogation check and confirmation as the Glow branch, applied to
                        // GlowSimple fields.
                        if (((GlowSimple) group.getHeadChild()).derog_mode != 0) {
                            new AlertDialog.Builder(getActivity())
                                    .setMessage(R.string.turn_off_vac_tip)
                                    .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    })
                                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            cmdMap.put("derog_mode", 0);
                                            for (ChildDevice device : group.childDevices) {
                                                device.device.write(cmdMap, Constants.SN_DEFAULT);
                                                ((GlowSimple) device).derog_mode = 0;
                                            }
                                            adapter.notifyDataSetChanged();
                                        }
                                    })
                                    .create()
                                    .show();
                            return;
                        } else {
                            cmdMap.put("on_off", false);
                        }
                    } else {
                        isOn = true;
                        cmdMap.put("on_off", true);
                        cmdMap.put("mode", mode);
                    }
                    for (ChildDevice device : group.childDevices) {
                        device.device.write(cmdMap, Constants.SN_DEFAULT);
                        if (isOn) {
                            ((GlowSimple) device).on_off = true;
                            ((GlowSimple) device).mode = mode;
                        } else {
                            ((GlowSimple) device).on_off = false;
                        }
                    }
                } else {
                    // All remaining head types receive the mode alone. The local mode is updated
                    // only for Pilote, Pilote2, BLOOM, Flam, Vanne and ROCKET children; any other
                    // child just gets the write.
                    cmdMap.put("mode", mode);
                    for (ChildDevice device : group.childDevices) {
                        device.device.write(cmdMap, Constants.SN_DEFAULT);
                        if (device instanceof Pilote) {
                            ((Pilote) device).mode = mode;
                        } else if (device instanceof Pilote2) {
                            ((Pilote2) device).mode = mode;
                        } else if (device instanceof BLOOM) {
                            ((BLOOM) device).mode = mode;
                        } else if (device instanceof Flam) {
                            ((Flam) device).mode = mode;
                        } else if (device instanceof Vanne) {
                            ((Vanne) device).mode = mode;
                        } else if (device instanceof ROCKET) {
                            ((ROCKET) device).mode = mode;
                        }
                    }
                }
                // Reached by every branch except the derogation prompts, which return early and
                // redraw from their own button handler.
                adapter.notifyDataSetChanged();
            }

            //设置计时模式
            @Override
            public void setProg(Group group) {
                // Opens the timing screen that matches the head child's type. Flam and the
                // fallback TimingActivity receive the group's GizWifiDevice objects as a
                // serialized list; the other screens receive the group's index in GROUP_LIST
                // instead.
                Intent intent;
                if (group.getHeadChild() instanceof Flam) {
                    intent = new Intent(getActivity(), FlamTimingActivity.class);
                    intent.putExtra("title", group.name);
                    intent.putExtra("is_demo", false);
                    Bundle bundle = new Bundle();
                    ArrayList<GizWifiDevice> list = new ArrayList<GizWifiDevice>();
                    for (ChildDevice childDevice : group.childDevices) {
                        list.add(childDevice.device);
                    }
                    bundle.putSerializable("devices", list);
                    // time_hour is halved with integer division before it is passed, so a stored 7
                    // arrives as 3; time_min goes through unchanged.
                    intent.putExtra("time_hour", ((Flam) group.getHeadChild()).time_hour / 2);
                    intent.putExtra("time_min", ((Flam) group.getHeadChild()).time_min);
                    intent.putExtras(bundle);
                } else if (group.getHeadChild() instanceof Inea) {
                    intent = new Intent(getActivity(), StonyTimingActivity.class);
                    intent.putExtra("title", group.name);
                    intent.putExtra("is_demo", false);
                    // indexOf gives -1 if the group is no longer in GROUP_LIST.
                    intent.putExtra("index", DataContainer.getInstance().GROUP_LIST.indexOf(group));
                } else if (group.getHeadChild() instanceof Glow) {
                    intent = new Intent(getActivity(), GlowTimingActivity.class);
                    intent.putExtra("title", group.name);
                    intent.putExtra("is_demo", false);
                    intent.putExtra("index", DataContainer.getInstance().GROUP_LIST.indexOf(group));
                } else if (group.getHeadChild() instanceof Onyx) {
                    intent = new Intent(getActivity(), OnyxTimingActivity.class);
                    intent.putExtra("title", group.name);
                    intent.putExtra("is_demo", false);
                    intent.putExtra("index", DataContainer.getInstance().GROUP_LIST.indexOf(group));
                } else if (group.getHeadChild() instanceof GlowSimple) {
                    intent = new Intent(getActivity(), GlowSimpleTimingActivity.class);
                    intent.putExtra("title", group.name);
                    intent.putExtra("is_demo", false);
                    intent.putExtra("index", DataContainer.getInstance().GROUP_LIST.indexOf(group));
                } else if (group.getHeadChild() instanceof ROCKET) {
                    intent = new Intent(getActivity(), RocketTimingActivity.class);
                    intent.putExtra("title", group.name);
                    intent.putExtra("is_demo", false);
                    intent.putExtra("index", DataContainer.getInstance().GROUP_LIST.indexOf(group));
                } else if (group.getHeadChild() instanceof Vanne) {
                    intent = new Intent(getActivity(), VanneTimingActivity.class);
                    intent.putExtra("title", group.name);
                    intent.putExtra("is_demo", false);
                    intent.putExtra("index", DataContainer.getInstance().GROUP_LIST.indexOf(group));
                } else if (group.getHeadChild() instanceof Pilote2) {
                    intent = new Intent(getActivity(), Pilote2TimingActivity.class);
                    intent.putExtra("title", group.name);
                    intent.putExtra("is_demo", false);
                    intent.putExtra("index", DataContainer.getInstance().GROUP_LIST.indexOf(group));
                } else if (group.getHeadChild() instanceof BLOOM) {
                    intent = new Intent(getActivity(), BLOOMTimingActivity.class);
                    intent.putExtra("title", group.name);
                    intent.putExtra("is_demo", false);
                    intent.putExtra("index", DataContainer.getInstance().GROUP_LIST.indexOf(group));
                } else if (group.getHeadChild() instanceof Socket) {
                    intent = new Intent(getActivity(), SocketTimingActivity.class);
                    intent.putExtra("title", group.name);
                    intent.putExtra("is_demo", false);
                    intent.putExtra("index", DataContainer.getInstance().GROUP_LIST.indexOf(group));
                } else {
                    intent = new Intent(getActivity(), TimingActivity.class);
                    intent.putExtra("title", group.name);
                    intent.putExtra("is_demo", false);
                    // Only a Vulcane head adds its timer_switch flag to the fallback screen.
                    if (group.getHeadChild() instanceof Vulcane) {
                        intent.putExtra("timer_switch", ((Vulcane) group.getHeadChild()).timer_switch);
                    }
                    Bundle bundle = new Bundle();
                    ArrayList<GizWifiDevice> list = new ArrayList<GizWifiDevice>();
                    for (ChildDevice childDevice : group.childDevices) {
                        list.add(childDevice.device);
                    }
                    bundle.putSerializable("devices", list);
                    intent.putExtras(bundle);
                }
                startActivity(intent);
                // Makes onResume refresh the list once the timing screen closes.
                needRefresh = true;
            }

            // Persists a drag that moves the group at fromGroupPosition to toGroupPosition. Each
            // group between the two positions moves one step toward the old slot and takes the
            // range of the neighbour it replaces, read from the list before it changes. The moved
            // group takes the range of the group that was at toGroupPosition. GROUP_LIST itself is
            // reordered only after all remarks are written.
            @Override
            public void reorderItem(int fromGroupPosition, int toGroupPosition) {
                // Both values are read before any rewrite, so toGroupRange is the target's range
                // before the move.
                Group movedGroup = DataContainer.getInstance().GROUP_LIST.get(fromGroupPosition);
                int toGroupRange = DataContainer.getInstance().GROUP_LIST.get(toGroupPosition).getRange();
                // Moving down, for example from 1 to 3: the group at 2 takes the range of the
                // group at 1, and the group at 3 takes the range of the group at 2. Then the moved
                // group takes the old range of position 3.
                if (toGroupPosition > fromGroupPosition) {
                    fromGroupPosition++;
                    while (fromGroupPosition <= toGroupPosition) {
                        Group orderGroup = DataContainer.getInstance().GROUP_LIST.get(fromGroupPosition);
                        int curGroupRange = DataContainer.getInstance().GROUP_LIST.get(fromGroupPosition - 1).getRange();
                        // A lone device takes only the new range; its gid, group name and
                        // grouprange are kept.
                        if (orderGroup.isSingleChild()) {
                            ChildDevice device = orderGroup.getHeadChild();
                            String remarkstr = device.getRemarkStr(curGroupRange, device.gid, device.groupname, device.grouprange);
                            device.device.setCustomInfo(remarkstr, null);
                        } else {
                            // Every member, original or joined, takes curGroupRange as its range,
                            // so the whole group shares one position value; gid and groupname are
                            // kept.
                            for (ChildDevice orderChild : orderGroup.childDevices) {
                                String remarkstr;
                                if (orderChild.range == orderChild.grouprange) { //如果range和grouprange相同，说明是原始组的，需要跟着一起移动
                                    remarkstr = orderChild.getRemarkStr(curGroupRange, orderChild.gid,
                                            orderChild.groupname, curGroupRange);
                                } else { //如果range和grouprange不同，说明是其他组的，不需要用当前index来保存
                                    remarkstr = orderChild.getRemarkStr(curGroupRange, orderChild.gid,
                                            orderChild.groupname, orderChild.grouprange);
                                }
                                orderChild.device.setCustomInfo(remarkstr, null);
                            }
                        }
                        fromGroupPosition++;
                    }
                } else {
                    // Moving up, for example from 3 to 1: the group at 2 takes the range of the
                    // group at 3, and the group at 1 takes the range of the group at 2. Then the
                    // moved group takes the old range of position 1.
                    fromGroupPosition--;
                    while (fromGroupPosition >= toGroupPosition) {
                        Group orderGroup = DataContainer.getInstance().GROUP_LIST.get(fromGroupPosition);
                        int curGroupRange = DataContainer.getInstance().GROUP_LIST.get(fromGroupPosition + 1).getRange();
                        if (orderGroup.isSingleChild()) {
                            ChildDevice device = orderGroup.getHeadChild();
                            String remarkStr = device.getRemarkStr(curGroupRange, device.gid, device.groupname, device.grouprange);
                            device.device.setCustomInfo(remarkStr, null);
                        } else {
                            for (ChildDevice orderChild : orderGroup.childDevices) {
                                String remarkstr;
                                if (orderChild.range == orderChild.grouprange) {
                                    remarkstr = orderChild.getRemarkStr(curGroupRange, orderChild.gid,
                                            orderChild.groupname, curGroupRange);
                                } else {
                                    remarkstr = orderChild.getRemarkStr(curGroupRange, orderChild.gid,
                                            orderChild.groupname, orderChild.grouprange);
                                }
                                orderChild.device.setCustomInfo(remarkstr, null);
                            }
                        }
                        fromGroupPosition--;
                    }
                }
                // The moved group follows the same rule as the groups it passed, with toGroupRange
                // as its new range.
                if (movedGroup.isSingleChild()) {
                    ChildDevice device = movedGroup.getHeadChild();
                    String remark = device.getRemarkStr(toGroupRange, device.gid,
                            device.groupname, device.grouprange);
                    device.device.setCustomInfo(remark, null);
                } else {
                    for (ChildDevice orderChild : movedGroup.childDevices) {
                        String remark;
                        if (orderChild.range == orderChild.grouprange) {
                            remark = orderChild.getRemarkStr(toGroupRange, orderChild.gid,
                                    orderChild.groupname, toGroupRange);
                        } else {
                            remark = orderChild.getRemarkStr(toGroupRange, orderChild.gid,
                                    orderChild.groupname, orderChild.grouprange);
                        }
                        orderChild.device.setCustomInfo(remark, null);
                    }
                }
                // remove works by object before add inserts at toGroupPosition in the shortened
                // list. With A,B,C,D,E, moving 1 to 3 gives A,C,D,B,E, and moving 3 to 1 gives
                // A,D,B,C,E, so the group lands on the target slot in both directions.
                DataContainer.getInstance().GROUP_LIST.remove(movedGroup);
                DataContainer.getInstance().GROUP_LIST.add(toGroupPosition, movedGroup);
            }

            @Override
            public void groupIn(int fromGroupPosition, int toGroupPosition) {  //一个组拖到另一个组
                // Merges the dragged group into the group it was dropped on.
                Group movedGroup = DataContainer.getInstance().GROUP_LIST.get(fromGroupPosition);
                Group centerGroup = DataContainer.getInstance().GROUP_LIST.get(toGroupPosition);
                // A lone target becomes a new group. It gets a fresh gid, one above the previous
                // Constants.MAX_GID, the name Zone, and a grouprange equal to its own range, which
                // marks it as the original member. Dragged devices join with grouprange 0 and keep
                // their own range.
                if (centerGroup.isSingleChild()) {
                    ChildDevice centerDevice = centerGroup.getHeadChild();
                    int groupGid = ++Constants.MAX_GID;
                    String centerstr = centerDevice.getRemarkStr(centerDevice.range, groupGid, "Zone", centerDevice.range);
                    centerDevice.device.setCustomInfo(centerstr, null);

                    for (ChildDevice draggingDevice : movedGroup.childDevices) {
                        String dragstr = draggingDevice.getRemarkStr(draggingDevice.range, groupGid, "Zone", 0);
                        draggingDevice.device.setCustomInfo(dragstr, null);
                    }
                    centerGroup.name = "Zone";
                } else {
                    // Joining an existing group: dragged devices take the head's gid and groupname
                    // with grouprange 0, and the target's own members are not rewritten.
                    ChildDevice centerDevice = centerGroup.getHeadChild();
                    for (ChildDevice draggingDevice : movedGroup.childDevices) {
                        String dragstr = draggingDevice.getRemarkStr(draggingDevice.range, centerDevice.gid, centerDevice.groupname, 0);
                        draggingDevice.device.setCustomInfo(dragstr, null);
                    }
                }
                // The dragged group leaves GROUP_LIST and its devices are appended to the target's
                // child list; no redraw is requested here.
                DataContainer.getInstance().GROUP_LIST.remove(movedGroup);
                centerGroup.childDevices.addAll(movedGroup.childDevices);
            }

            // Pulls one child out of a group into a new single-device group at the end of the
            // list.
            @Override
            public void groupOut(int fromGroupPosition, int toChildPosition) {
                Group fromGroup;
                ChildDevice out;
                // Both indexes come from the drag gesture; if either is out of range the drag is
                // dropped and nothing changes.
                try {
                    fromGroup = DataContainer.getInstance().GROUP_LIST.get(fromGroupPosition);
                    out = fromGroup.childDevices.get(toChildPosition);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                    return;
                }
                // Recorded before the remark changes: whether the leaving device was the group's
                // original member, which decides below whether a new one must be chosen.
                boolean same = out.range == out.grouprange;
                // The device takes a fresh range, one above the previous Constants.MAX_RANGE, with
                // gid 0, an empty group name and grouprange 0, so it stands alone.
                String remarkstr = out.getRemarkStr(++Constants.MAX_RANGE, 0, "", 0);
                out.device.setCustomInfo(remarkstr, null);

                ArrayList<ChildDevice> single = new ArrayList<>();
                fromGroup.childDevices.remove(out);
                single.add(out);
                Group singleGroup = new Group(single);
                DataContainer.getInstance().GROUP_LIST.add(singleGroup);
                // The new single group is the last item; its index is handed to setHideItem.
                adapter.setHideItem(DataContainer.getInstance().GROUP_LIST.size() - 1);
                // If only one device remains, the group dissolves: that device's remark drops gid
                // and grouprange to 0, and the group shows the device's own name.
                if (fromGroup.isSingleChild()) {
                    ChildDevice left = fromGroup.childDevices.get(0);
                    String remark = left.getRemarkStr(left.range, 0, "", 0);
                    left.device.setCustomInfo(remark, null);
                    fromGroup.name = left.name;
                } else {
                    // With two or more devices left and the original member gone, the first
                    // remaining child becomes the original by setting its grouprange to its own
                    // range.
                    if (same) {
                        ChildDevice sameDevice = fromGroup.childDevices.get(0);
                        String samestr = sameDevice.getRemarkStr(sameDevice.range, sameDevice.gid, sameDevice.groupname, sameDevice.range);
                        sameDevice.device.setCustomInfo(samestr, null);
                    }
                }
            }

            @Override
            public void setCftTmp(final Group group, float cftTemp, float ecoTemp) {
                // A single device whose comfort temperature already equals cftTemp gets no write.
                // A group is always written, since its members may hold different values.
                if (group.isSingleChild() && (cftTemp == group.getHeadChild().getCftTemp())) {
                    return;
                }
                ConcurrentHashMap<String, Object> cmdMap = new ConcurrentHashMap<String, Object>();
                int tempCftHigh = 0, tempCftLow = 0;
                int tempEcoHigh = 0, tempEcoLow = 0;
                // BLOOM takes whole degrees: cft_temp is the truncated value, so 19.5 becomes 19,
                // kept in tempCftHigh with tempCftLow left 0. eco_temp is added only when the
                // head's eco temperature is above the new comfort temperature.
                if (group.getHeadChild() instanceof BLOOM) {
                    tempCftHigh = (int) (cftTemp);
                    tempEcoHigh = (int) (ecoTemp);
                    cmdMap.put("cft_temp", tempCftHigh);
                    if (group.getHeadChild().getEcoTemp() > cftTemp) {
                        cmdMap.put("eco_temp", cftTemp);
                    }
                } else {
                    // Other types take tenths of a degree split into two bytes. For example, 21.5
                    // gives 215, so low 215 and high 0; 30.0 gives 300, which is 0x12C, so low
                    // 0x2C (44) and high 1.
                    int tempCft = (int) (cftTemp * 10);
                    tempCftLow = tempCft & 0x00ff;
                    tempCftHigh = (tempCft & 0xff00) >> 8;
                    cmdMap.put("cft_tempL", tempCftLow);
                    cmdMap.put("cft_tempH", tempCftHigh);
                    // Eco bytes are sent only when the head's current eco temperature is above
                    // ecoTemp; otherwise they stay 0 and are left out of the command.
                    if (group.getHeadChild().getEcoTemp() > ecoTemp) {
                        int tempEco = (int) (ecoTemp * 10);
                        tempEcoLow = tempEco & 0x00ff;
                        tempEcoHigh = (tempEco & 0xff00) >> 8;
                        cmdMap.put("eco_tempL", tempEcoLow);
                        cmdMap.put("eco_tempH", tempEcoHigh);
                    }
                }

                for (ChildDevice device : group.childDevices) {
                    GizWifiDevice wifiDevice = device.device;
                    // Each device gets the host activity's listener before the write, so this cast
                    // requires the fragment to be hosted by MainActivity.
                    wifiDevice.setListener(((MainActivity) getActivity()).getGizWifiDeviceListener());
                    wifiDevice.write(cmdMap, Constants.SN_TEMP);
                    device.setCftTemp(tempCftLow, tempCftHigh);
                    // The local eco temperature is overwritten only when an eco value was
                    // computed; both bytes 0 means no eco change was sent.
                    if (tempEcoLow != 0 || tempEcoHigh != 0) {
                        device.setEcoTemp(tempEcoLow, tempEcoHigh);
                    }
                }
                adapter.notifyDataSetChanged();
                // The loading dialog stays up until the next receive_data event calls hideLoading.
                showLoading();
            }

            @Override
            public void setEcoTmp(final Group group, float ecoTemp) {
                // Same early exit and encoding as setCftTmp but for eco only: whole degrees in
                // eco_temp for BLOOM, two tenths bytes otherwise. For example, 16.0 gives 160 in
                // the low byte and 0 in the high byte.
                if (group.isSingleChild() && (ecoTemp == group.getHeadChild().getEcoTemp())) {
                    return;
                }
                ConcurrentHashMap<String, Object> cmdMap = new ConcurrentHashMap<String, Object>();
                int tempEcoHigh = 0, tempEcoLow = 0;
                if (group.getHeadChild() instanceof BLOOM) {
                    tempEcoHigh = (int) (ecoTemp);
                    cmdMap.put("eco_temp", tempEcoHigh);
                } else {
                    int tempEco = (int) (ecoTemp * 10);
                    tempEcoLow = tempEco & 0x00ff;
                    tempEcoHigh = (tempEco & 0xff00) >> 8;
                    cmdMap.put("eco_tempL", tempEcoLow);
                    cmdMap.put("eco_tempH", tempEcoHigh);
                }
                for (ChildDevice device : group.childDevices) {
                    GizWifiDevice wifiDevice = device.device;
                    wifiDevice.setListener(((MainActivity) getActivity()).getGizWifiDeviceListener());
                    wifiDevice.write(cmdMap, Constants.SN_TEMP);
                    device.setEcoTemp(tempEcoLow, tempEcoHigh);
                }
                adapter.notifyDataSetChanged();
                showLoading();
            }

            //插座 温度
            @Override
            public void setPlugTmg(final Group group, float temp) {
                // The sent value is temp plus 5; for Flam and Vanne it is then scaled to tenths.
                // For example, -1.5 gives 35 for Flam or Vanne and 3 (truncated from 3.5) for the
                // others. The data point name depends on the head: temp_com, TEMP_COM or com_temp.
                ConcurrentHashMap<String, Object> cmdMap = new ConcurrentHashMap<String, Object>();
                if (group.getHeadChild() instanceof Flam) {
                    int tempCompensation = (int) ((temp + 5) * 10);
                    cmdMap.put("temp_com", tempCompensation);
                    for (ChildDevice device : group.childDevices) {
                        GizWifiDevice wifiDevice = device.device;
                        wifiDevice.setListener(((MainActivity) getActivity()).getGizWifiDeviceListener());
                        wifiDevice.write(cmdMap, Constants.SN_TEMP);
                        ((Flam) device).temp_com = tempCompensation;
                    }
                } else if (group.getHeadChild() instanceof Vanne) {
                    int tempCompensation = (int) ((temp + 5) * 10);
                    cmdMap.put("temp_com", tempCompensation);
                    for (ChildDevice device : group.childDevices) {
                        GizWifiDevice wifiDevice = device.device;
                        wifiDevice.setListener(((MainActivity) getActivity()).getGizWifiDeviceListener());
                        wifiDevice.write(cmdMap, Constants.SN_TEMP);
                        ((Vanne) device).temp_com = tempCompensation;
                    }
                } else if (group.getHeadChild() instanceof Inea) {
                    int tempCompensation = (int) (temp + 5);
                    cmdMap.put("TEMP_COM", tempCompensation);
                    for (ChildDevice device : group.childDevices) {
                        GizWifiDevice wifiDevice = device.device;
                        wifiDevice.setListener(((MainActivity) getActivity()).getGizWifiDeviceListener());
                        wifiDevice.write(cmdMap, Constants.SN_TEMP);
                        ((Inea) device).TEMP_COM = tempCompensation;
                    }
                } else if (group.getHeadChild() instanceof Glow) {
                    int tempCompensation = (int) (temp + 5);
                    cmdMap.put("com_temp", tempCompensation);
                    for (ChildDevice device : group.childDevices) {
                        GizWifiDevice wifiDevice = device.device;
                        wifiDevice.setListener(((MainActivity) getActivity()).getGizWifiDeviceListener());
                        wifiDevice.write(cmdMap, Constants.SN_TEMP);
                        ((Glow) device).com_temp = tempCompensation;
                    }
                } else if (group.getHeadChild() instanceof Onyx) {
                    int tempCompensation = (int) (temp + 5);
                    cmdMap.put("com_temp", tempCompensation);
                    for (ChildDevice device : group.childDevices) {
                        GizWifiDevice wifiDevice = device.device;
                        wifiDevice.setListener(((MainActivity) getActivity()).getGizWifiDeviceListener());
                        wifiDevice.write(cmdMap, Constants.SN_TEMP);
                        ((Onyx) device).com_temp = tempCompensation;
                    }
                } else if (group.getHeadChild() instanceof GlowSimple) {
                    int tempCompensation = (int) (temp + 5);
                    cmdMap.put("com_temp", tempCompensation);
                    for (ChildDevice device : group.childDevices) {
                        GizWifiDevice wifiDevice = device.device;
                        wifiDevice.setListener(((MainActivity) getActivity()).getGizWifiDeviceListener());
                        wifiDevice.write(cmdMap, Constants.SN_TEMP);
                        ((GlowSimple) device).com_temp = tempCompensation;
                    }
                } else if (group.getHeadChild() instanceof ROCKET) {
                    int tempCompensation = (int) (temp + 5);
                    cmdMap.put("TEMP_COM", tempCompensation);
                    for (ChildDevice device : group.childDevices) {
                        GizWifiDevice wifiDevice = device.device;
                        wifiDevice.setListener(((MainActivity) getActivity()).getGizWifiDeviceListener());
                        wifiDevice.write(cmdMap, Constants.SN_TEMP);
                        ((ROCKET) device).TEMP_COM = tempCompensation;
                    }
                } else if (group.getHeadChild() instanceof BLOOM) {
                    int tempCompensation = (int) (temp + 5);
                    cmdMap.put("com_temp", tempCompensation);
                    for (ChildDevice device : group.childDevices) {
                        GizWifiDevice wifiDevice = device.device;
                        wifiDevice.setListener(((MainActivity) getActivity()).getGizWifiDeviceListener());
                        wifiDevice.write(cmdMap, Constants.SN_TEMP);
                        ((BLOOM) device).com_temp = tempCompensation;
                    }
                }
                // The loading dialog is hidden again by the next receive_data event.
                showLoading();
            }

            @Override
            public void enableTiming(final Group group, boolean isOn, boolean isDerog, boolean isBoost) {
                // The dialog covers the TimerHelper run; every callback below dismisses it except
                // noSchedular.
                loadingDialog.show();
                new TimerHelper(getActivity(), group, isOn, isDerog, isBoost, new TimerHelper.OnTimerSwitchListener() {
                    @Override
                    public void success() {
                        // A switch that succeeded refreshes the whole list so the new timing state
                        // is read back from the devices.
                        prl.autoRefresh();
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void error(String msg) {
                        loadingDialog.dismiss();
                        Tools.showToast(getActivity(), msg);
                    }

                    @Override
                    public void noSchedular() {
                        // With no schedule to switch on, the user is sent to create one. Flam
                        // heads go to FlamTimingActivity and all others to TimingActivity, with
                        // the same extras setProg gives its fallback screen.
                        Intent intent;
                        if (group.getHeadChild() instanceof Flam) {
                            intent = new Intent(getActivity(), FlamTimingActivity.class);
                        } else {
                            intent = new Intent(getActivity(), TimingActivity.class);
                        }
                        intent.putExtra("title", group.name);
                        intent.putExtra("is_demo", false);
                        if (group.getHeadChild() instanceof Vulcane) {
                            intent.putExtra("timer_switch", ((Vulcane) group.getHeadChild()).timer_switch);
                        }
                        Bundle bundle = new Bundle();
                        ArrayList<GizWifiDevice> list = new ArrayList<GizWifiDevice>();
                        for (ChildDevice childDevice : group.childDevices) {
                            list.add(childDevice.device);
                        }
                        bundle.putSerializable("devices", list);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        needRefresh = true;
                    }
                }).execute();
            }

            @Override
            public void setUPMode(Group group, int mode) {
                // Only the local mode of each child changes; no command is written here. Every
                // child is cast to UP.
                for (ChildDevice device : group.childDevices) {
                    ((UP) device).mode = mode;  //修改模式
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void setLock(Group group) {
                // Toggles the lock based on the head child: a head value of 0 sends 1 to every
                // child, and any other value sends 0, so a head at 1 unlocks the whole group.
                // Pilote2 and ROCKET use lock_switch, Glow, Onyx and GlowSimple use LOCK_C, and
                // other types are left alone.
                if (group.getHeadChild() instanceof Pilote2) {
                    Pilote2 head = (Pilote2) group.getHeadChild();
                    ConcurrentHashMap<String, Object> map = new ConcurrentHashMap<>();
                    if (head.lock_switch == 0) {
                        map.put("lock_switch", 1);
                        for (ChildDevice device : group.childDevices) {
                            Pilote2 pilote = (Pilote2) device;
                            pilote.lock_switch = 1;
                            device.device.write(map, Constants.SN_DEFAULT);
                        }
                    } else {
                        map.put("lock_switch", 0);
                        for (ChildDevice device : group.childDevices) {
                            Pilote2 pilote = (Pilote2) device;
                            pilote.lock_switch = 0;
                            device.device.write(map, Constants.SN_DEFAULT);
                        }
                    }
                } else if (group.getHeadChild() instanceof ROCKET) {
                    ROCKET head = (ROCKET) group.getHeadChild();
                    ConcurrentHashMap<String, Object> map = new ConcurrentHashMap<>();
                    if (head.lock_switch == 0) {
                        map.put("lock_switch", 1);
                        for (ChildDevice device : group.childDevices) {
                            ROCKET rocket = (ROCKET) device;
                            rocket.lock_switch = 1;
                            device.device.write(map, Constants.SN_DEFAULT);
                        }
                    } else {
                        map.put("lock_switch", 0);
                        for (ChildDevice device : group.childDevices) {
                            ROCKET rocket = (ROCKET) device;
                            rocket.lock_switch = 0;
                            device.device.write(map, Constants.SN_DEFAULT);
                        }
                    }
                } else if (group.getHeadChild() instanceof Glow) {
                    Glow head = (Glow) group.getHeadChild();
                    ConcurrentHashMap<String, Object> map = new ConcurrentHashMap<>();
                    if (head.LOCK_C == 0) {
                        map.put("LOCK_C", 1);
                        for (ChildDevice device : group.childDevices) {
                            ((Glow) device).LOCK_C = 1;
                            device.device.write(map, Constants.SN_DEFAULT);
                        }
                    } else {
                        map.put("LOCK_C", 0);
                        for (ChildDevice device : group.childDevices) {
                            ((Glow) device).LOCK_C = 0;
                            device.device.write(map, Constants.SN_DEFAULT);
                        }
                    }
                } else if (group.getHeadChild() instanceof Onyx) {
                    Onyx head = (Onyx) group.getHeadChild();
                    ConcurrentHashMap<String, Object> map = new ConcurrentHashMap<>();
                    if (head.LOCK_C == 0) {
                        map.put("LOCK_C", 1);
                        for (ChildDevice device : group.childDevices) {
                            ((Onyx) device).LOCK_C = 1;
                            device.device.write(map, Constants.SN_DEFAULT);
                        }
                    } else {
                        map.put("LOCK_C", 0);
                        for (ChildDevice device : group.childDevices) {
                            ((Onyx) device).LOCK_C = 0;
                            device.device.write(map, Constants.SN_DEFAULT);
                        }
                    }
                } else if (group.getHeadChild() instanceof GlowSimple) {
                    GlowSimple head = (GlowSimple) group.getHeadChild();
                    ConcurrentHashMap<String, Object> map = new ConcurrentHashMap<>();
                    if (head.LOCK_C == 0) {
                        map.put("LOCK_C", 1);
                        for (ChildDevice device : group.childDevices) {
                            ((GlowSimple) device).LOCK_C = 1;
                            device.device.write(map, Constants.SN_DEFAULT);
                        }
                    } else {
                        map.put("LOCK_C", 0);
                        for (ChildDevice device : group.childDevices) {
                            ((GlowSimple) device).LOCK_C = 0;
                            device.device.write(map, Constants.SN_DEFAULT);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void setDerog(final Group group, final int derogMode, final int derogTime, final int targetMode) {
                // Cancels the list view's pending long click before the derogation is handled.
                listView.removeLongClick();
                // Any non-zero derogMode is applied at once. targetMode -1 means the mode is left
                // out of the command and stays unchanged locally.
                if (derogMode != 0) {
                    ConcurrentHashMap<String, Object> cmdMap = new ConcurrentHashMap<String, Object>();
                    cmdMap.put("derog_mode", derogMode);
                    cmdMap.put("derog_time", derogTime);
                    if (targetMode != -1) {
                        cmdMap.put("mode", targetMode);
                    }
                    for (ChildDevice device : group.childDevices) {
                        device.device.write(cmdMap, Constants.SN_DEFAULT);
                        if (device instanceof Pilote2) {
                            ((Pilote2) device).derog_mode = derogMode;
                            ((Pilote2) device).derog_time = derogTime;
                            if (targetMode != -1) {
                                ((Pilote2) device).mode = targetMode;
                            }
                        } else if (device instanceof BLOOM) {
                            ((BLOOM) device).derog_mode = derogMode;
                            ((BLOOM) device).derog_time = derogTime;
                            if (targetMode != -1) {
                                ((BLOOM) device).mode = targetMode;
                            }
                        } else if (device instanceof Glow) {
                            ((Glow) device).derog_mode = derogMode;
                            ((Glow) device).derog_time = derogTime;
                            if (targetMode != -1) {
                                ((Glow) device).mode = targetMode;
                            }
                        } else if (device instanceof Onyx) {
                            ((Onyx) device).derog_mode = derogMode;
                            ((Onyx) device).derog_time = derogTime;
                            if (targetMode != -1) {
                                ((Onyx) device).mode = targetMode;
                            }
                        } else if (device instanceof GlowSimple) {
                            ((GlowSimple) device).derog_mode = derogMode;
                            ((GlowSimple) device).derog_time = derogTime;
                            if (targetMode != -1) {
                                ((GlowSimple) device).mode = targetMode;
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // derogMode 0 ends the derogation and is sent only after the user confirms;
                    // the write and local updates then match the branch above.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(getString(R.string.exit_derog));
                    builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ConcurrentHashMap<String, Object> cmdMap = new ConcurrentHashMap<String, Object>();
                            cmdMap.put("derog_mode", derogMode);
                            cmdMap.put("derog_time", derogTime);
                            if (targetMode != -1) {
                                cmdMap.put("mode", targetMode);
                            }
                            for (ChildDevice device : group.childDevices) {
                                device.device.write(cmdMap, Constants.SN_DEFAULT);
                                if (device instanceof Pilote2) {
                                    ((Pilote2) device).derog_mode = derogMode;
                                    ((Pilote2) device).derog_time = derogTime;
                                    if (targetMode != -1) {
                                        ((Pilote2) device).mode = targetMode;
                                    }
                                } else if (device instanceof BLOOM) {
                                    ((BLOOM) device).derog_mode = derogMode;
                                    ((BLOOM) device).derog_time = derogTime;
                                    if (targetMode != -1) {
                                        ((BLOOM) device).mode = targetMode;
                                    }
                                } else if (device instanceof Glow) {
                                    ((Glow) device).derog_mode = derogMode;
                                    ((Glow) device).derog_time = derogTime;
                                    if (targetMode != -1) {
                                        ((Glow) device).mode = targetMode;
                                    }
                                } else if (device instanceof Onyx) {
                                    ((Onyx) device).derog_mode = derogMode;
                                    ((Onyx) device).derog_time = derogTime;
                                    if (targetMode != -1) {
                                        ((Onyx) device).mode = targetMode;
                                    }
                                } else if (device instanceof GlowSimple) {
                                    ((GlowSimple) device).derog_mode = derogMode;
                                    ((GlowSimple) device).derog_time = derogTime;
                                    if (targetMode != -1) {
                                        ((GlowSimple) device).mode = targetMode;
                                    }
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                    });
                    builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.show();
                }
            }

            @Override
            public void setBoost(final Group group, final int mode, int x, int y) {
                listView.removeLongClick();
                // The popup is filled with the group and its current mode and shown at the tapped
                // x and y, measured from the root view's top-left corner. The chosen values return
                // through the listener set in initDialog.
                boostPopupWindow.setInfo(group, mode);
                boostPopupWindow.showAtLocation(root, Gravity.TOP | Gravity.LEFT, x, y);
            }

            @Override
            public void optionsClick(Group group) {
                // The dialog keeps the group so its confirm callback in initDialog knows which
                // devices to write.
                optionsDialog.setGroup(group);
                optionsDialog.show();
            }

            @Override
            public void switchPow(Group group) {
                if (group.getHeadChild() instanceof Glow) {
                    // Steps the head's power_cnt to the next value in 0 to 4, wrapping after 4: 2
                    // becomes 3, and 4 becomes 0. The local value is not changed here; it is
                    // written with SN_POWER_SWITCH, and the loading dialog stays up until the next
                    // receive_data event.
                    int power_cnt = ((Glow) group.getHeadChild()).power_cnt;
                    power_cnt++;
                    if (power_cnt > 4) {
                        power_cnt = 0;
                    }
                    ConcurrentHashMap<String, Object> map = new ConcurrentHashMap<>();
                    map.put("power_cnt", power_cnt);
                    for (ChildDevice childDevice : group.childDevices) {
                        GizWifiDevice device = childDevice.device;
                        device.write(map, Constants.SN_POWER_SWITCH);
                    }

                } else if (group.getHeadChild() instanceof Onyx) {
                    int power_cnt = ((Onyx) group.getHeadChild()).power_cnt;
                    power_cnt++;
                    if (power_cnt > 4) {
                        power_cnt = 0;
                    }
                    ConcurrentHashMap<String, Object> map = new ConcurrentHashMap<>();
                    map.put("power_cnt", power_cnt);
                    for (ChildDevice childDevice : group.childDevices) {
                        GizWifiDevice device = childDevice.device;
                        device.write(map, Constants.SN_POWER_SWITCH);
                    }
                }
                showLoading();
            }

            @Override
            public void setAuto(Group group, int value) {
                // Writes derog_mode exactly as given, with SN_AUTO, to every child. The local
                // value is stored only for Glow, GlowSimple and Onyx children.
                ConcurrentHashMap<String, Object> map = new ConcurrentHashMap<>();
                map.put("derog_mode", value);
                for (ChildDevice childDevice : group.childDevices) {
                    if (childDevice instanceof Glow) {
                        ((Glow) childDevice).derog_mode = value;
                    } else if (childDevice instanceof GlowSimple) {
                        ((GlowSimple) childDevice).derog_mode = value;
                    } else if (childDevice instanceof Onyx) {
                        ((Onyx) childDevice).derog_mode = value;
                    }
                    GizWifiDevice device = childDevice.device;
                    device.write(map, Constants.SN_AUTO);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Asks before deleting draggingGroup. On confirm the group is removed from GROUP_LIST and
     * redrawn, then each member is unbound through the SDK with the stored uid and token. If
     * draggingGroup is null, confirming does nothing.
     */
    private void deleteAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Supprimer");
        builder.setMessage("Êtes-vous sûr de vouloir supprimer ce produit ?");
        builder.setPositiveButton("VALIDER", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (draggingGroup != null) {
                    DataContainer.getInstance().GROUP_LIST.remove(draggingGroup);
                    adapter.notifyDataSetChanged();
                    for (ChildDevice device : draggingGroup.childDevices) {
                        GizWifiSDK.sharedInstance().unbindDevice(SPUtil.getString(getActivity(), "uid", null),
                                SPUtil.getString(getActivity(), "token", null), device.device.getDid());
                    }
                }
            }
        });
        builder.setNegativeButton("ANNULER", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    private void showLoading() {
        // Posted rather than called directly, so callers from any thread reach the dialog on the
        // handler's thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadingDialog.show();
            }
        });
    }

    private void hideLoading() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The isShowing check makes repeated calls harmless; this runs for every
                // receive_data event that carries no timer sn.
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * True from onRefresh until onDiscovered ends the refresh; discovery events that arrive with
     * no refresh pending leave prl alone.
     */
    private boolean isRefreshing = false;

    @Subscriber(tag = "discovered")
    void onDiscovered(DiscoveredEvent event) {
        // The device and group lists are taken from DataContainer as they stand; this method only
        // redraws them and asks each controlled device for its scheduler.
        if (event.getResult() == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
            // Skipped during a drag; the pending refresh animation is still finished below.
            if (!isDragging) {
                for (ChildDevice device : DataContainer.getInstance().DEVICE_LIST) {
                    // Only devices in the controlled state are asked for a schedule.
                    if (device.device.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceControlled) {
                        getScheduler(device.device);
                    }
                }
                adapter.notifyDataSetChanged();
                // The empty-list image replaces the list whenever no group is left.
                if (DataContainer.getInstance().GROUP_LIST.size() == 0) {
                    ivEmpty.setVisibility(View.VISIBLE);
                } else {
                    ivEmpty.setVisibility(View.GONE);
                }
            }
            //if status is refreshing, stop refresh
            if (isRefreshing) {
                prl.refreshFinish(0);
                isRefreshing = false;
            }
        } else {
            if (isRefreshing) {
                prl.refreshFinish(1);
                isRefreshing = false;
            }
        }
    }

    /**
     * Requests the device's first scheduler (limit 1, skip 0) from the cloud API with Volley and
     * sets isProg on the matching ChildDevice from that scheduler's enabled flag.
     */
    private void getScheduler(final GizWifiDevice device) {
        JsonArrayRequest request = new JsonArrayRequest("https://euapi.gizwits.com/app/devices/" + device.getDid() + "/scheduler?limit=1&skip=0",
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // An empty array leaves isProg as it was; a first entry that Gson cannot
                        // parse counts as not enabled.
                        if (response.length() > 0) {
                            Scheduler scheduler = null;
                            Gson gson = new Gson();
                            try {
                                scheduler = gson.fromJson(response.getString(0), Scheduler.class);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            boolean isProg = true;
                            if (scheduler == null || !scheduler.enabled) {
                                isProg = false;
                            }
                            for (ChildDevice childDevice : DataContainer.getInstance().DEVICE_LIST) {
                                // Matched by MAC address; the first match is updated and the loop
                                // stops.
                                if (childDevice.device.getMacAddress().equals(device.getMacAddress())) {
                                    childDevice.isProg = isProg;
                                    break;
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                }, new Response.ErrorListener() {
            // Network or HTTP errors leave isProg unchanged.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = super.getHeaders();

                // Volley's default headers may be an immutable empty map, so a new HashMap is made
                // before the application id and the stored user token are added.
                if (headers == null || headers.equals(Collections.emptyMap())) {
                    headers = new HashMap<String, String>();
                }

                headers.put("X-Gizwits-Application-Id", Constants.APP_ID);
                headers.put("X-Gizwits-User-token", SPUtil.getString(getActivity(), "token", ""));
                return headers;
            }
        };
        MyApplication.getInstance().getRequestQueue().add(request);
    }

    @Subscriber(tag = "receive_data")
    void onReceiveData(ReceiveDataEvent event) {
        // Replies tagged SN_INEA_TIME or SN_GLOW_TIME are passed on as broadcasts carrying the
        // result code; these two branches do not hide the loading dialog.
        if (event.getSn() == Constants.SN_INEA_TIME) {
            Intent intent = new Intent(Constants.BROADCAST_INEA_TIME);
            Bundle bundle = new Bundle();
            bundle.putSerializable("result", event.getResult());
            intent.putExtras(bundle);
            getActivity().sendBroadcast(intent);
        } else if (event.getSn() == Constants.SN_GLOW_TIME) {
            Intent intent = new Intent(Constants.BROADCAST_GLOW_TIME);
            Bundle bundle = new Bundle();
            bundle.putSerializable("result", event.getResult());
            intent.putExtras(bundle);
            getActivity().sendBroadcast(intent);
        } else {
            if (event.getResult() == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                // Successful replies with a data map are cached in DATA_MAP under the device's
                // MAC, even for a device missing from DEVICE_LIST. The matching ChildDevice takes
                // the data only if its device is bound.
                if (event.getDataMap().containsKey("data")) {
                    DataContainer.getInstance().DATA_MAP.put(event.getDevice().getMacAddress(),
                            (ConcurrentHashMap<String, Object>) event.getDataMap().get("data"));
                    for (ChildDevice childDevice : DataContainer.getInstance().DEVICE_LIST) {
                        GizWifiDevice device = childDevice.device;
                        if (device.getMacAddress().equals(event.getDevice().getMacAddress())) {
                            if (device.isBind()) {
                                childDevice.setData((ConcurrentHashMap<String, Object>) event.getDataMap().get("data"));
                                adapter.notifyDataSetChanged();
                            }
                            break;
                        }
                    }
                }
            }
            // Runs for every other reply, success or failure, so a failed write still closes the
            // dialog.
            hideLoading();
        }
    }

    @Subscriber(tag = "update_net_status")
    void onUpdateNetStatus(UpdateNetStatusEvent event) {
        for (ChildDevice childDevice : DataContainer.getInstance().DEVICE_LIST) {
            if (childDevice.device.getMacAddress().equals(event.getDevice().getMacAddress())) {
                // When a listed device becomes controlled, its status is requested; for any other
                // status the list redraws now to show the change. Events for devices missing from
                // DEVICE_LIST are ignored.
                if (event.getDevice().getNetStatus() == GizWifiDeviceNetStatus.GizDeviceControlled) {
                    event.getDevice().getDeviceStatus();
                } else {
                    adapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    /**
     * Request code tying onActivityResult back to the add-product screen.
     */
    private final int REQUEST_ADD_DEVICE = 2;

    @OnClick(R.id.ivAdd)
    void click(View view) {
        switch (view.getId()) {
            case R.id.ivAdd:
                // ivAdd is the only view bound to this handler.
                startActivityForResult(new Intent(getActivity(), AddProductActivity.class), REQUEST_ADD_DEVICE);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful add refreshes the list.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_ADD_DEVICE) {
            prl.autoRefresh();
        }
    }

    @Override
    public void onDestroy() {
        // The list view is released before the fragment's own teardown runs.
        listView.release();
        super.onDestroy();
    }
}
