/*
 * Stand-in for the vendor's Wi-Fi device SDK (com.gizwits.gizwifisdk): the kind of event didNotifyEvent reports.
 */
package com.gizwits.gizwifisdk.enumration;

public enum GizEventType {
    GizEventSDK
}
