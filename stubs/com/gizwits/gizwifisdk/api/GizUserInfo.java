/*
 * Stand-in for the vendor's Wi-Fi device SDK (com.gizwits.gizwifisdk): the user details the cloud
 * keeps for an account (only the name here).
 */
package com.gizwits.gizwifisdk.api;

public class GizUserInfo {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
