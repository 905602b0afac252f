/*
 * Static helpers that read and write strings and booleans in one private SharedPreferences file,
 * plus the key names used with them.
 */
package com.gizwits.heatzy.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtil {
    private static String FILE_NAME = "heatzy";
    public static final String ALIAS = "alias";
    public static final String TOKEN = "token";
    public static final String PASSWORD = "password";
    public static final String SSID = "ssid";
    public static final String WIFI_PSW = "wifi_psw";
    public static final String UID = "uid";
    public static final String EMAIL = "email";
    public static final String IS_DEMO_FIRST = "is_demo_first";

    public static SharedPreferences getSp(Context mContext) {
        // The application context keeps the preferences object from holding a passed-in Activity.
        // MODE_PRIVATE limits the file to this app.
        return mContext.getApplicationContext().getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context mContext, String key, boolean defValue) {
        return getSp(mContext).getBoolean(key, defValue);
    }
    public static void setBoolean(Context mContext, String key, boolean value) {
        // apply writes to disk in the background, but the new value is visible to getBoolean
        // immediately.
        getSp(mContext).edit().putBoolean(key, value).apply();

    }

    public static void putString(Context mContext, String key, String value) {
        getSp(mContext).edit().putString(key, value).apply();
    }

    public static String getString(Context mContext, String key, String defValue) {
        return getSp(mContext).getString(key, defValue);
    }

}
