/*
 * Pairs a device with its new network status from the SDK enum; unlike the other event holders it
 * carries no error code, and both values are fixed at construction.
 */
package com.gizwits.heatzy.bean.event;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;

/**
 * 更新网络状态
 */
public class UpdateNetStatusEvent {
    private GizWifiDevice device;
    private GizWifiDeviceNetStatus netStatus;

    public UpdateNetStatusEvent(GizWifiDevice device, GizWifiDeviceNetStatus netStatus) {
        this.device = device;
        this.netStatus = netStatus;
    }

    public GizWifiDevice getDevice() {
        return device;
    }

    public GizWifiDeviceNetStatus getNetStatus() {
        return netStatus;
    }
}
