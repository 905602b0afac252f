/*
 * Stand-in for the vendor's Wi-Fi device SDK (com.gizwits.gizwifisdk): the kind of account a user call names.
 */
package com.gizwits.gizwifisdk.enumration;

public enum GizUserAccountType {
    GizUserNormal, GizUserEmail
}
