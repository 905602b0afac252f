/*
 * Stand-in for the vendor's Wi-Fi device SDK (com.gizwits.gizwifisdk): the Wi-Fi module types onboarding looks for.
 */
package com.gizwits.gizwifisdk.enumration;

public enum GizWifiGAgentType {
    GizGAgentESP
}
