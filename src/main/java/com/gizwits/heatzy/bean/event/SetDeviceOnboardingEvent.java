/*
 * Pairs an SDK result code with the device the request was made for; both are set only in the
 * constructor and read back through getters.
 */
package com.gizwits.heatzy.bean.event;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

/**
 * 设置设备至配网模式
 */
public class SetDeviceOnboardingEvent {
    private GizWifiErrorCode result;
    private GizWifiDevice device;

    public SetDeviceOnboardingEvent(GizWifiErrorCode result, GizWifiDevice device) {
        this.result = result;
        this.device = device;
    }

    public GizWifiErrorCode getResult() {
        return result;
    }

    public GizWifiDevice getDevice() {
        return device;
    }
}
