/*
 * Stand-in for the vendor's Wi-Fi device SDK (com.gizwits.gizwifisdk): a device's connection state.
 */
package com.gizwits.gizwifisdk.enumration;

public enum GizWifiDeviceNetStatus {
    GizDeviceOffline, GizDeviceOnline, GizDeviceControlled
}
