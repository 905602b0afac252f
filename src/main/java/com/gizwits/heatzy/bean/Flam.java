package com.gizwits.heatzy.bean;

import com.gizwits.gizwifisdk.api.GizWifiDevice;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A plug with a thermostat. temp_com is (bias + 5) in tenths and cur_temp is in tenths of a degree;
 * comfort and eco are high and low bytes of tenths. The weekly schedule lives in the cloud
 * (flamSchedulerList), not here.
 */
public class Flam extends ChildDevice {
    public boolean on_off;
    public int mode;
    public int temp_com;
    public int time_hour;
    public int time_min;
    public int cur_temp;
    public int if_online;
    public int cft_tempL, cft_tempH;
    public int eco_tempL, eco_tempH;

    public Flam(GizWifiDevice wifiDevice) {
        super(wifiDevice);
    }

    public Flam(String name) {
        super(name);
        on_off = true;
        mode = 3;
        // With 50, getRectifyTmp returns 0.
        temp_com = 50;
        cur_temp = 190;
        cft_tempL = 190;
        eco_tempL = 150;
    }

    @Override
    public void setData(ConcurrentHashMap<String, Object> map) {
        on_off = getNonNullBool(map, "on_off");
        mode = getNonNullInt(map, "mode");
        temp_com = getNonNullInt(map, "temp_com");
        time_hour = getNonNullInt(map, "time_hour");
        time_min = getNonNullInt(map, "time_min");
        cur_temp = getNonNullInt(map, "cur_temp");
        if_online = getNonNullInt(map, "if_online");
        cft_tempL = getNonNullInt(map, "cft_tempL");
        cft_tempH = getNonNullInt(map, "cft_tempH");
        eco_tempL = getNonNullInt(map, "eco_tempL");
        eco_tempH = getNonNullInt(map, "eco_tempH");
    }

    /**
     * The bias in degrees: temp_com 50 gives 0, 65 gives 1.5.
     */
    public float getRectifyTmp() {
        return temp_com / 10f - 5;
    }

    @Override
    public int getPow() {
        return 0;
    }

    @Override
    public int getElectricity() {
        return 0;
    }

    @Override
    public float getCftTemp() {
        return ((cft_tempH << 8) | cft_tempL) / 10.0f;
    }

    @Override
    public float getEcoTemp() {
        return ((eco_tempH << 8) | eco_tempL) / 10.0f;
    }

    @Override
    public float getCurTemp() {
        return cur_temp / 10.0f;
    }

    @Override
    public void setCftTemp(int low, int high) {
        cft_tempL = low;
        cft_tempH = high;
    }

    @Override
    public void setEcoTemp(int low, int high) {
        eco_tempL = low;
        eco_tempH = high;
    }

    @Override
    public void setCurTemp(float tmp) {
        cur_temp = (int) (tmp * 10);
    }
}
