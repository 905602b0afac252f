/*
 * Stand-in for the vendor's Wi-Fi device SDK (com.gizwits.gizwifisdk): the listener GizWifiSDK
 * calls back on the main thread. Every method does nothing until overridden.
 */
package com.gizwits.gizwifisdk.listener;

import com.gizwits.gizwifisdk.api.GizUserInfo;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizEventType;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

import java.util.List;

public abstract class GizWifiSDKListener {
    public void didDiscovered(GizWifiErrorCode result, List<GizWifiDevice> deviceList) {
    }

    public void didUserLogin(GizWifiErrorCode result, String uid, String token) {
    }

    public void didUnbindDevice(GizWifiErrorCode result, String did) {
    }

    public void didBindDevice(GizWifiErrorCode result, String did) {
    }

    public void didChannelIDBind(GizWifiErrorCode result) {
    }

    public void didSetDeviceOnboarding(GizWifiErrorCode result, GizWifiDevice device) {
    }

    public void didRegisterUser(GizWifiErrorCode result, String uid, String token) {
    }

    public void didChangeUserPassword(GizWifiErrorCode result) {
    }

    public void didGetUserInfo(GizWifiErrorCode result, GizUserInfo userInfo) {
    }

    public void didChangeUserInfo(GizWifiErrorCode result) {
    }

    public void didNotifyEvent(GizEventType eventType, Object eventSource, GizWifiErrorCode eventID,
            String eventMessage) {
    }
}
