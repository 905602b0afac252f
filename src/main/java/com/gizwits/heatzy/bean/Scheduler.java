/*
 * Pairs a Mode in attrs with a time string and a repeat string of weekday names. toJsonStr turns
 * it into a JSON string. switchTimeZone moves time by whole hours and rolls repeat one weekday
 * forward or back through afterOneDay and beforeOneDay when the hour crosses midnight.
 */
package com.gizwits.heatzy.bean;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only attrs, time, repeat and enabled are written by toJsonStr.
 */
public class Scheduler {

    public String id;
    public Mode attrs;
    public String time;
    public String repeat;
    public boolean enabled;
    public String remark;
    public ArrayList<Integer> days;
    public String date;
    public String start_date;
    public String end_date;
    public String created_at;
    public String did;
    public int index;

    public Scheduler(String time, String repeat, Mode attr, boolean enabled, String remark) {
        this.time = time;
        this.repeat = repeat;
        this.attrs = attr;
        this.enabled = enabled;
        this.remark = remark;
    }

    public Scheduler(String time, String repeat, Mode attr, boolean enabled, String remark, String did) {
        this.time = time;
        this.repeat = repeat;
        this.attrs = attr;
        this.enabled = enabled;
        this.remark = remark;
        this.did = did;
    }

    public String toJsonStr() {
        JSONObject obj = new JSONObject();
        try {
            // Only JSONException is caught, so a null attrs throws NullPointerException to the
            // caller.
            obj.put("attrs", this.attrs.toJson());
            obj.put("time", this.time);
            obj.put("repeat", this.repeat);
            obj.put("enabled", this.enabled);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    // 按小时偏移调整时间，跨天时同时移动 repeat 的星期
    public void switchTimeZone(int hour) {
        // time must be "H:MM" with a numeric hour, or parseInt throws; the minutes part is kept as
        // text.
        String[] times = time.split("[:]");
        int h = Integer.parseInt(times[0]);
        h += hour;
        // An hour from 24 up wraps and the day moves forward once: "22:30" with +3 gives
        // "01:30", and "mon" becomes "tue".
        if (h >= 24) {
            repeat = afterOneDay(repeat);
            h -= 24;
        }
        // An hour below 0 wraps and the day moves back once.
        if (h < 0) {
            repeat = beforeOneDay(repeat);
            h += 24;
        }
        // Pads to two digits, so 1 becomes "01:30". Only one wrap is applied, so the result stays
        // within 0 to 23 only when the shifted hour is between -24 and 47.
        if (h < 10) {
            time = "0" + h + ":" + times[1];
        } else {
            time = h + ":" + times[1];
        }
    }

    /**
     * The order sets the wrap: "sun" follows "sat" and goes forward to "mon".
     */
    private static final String[] weekDays = {"mon", "tue", "wed", "thu", "fri", "sat", "sun"};

    public static String afterOneDay(String repeat) {
        for (int i = 0; i < weekDays.length; i++) {
            // Matching is exact and case-sensitive, so "Mon" or " tue" falls through.
            if (repeat.equals(weekDays[i])) {
                if (i < weekDays.length - 1) {
                    return weekDays[i + 1];
                } else {
                    return weekDays[0];
                }
            }
        }
        // A list of days moves day by day; any other repeat is kept.
        return repeat.contains(",") ? shift(repeat, true) : repeat;
    }

    public static String beforeOneDay(String repeat) {
        for (int i = 0; i < weekDays.length; i++) {
            if (repeat.equals(weekDays[i])) {
                if (i > 0) {
                    return weekDays[i - 1];
                } else {
                    return weekDays[weekDays.length - 1];
                }
            }
        }
        return repeat.contains(",") ? shift(repeat, false) : repeat;
    }

    /**
     * Each item is shifted on its own, so "mon,sun" going forward gives "tue,mon". An item with
     * spaces, such as " tue" from "mon, tue", matches no name and is kept.
     */
    private static String shift(String repeat, boolean after) {
        String[] days = repeat.split(",");
        for (int i = 0; i < days.length; i++) {
            days[i] = after ? afterOneDay(days[i]) : beforeOneDay(days[i]);
        }
        return TextUtils.join(",", days);
    }
}
