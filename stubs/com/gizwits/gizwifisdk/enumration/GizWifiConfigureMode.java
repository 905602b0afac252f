/*
 * Stand-in for the vendor's Wi-Fi device SDK (com.gizwits.gizwifisdk): how onboarding hands the Wi-Fi settings to a device.
 */
package com.gizwits.gizwifisdk.enumration;

public enum GizWifiConfigureMode {
    GizWifiAirLink
}
