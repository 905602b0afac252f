/*
 * String names for app events: device discovery, network status updates, received data, binding,
 * user info changes and onboarding, including a 5 GHz Wi-Fi case.
 */
package com.gizwits.heatzy.utils;

public class Actions {
    public static final String DISCOVERED = "discovered";
    public static final String UPDATE_NET_STATUS = "update_net_status";
    public static final String RECEIVE_DATA = "receive_data";
    public static final String BIND_DEVICE = "bind_device";
    public static final String SET_DEVICE_ONBOARDING = "set_device_onboarding";
    public static final String CHANGE_USER_INFO = "change_user_info";
    public static final String ONBOARDING_WIFI_IS_5G = "onboarding_wifi_is_5g";
}
