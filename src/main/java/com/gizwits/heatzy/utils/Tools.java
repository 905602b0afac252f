package com.gizwits.heatzy.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Tools {

    public static Dialog createLoadingDialog(Context context) {
        return createLoadingDialog(context, null);
    }

    /**
     * A modal spinner over a dimmed screen, with the message under it when there is one. It is not
     * shown yet.
     */
    public static Dialog createLoadingDialog(Context context, String msg) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(0x80000000);
        layout.addView(new ProgressBar(context));
        if (!TextUtils.isEmpty(msg)) {
            TextView tvMsg = new TextView(context);
            tvMsg.setText(msg);
            tvMsg.setTextColor(Color.WHITE);
            tvMsg.setGravity(Gravity.CENTER);
            layout.addView(tvMsg);
        }
        Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        return dialog;
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Local date and time for a file name, e.g. 20240131235959.
     */
    public static String getDateTime() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }

    /**
     * SSID of the Wi-Fi the phone is on, without quotes; "" when unknown.
     */
    public static String getCurentWifiSSID(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return "";
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info == null || info.getSSID() == null || "<unknown ssid>".equals(info.getSSID())) {
            return "";
        }
        String ssid = info.getSSID();
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * Local time minus UTC in whole hours, east positive (Paris in winter gives 1).
     */
    public static int getUTCOffsetHour() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / (60 * 60 * 1000);
    }

    /**
     * Wraps an hour into 0..23: -1 gives 23, 24 gives 0.
     */
    public static int formatHour(int hour) {
        return ((hour % 24) + 24) % 24;
    }

    /**
     * Wraps a day index into 0..6: -1 gives 6, 7 gives 0.
     */
    public static int formatWeekday(int day) {
        return ((day % 7) + 7) % 7;
    }

    /**
     * {day index (0 = Monday .. 6 = Sunday), hour, minute} of the next minute, in UTC like the
     * cloud schedulers.
     */
    public static int[] getNextMin() {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.add(Calendar.MINUTE, 1);
        // Calendar counts Sunday = 1 .. Saturday = 7.
        int day = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        return new int[]{day, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)};
    }

    public static int dp2px(int dp, Context context) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * One decimal: 19.5f gives "19.5" (the decimal mark follows the locale).
     */
    public static String floatFormat1(float value) {
        return String.format("%.1f", value);
    }

    /**
     * No decimals, rounded: 19.6f gives "20".
     */
    public static String floatFormat0(float value) {
        return String.format("%.0f", value);
    }
}
