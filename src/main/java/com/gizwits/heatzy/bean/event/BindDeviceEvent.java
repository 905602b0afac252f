/*
 * Pairs an SDK error code with a device identifier string for a bind attempt; both are fixed in
 * the constructor and only read back through getters.
 */
package com.gizwits.heatzy.bean.event;

import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

/**
 * 绑定设备
 */
public class BindDeviceEvent {
    private GizWifiErrorCode result;
    private String did;

    public BindDeviceEvent(GizWifiErrorCode result, String did) {
        this.result = result;
        this.did = did;
    }

    public GizWifiErrorCode getResult() {
        return result;
    }

    public String getDid() {
        return did;
    }
}
