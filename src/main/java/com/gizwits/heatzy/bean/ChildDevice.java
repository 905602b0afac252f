package com.gizwits.heatzy.bean;

import android.text.TextUtils;

import com.gizwits.gizwifisdk.api.GizWifiDevice;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One device of the list, real (device set) or virtual (demo, device null). Its place in the list
 * lives in the device's remark: range is the sort position, gid the zone (0 = none), groupname the
 * zone name and grouprange the range of the zone's original member. The remark is a JSON object
 * written by makeRemark and read back by the device constructor.
 */
public abstract class ChildDevice {
    public GizWifiDevice device;
    public String name;
    public String groupname = "";
    public int range;
    public int gid;
    public int grouprange;
    public boolean isVirtual;
    public boolean isProg;
    public ArrayList<Scheduler> schedulerList = new ArrayList<>();
    public ArrayList<FlamScheduler> flamSchedulerList = new ArrayList<>();

    /**
     * Name from the alias, or the MAC when there is none; the place in the list from the remark.
     */
    public ChildDevice(GizWifiDevice device) {
        this.device = device;
        this.isVirtual = false;
        name = device.getAlias();
        if (TextUtils.isEmpty(name)) {
            name = device.getMacAddress();
        }
        String remark = device.getRemark();
        if (!TextUtils.isEmpty(remark)) {
            try {
                JSONObject json = new JSONObject(remark);
                range = json.optInt("range");
                gid = json.optInt("gid");
                groupname = json.optString("groupname");
                grouprange = json.optInt("grouprange");
            } catch (JSONException e) {
                // Not a remark of ours: the device keeps the defaults.
            }
        }
    }

    /**
     * A virtual (demo) device shown under the given name.
     */
    public ChildDevice(String name) {
        this.name = name;
        this.isVirtual = true;
    }

    public static String makeRemark(int range, int gid, String groupname, int grouprange) {
        JSONObject json = new JSONObject();
        try {
            json.put("range", range);
            json.put("gid", gid);
            json.put("groupname", groupname == null ? "" : groupname);
            json.put("grouprange", grouprange);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public String getRemarkStr() {
        return makeRemark(range, gid, groupname, grouprange);
    }

    /**
     * Takes the given place in the list and returns it as a remark, so the device keeps what it
     * sends until the next refresh reads it back.
     */
    public String getRemarkStr(int range, int gid, String groupname, int grouprange) {
        this.range = range;
        this.gid = gid;
        this.groupname = groupname;
        this.grouprange = grouprange;
        return getRemarkStr();
    }

    /**
     * Key of the row's state: the MAC of a real device, the name of a virtual one.
     */
    public String getMac() {
        if (device == null) {
            return name;
        }
        return device.getMacAddress();
    }

    /**
     * True when there is a device to reach, that is for every real device.
     */
    public boolean checkWifi() {
        return device != null;
    }

    /**
     * The number under key, or 0 when it is missing or not a number.
     */
    public int getNonNullInt(ConcurrentHashMap<String, Object> map, String key) {
        Object value = map.get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return 0;
    }

    /**
     * The boolean under key, or false when it is missing or not a boolean.
     */
    public boolean getNonNullBool(ConcurrentHashMap<String, Object> map, String key) {
        Object value = map.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return false;
    }

    public abstract void setData(ConcurrentHashMap<String, Object> map);

    public abstract int getPow();

    public abstract int getElectricity();

    public abstract float getCftTemp();

    public abstract float getEcoTemp();

    public abstract float getCurTemp();

    public abstract void setCftTemp(int low, int high);

    public abstract void setEcoTemp(int low, int high);

    public abstract void setCurTemp(float tmp);
}
