/*
 * Pairs one device with its cloud schedulers, and the constructor stores the given list itself,
 * not a copy, so changes through either reference are shared.
 */
package com.gizwits.heatzy.bean;

import com.gizwits.gizwifisdk.api.GizWifiDevice;

import java.util.ArrayList;

/**
 * The cloud schedulers fetched for one device.
 */
public class DeviceScheduler {
    public GizWifiDevice device;
    public ArrayList<Scheduler> schedulerList;

    public DeviceScheduler(GizWifiDevice device, ArrayList<Scheduler> schedulerList) {
        this.device = device;
        this.schedulerList = schedulerList;
    }
}
