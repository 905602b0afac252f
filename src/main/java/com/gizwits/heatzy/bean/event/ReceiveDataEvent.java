/*
 * Bundles one data report: the SDK result code, the reporting device, a concurrent map of named
 * values and an int sn, all set once in the constructor.
 */
package com.gizwits.heatzy.bean.event;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 数据接收
 */
public class ReceiveDataEvent {
    private GizWifiErrorCode result;
    private GizWifiDevice device;
    /**
     * The map is the caller's own ConcurrentHashMap instance, not a copy, so readers see any later
     * writes to it.
     */
    private ConcurrentHashMap<String, Object> dataMap;
    private int sn;

    public ReceiveDataEvent(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {
        this.result = result;
        this.device = device;
        this.dataMap = dataMap;
        this.sn = sn;
    }

    public GizWifiErrorCode getResult() {
        return result;
    }

    public GizWifiDevice getDevice() {
        return device;
    }

    public ConcurrentHashMap<String, Object> getDataMap() {
        return dataMap;
    }

    public int getSn() {
        return sn;
    }
}
