/*
 * Pairs one device with its FlamScheduler list, and the constructor keeps the caller's list
 * itself, so later changes through either reference are shared.
 */
package com.gizwits.heatzy.bean;

import com.gizwits.gizwifisdk.api.GizWifiDevice;

import java.util.ArrayList;

/**
 * The cloud schedulers fetched for one Flam device.
 */
public class FlamDeviceScheduler {
    public GizWifiDevice device;
    public ArrayList<FlamScheduler> schedulerList;

    public FlamDeviceScheduler(GizWifiDevice device, ArrayList<FlamScheduler> schedulerList) {
        this.device = device;
        this.schedulerList = schedulerList;
    }
}
