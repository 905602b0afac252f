/*
 * Combines ChildDevice objects into one zone. A virtual group uses every child. Otherwise
 * temperature, power and electricity come only from children whose device reports
 * GizDeviceControlled, and getHeadChild picks the first such child. Groups sort by range, taken
 * from the single child or from the head child's grouprange.
 */
package com.gizwits.heatzy.bean;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;

import java.util.ArrayList;

public class Group implements Comparable<Group> {
    public ArrayList<ChildDevice> childDevices;
    public boolean isVirtual = false;
    public String name;
    public boolean isPow = true;

    /**
     * The list must be non-empty, since get(0) supplies isVirtual and the name. A multi-child
     * group with an empty or null groupname falls back to Zone.
     */
    public Group(ArrayList<ChildDevice> childDevices) {
        this.childDevices = childDevices;
        isVirtual = childDevices.get(0).isVirtual;
        if (isSingleChild()) {
            name = childDevices.get(0).name;
        } else {
            name = childDevices.get(0).groupname;
            if (TextUtils.isEmpty(name)) {
                name = "Zone";
            }
        }
    }

    public boolean isSingleChild() {
        return childDevices != null && childDevices.size() == 1;
    }

    /**
     * Falls back to the first child when none is controlled.
     */
    public ChildDevice getHeadChild() {
        if (isVirtual) {
            return childDevices.get(0);
        }
        for (ChildDevice childDevice : childDevices) {
            if (childDevice.device.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceControlled) {
                return childDevice;
            }
        }
        return childDevices.get(0);
    }

    /**
     * Real groups average only controlled children: 19.0 and 21.0 online plus one offline child
     * give 20.0. With none online it returns 0.
     */
    public float getTmp() {
        float tmp = 0;
        if (isVirtual) {
            for (ChildDevice child : childDevices) {
                tmp += child.getCurTemp();
            }
            return tmp / childDevices.size();
        } else {
            int size = 0;
            for (ChildDevice child : childDevices) {
                if (child.device.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceControlled) {
                    size++;
                    tmp += child.getCurTemp();
                }
            }
            if (size > 0) {
                return tmp / size;
            } else {
                return 0;
            }
        }
    }

    /**
     * Writes to every child, whatever its network status.
     */
    public void setTmp(float tmp) {
        for (ChildDevice child : childDevices) {
            child.setCurTemp(tmp);
        }
    }

    public int getPow() {
        int pow = 0;
        if (isVirtual) {
            for (ChildDevice child : childDevices) {
                pow += child.getPow();
            }
        } else {
            for (ChildDevice child : childDevices) {
                if (child.device.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceControlled) {
                    pow += child.getPow();
                }
            }
        }
        return pow;
    }

    public int getElectricity() {
        int electricity = 0;
        if (isVirtual) {
            for (ChildDevice child : childDevices) {
                electricity += child.getElectricity();
            }
        } else {
            for (ChildDevice child : childDevices) {
                if (child.device.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceControlled) {
                    electricity += child.getElectricity();
                }
            }
        }
        return electricity;
    }

    /**
     * A single child uses its own range; otherwise the head child's grouprange is used, so the
     * result can change as devices go on or off line.
     */
    public int getRange() {
        if (isSingleChild()) {
            return childDevices.get(0).range;
        }
        return getHeadChild().grouprange;
    }

    @Override
    public int compareTo(@NonNull Group o) {
        return getRange() - o.getRange();
    }
}
