/*
 * Carries the SDK result code of a device search with the resulting device list; the list
 * reference is kept as given, so changes made through it are shared.
 */
package com.gizwits.heatzy.bean.event;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

import java.util.List;

/**
 * 搜索设备
 */
public class DiscoveredEvent {
    private GizWifiErrorCode result;
    private List<GizWifiDevice> deviceList;

    public DiscoveredEvent(GizWifiErrorCode result, List<GizWifiDevice> deviceList) {
        this.result = result;
        this.deviceList = deviceList;
    }

    public GizWifiErrorCode getResult() {
        return result;
    }

    public List<GizWifiDevice> getDeviceList() {
        return deviceList;
    }
}
