/*
 * Shared configuration for the app: the application id and secret, a product key and secret for
 * each device model, broadcast action names, integer sequence tags and a REST base address.
 * DataContainer.makeGroup matches devices against the product keys and raises the two mutable
 * counters.
 */
package com.gizwits.heatzy.utils;

public class Constants {
    /**
     * GsonRequest sends APP_ID as the application id header on every request.
     */
    public static final String APP_ID = "YOUR_GIZWITS_APP_ID";
    public static final String APP_SEC = "YOUR_GIZWITS_APP_SECRET";

    /**
     * makeGroup uses these keys as String switch labels. Each must therefore stay a compile-time
     * constant and differ from every other key, since duplicate labels do not compile.
     */
    public static final String KEY_PILOTE = "YOUR_PILOTE_PRODUCT_KEY";
    public static final String KEY_GLOW = "YOUR_GLOW_PRODUCT_KEY";
    public static final String KEY_BLOOM = "YOUR_BLOOM_PRODUCT_KEY";
    public static final String KEY_PILOTE_SOC = "YOUR_PILOTE_SOC_PRODUCT_KEY";
    public static final String KEY_PILOTE2 = "YOUR_PILOTE2_PRODUCT_KEY";
    public static final String KEY_PILOTE2_ELEC_PRO = "YOUR_PILOTE2_ELEC_PRO_PRODUCT_KEY";
    public static final String KEY_ELEC_PRO_SOC = "YOUR_ELEC_PRO_SOC_PRODUCT_KEY";
    public static final String KEY_FLAM = "YOUR_FLAM_PRODUCT_KEY";
    public static final String KEY_INEA = "YOUR_INEA_PRODUCT_KEY";
    public static final String KEY_VULCANE = "YOUR_VULCANE_PRODUCT_KEY";
    public static final String KEY_VANNE = "KEY_VANNE";
    public static final String KEY_UP = "KEY_UP";
    public static final String KEY_ROCKET = "YOUR_ROCKET_PRODUCT_KEY";
    public static final String KEY_SOCKET = "YOUR_SOCKET_PRODUCT_KEY";
    public static final String KEY_GLOW_SIMPLE = "YOUR_GLOW_SIMPLE_PRODUCT_KEY";
    public static final String KEY_ONYX = "YOUR_ONYX_PRODUCT_KEY";


    public static final String SEC_PILOTE = "YOUR_PILOTE_PRODUCT_SECRET";
    public static final String SEC_GLOW = "YOUR_GLOW_PRODUCT_SECRET";
    public static final String SEC_BLOOM = "YOUR_BLOOM_PRODUCT_SECRET";
    public static final String SEC_PILOTE_SOC = "YOUR_PILOTE_SOC_PRODUCT_SECRET";
    public static final String SEC_PILOTE2 = "YOUR_PILOTE2_PRODUCT_SECRET";
    public static final String SEC_PILOTE2_ELEC_PRO = "YOUR_PILOTE2_ELEC_PRO_PRODUCT_SECRET";
    public static final String SEC_ELEC_PRO_SOC = "YOUR_ELEC_PRO_SOC_PRODUCT_SECRET";
    public static final String SEC_FLAM = "YOUR_FLAM_PRODUCT_SECRET";
    public static final String SEC_INEA = "YOUR_INEA_PRODUCT_SECRET";
    public static final String SEC_VULCANE = "YOUR_VULCANE_PRODUCT_SECRET";
    public static final String SEC_VANNE = "SEC_VANNE";
    public static final String SEC_UP = "SEC_UP";
    public static final String SEC_ROCKET = "YOUR_ROCKET_PRODUCT_SECRET";
    public static final String SEC_SOCKET = "YOUR_SOCKET_PRODUCT_SECRET";
    public static final String SEC_GLOW_SIMPLE = "YOUR_GLOW_SIMPLE_PRODUCT_SECRET";
    public static final String SEC_ONYX = "YOUR_ONYX_PRODUCT_SECRET";

    /**
     * These are not final. makeGroup only ever raises them to the largest range and gid it has
     * seen, and never lowers them. They keep their peak across rebuilds even after that device is
     * gone, and because they start at 0 a negative value is never recorded.
     */
    public static int MAX_RANGE = 0;
    public static int MAX_GID = 0;

    /**
     * The package-name prefix keeps these action strings apart from actions broadcast by other
     * apps.
     */
    public static final String BROADCAST_SOCKET_TIME = "com.gizwits.heatzy.utils.socket_time";
    public static final String BROADCAST_INEA_TIME = "com.gizwits.heatzy.utils.inea_time";
    public static final String BROADCAST_GLOW_TIME = "com.gizwits.heatzy.utils.glow_time";

    /**
     * The integer tags are pairwise distinct, so a receiver can match on any one of them without
     * ambiguity.
     */
    public static final int SN_DEFAULT = 9999;
    public static final int SN_TEMP = 2000;
    public static final int SN_RESET_POW = 3000;
    public static final int SN_TIME_TIME = 3001;
    public static final int SN_POWER_SWITCH = 3002;
    public static final int SN_AUTO = 3003;
    public static final int SN_INEA_TIME = 8888;
    public static final int SN_GLOW_TIME = 8889;

    /**
     * The trailing slash lets callers append a device path directly to this base.
     */
    public static final String URL = "https://euapi.gizwits.com/app/devices/";
}
