/*
 * Holds one schedule entry whose attrs carry a packed FlamMode. toJsonStr serializes only attrs,
 * time, repeat and enabled, logs the result under the tag flam_json and returns it as a string.
 */
package com.gizwits.heatzy.bean;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FlamScheduler {
    public FlamMode attrs;
    public String time;
    public String repeat;
    public boolean enabled;
    public String created_at;
    public String id;
    public String remark;
    public String date;
    public String start_date;
    public String end_date;
    public ArrayList<Integer> days;

    public FlamScheduler(String time, String repeat, FlamMode mode, boolean enabled, String remark) {
        this.time = time;
        this.repeat = repeat;
        attrs = mode;
        this.enabled = enabled;
        this.remark = remark;
    }

    /**
     * attrs must be non-null because its toJson is called first; remark, id, the dates and days
     * are not written.
     */
    public String toJsonStr() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("attrs", attrs.toJson());
            jsonObject.put("time", time);
            jsonObject.put("repeat", repeat);
            jsonObject.put("enabled", enabled);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("flam_json", jsonObject.toString());
        return jsonObject.toString();
    }
}
