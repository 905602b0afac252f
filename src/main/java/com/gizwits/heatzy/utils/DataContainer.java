/*
 * Process-wide holder of the current devices, the groups built from them and cached data keyed by
 * MAC address. makeGroup rebuilds both lists from the SDK's device list. Each bound device gets
 * the listener and a subscription, and a status request if it is controlled. It is then wrapped in
 * a model class chosen by product key and seeded with cached data. Devices sharing a nonzero gid
 * are gathered into one Group, and the groups are sorted.
 */
package com.gizwits.heatzy.utils;

import android.util.Log;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.listener.GizWifiDeviceListener;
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
import com.gizwits.heatzy.bean.Socket;
import com.gizwits.heatzy.bean.UP;
import com.gizwits.heatzy.bean.Vanne;
import com.gizwits.heatzy.bean.Vulcane;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DataContainer {
    /**
     * Both lists are cleared and refilled by makeGroup, so a reader during a rebuild can see them
     * empty or partly filled.
     */
    public ArrayList<Group> GROUP_LIST = new ArrayList<>();
    public ArrayList<ChildDevice> DEVICE_LIST = new ArrayList<>();

    /**
     * Maps a MAC address to that device's cached data, which makeGroup hands to each newly built
     * wrapper.
     */
    public Map<String, ConcurrentHashMap<String, Object>> DATA_MAP = new HashMap<>();

    private DataContainer() {
    }

    private static DataContainer instance;

    /**
     * The first call creates the instance. Both the method lock and the inner block lock the class
     * object, so only one thread can create it.
     */
    public static synchronized DataContainer getInstance() {
        synchronized (DataContainer.class) {
            if (instance == null) {
                instance = new DataContainer();
            }
        }
        return instance;
    }

    public void makeGroup(List<GizWifiDevice> deviceList, GizWifiDeviceListener mListener) {
        // Clearing first means a device absent from deviceList simply drops out of the results.
        GROUP_LIST.clear();
        DEVICE_LIST.clear();
        for (GizWifiDevice gizWifiDevice : deviceList) {
            // Devices that are not bound are skipped entirely: they get no listener, no
            // subscription and no entry.
            if (gizWifiDevice.isBind()) {
                gizWifiDevice.setListener(mListener);
                gizWifiDevice.setSubscribe(true);
                if (gizWifiDevice.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceControlled) {
                    gizWifiDevice.getDeviceStatus();
                }

                ChildDevice childDevice = null;
                // A String switch throws NullPointerException on a null key. An unknown key leaves
                // childDevice null, and that device is skipped just below.
                switch (gizWifiDevice.getProductKey()) {
                    case Constants.KEY_PILOTE:
                        childDevice = new Pilote(gizWifiDevice);
                        break;
                    case Constants.KEY_BLOOM:
                        childDevice = new BLOOM(gizWifiDevice);
                        break;
                    case Constants.KEY_GLOW:
                        childDevice = new Glow(gizWifiDevice);
                        break;
                    case Constants.KEY_GLOW_SIMPLE:
                        childDevice = new GlowSimple(gizWifiDevice);
                        break;
                    case Constants.KEY_PILOTE_SOC:
                    case Constants.KEY_PILOTE2:
                    case Constants.KEY_PILOTE2_ELEC_PRO:
                    case Constants.KEY_ELEC_PRO_SOC:
                        childDevice = new Pilote2(gizWifiDevice);
                        break;
                    case Constants.KEY_FLAM:
                        childDevice = new Flam(gizWifiDevice);
                        break;
                    case Constants.KEY_INEA:
                        childDevice = new Inea(gizWifiDevice);
                        break;
                    case Constants.KEY_VULCANE:
                        childDevice = new Vulcane(gizWifiDevice);
                        break;
                    case Constants.KEY_VANNE:
                        childDevice = new Vanne(gizWifiDevice);
                        break;
                    case Constants.KEY_UP:
                        childDevice = new UP(gizWifiDevice);
                        break;
                    case Constants.KEY_ROCKET:
                        childDevice = new ROCKET(gizWifiDevice);
                        break;
                    case Constants.KEY_SOCKET:
                        childDevice = new Socket(gizWifiDevice);
                        break;
                    case Constants.KEY_ONYX:
                        childDevice = new Onyx(gizWifiDevice);
                        break;
                }

                if (childDevice == null) continue;

                String mac = gizWifiDevice.getMacAddress();//将数据填入子设备
                // Cached data is applied only when this MAC already has an entry. Otherwise the
                // wrapper keeps whatever state its constructor gave it.
                if (DATA_MAP.containsKey(mac)) {
                    childDevice.setData(DATA_MAP.get(mac));
                }
                Log.d("makeGroup", childDevice.name + "  " + childDevice.getRemarkStr());

                DEVICE_LIST.add(childDevice);
                if (childDevice.range > Constants.MAX_RANGE) {
                    Constants.MAX_RANGE = childDevice.range;
                }
                if (childDevice.gid > Constants.MAX_GID) {
                    Constants.MAX_GID = childDevice.gid;
                }
            }
        }

        // inGroup marks devices already placed, so each device lands in exactly one group.
        boolean[] inGroup = new boolean[DEVICE_LIST.size()];

        for (int i = 0; i < DEVICE_LIST.size(); i++) {
            if (!inGroup[i]) {
                ChildDevice child_0 = DEVICE_LIST.get(i);
                ArrayList<ChildDevice> group = new ArrayList<>();
                group.add(child_0);
                inGroup[i] = true;
                // A gid of 0 means the device is ungrouped and forms a group alone. For gids
                // [5,0,5,7] the result is {d0,d2}, {d1}, {d3}, and d2 is skipped when i reaches 2.
                if (child_0.gid != 0) {
                    for (int k = i + 1; k < DEVICE_LIST.size(); k++) {
                        if (!inGroup[k]) {
                            ChildDevice child_1 = DEVICE_LIST.get(k);
                            if (child_0.gid == child_1.gid) {
                                // A later member whose range equals its grouprange is moved to the
                                // front. If several match, the last one found ends up first.
                                // child_0 is never checked against this rule and stays behind any
                                // member inserted at the head.
                                if (child_1.range == child_1.grouprange) {
                                    group.add(0, child_1);
                                } else {
                                    group.add(child_1);
                                }
                                inGroup[k] = true;
                            }
                        }
                    }
                }
                GROUP_LIST.add(new Group(group));
            }
        }
        // The order comes from Group's compareTo.
        Collections.sort(GROUP_LIST);
    }
}
