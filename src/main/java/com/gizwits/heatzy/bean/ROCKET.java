/*
 * Holds a device's temperatures, switches and weekly schedule in public fields and moves them to
 * and from String-keyed maps. setData reads every key with a direct cast, and the temperature
 * getters join high and low bytes into tenths of a degree. getPData and setMode expand and pack
 * the 7 by 12 byte schedule, four 2-bit modes per byte, and getPCmd sends timer_switch and the
 * schedule in one map.
 */
package com.gizwits.heatzy.bean;

import com.gizwits.gizwifisdk.api.GizWifiDevice;

import java.util.concurrent.ConcurrentHashMap;

public class ROCKET extends ChildDevice {
    public int mode;
    public int cur_tempH;
    public int cur_tempL;
    public int cft_tempH;
    public int cft_tempL;
    public int eco_tempH;
    public int eco_tempL;
    /**
     * Allocated in each constructor rather than at the field; the row is the day, 0 to 6, and
     * p_data[i][j] uses the key "p(i+1)_data(j+1)".
     */
    public int[][] p_data;
    public boolean presence;
    public boolean window;
    public int timer_switch;
    public int TEMP_COM;
    public int derog_mode;
    public int lock_switch;
    public int derog_time;
    public int hour;
    public int minute;

    /**
     * Only the array is set up here; every other field stays at its Java default until setData
     * runs.
     */
    public ROCKET(GizWifiDevice wifiDevice) {
        super(wifiDevice);
        p_data = new int[7][12];
    }

    public ROCKET(String name) {
        super(name);
        p_data = new int[7][12];
        // Through the getters these read 19.0 for cur and cft and 15.0 for eco; TEMP_COM 5 gives
        // getRectifyTmp 0.
        mode = 3;
        cur_tempH = 0;
        cur_tempL = 190;
        cft_tempH = 0;
        cft_tempL = 190;
        eco_tempH = 0;
        eco_tempL = 150;
        TEMP_COM = 5;
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 12; j++) {
                p_data[i][j] = 0x55;
            }
        }
    }

    @Override
    public void setData(ConcurrentHashMap<String, Object> map) {
        // Not wrapped in a try: a missing key throws NullPointerException to the caller, and
        // fields assigned before it stay updated.
        mode = (int) map.get("mode");
        cft_tempL = (int) map.get("cft_tempL");
        cft_tempH = (int) map.get("cft_tempH");
        eco_tempL = (int) map.get("eco_tempL");
        eco_tempH = (int) map.get("eco_tempH");
        cur_tempL = (int) map.get("cur_tempL");
        cur_tempH = (int) map.get("cur_tempH");
        timer_switch = (int) map.get("timer_switch");
        TEMP_COM = (int) map.get("TEMP_COM");
        lock_switch = (int) map.get("lock_switch");
        derog_mode = (int) map.get("derog_mode");
        derog_time = (int) map.get("derog_time");
        for (int i = 1; i <= 7; i++) {
            for (int j = 1; j <= 12; j++) {
                p_data[i - 1][j - 1] = (int) map.get("p" + i + "_data" + j);
            }
        }
        hour = (int) map.get("hour");
        minute = (int) map.get("minute");
    }

    @Override
    public int getPow() {
        return 0;
    }

    @Override
    public float getCftTemp() {
        // Tenths of a degree: cft_tempH 0 and cft_tempL 215 give 21.5.
        return (float) ((cft_tempH << 8) | cft_tempL) / 10;
    }

    @Override
    public float getEcoTemp() {
        return (float) ((eco_tempH << 8) | eco_tempL) / 10;
    }

    @Override
    public float getCurTemp() {
        return (float) ((cur_tempH << 8) | cur_tempL) / 10;
    }

    @Override
    public void setCftTemp(int tempL, int tempH) {
        cft_tempH = tempH;
        cft_tempL = tempL;
    }

    @Override
    public void setEcoTemp(int tempL, int tempH) {
        eco_tempH = tempH;
        eco_tempL = tempL;
    }

    @Override
    public void setCurTemp(float tmp) {
        // 21.5 becomes 215, so cur_tempH 0 and cur_tempL 215; digits past the first decimal are
        // dropped.
        int temp = (int) (tmp * 10);
        cur_tempH = temp / 256;
        cur_tempL = temp % 256;
    }

    public int[] getPData(int day) {
        int[] p = new int[48];
        if (day < 0 || day >= 7) return p;
        for (int i = 0; i < 12; i++) {
            convertDataToMode(p_data[day][i], p, i * 4);
        }
        return p;
    }

    /**
     * day is unchecked and modes needs 48 entries; each keeps its low 2 bits.
     */
    public void setMode(int day, int[] modes) {
        for (int i = 0; i < 12; i++) {
            p_data[day][i] = convertModeToData(modes, i * 4);
        }
    }

    // 每个字节含 4 个 2bit 模式，低位在前
    private void convertDataToMode(int data, int[] out, int startIndex) {
        int m3 = (data >> 6) & 0x3;
        int m2 = (data >> 4) & 0x3;
        int m1 = (data >> 2) & 0x3;
        int m0 = (data >> 0) & 0x3;

        out[startIndex + 0] = m0;
        out[startIndex + 1] = m1;
        out[startIndex + 2] = m2;
        out[startIndex + 3] = m3;
    }

    private int convertModeToData(int[] modes, int startIndex) {
        int data;
        int m3 = modes[startIndex + 3] & 0x3;
        int m2 = modes[startIndex + 2] & 0x3;
        int m1 = modes[startIndex + 1] & 0x3;
        int m0 = modes[startIndex + 0] & 0x3;

        // Modes 3, 0, 0, 1 pack to 1<<6 | 3 = 67.
        data = (m3 << 6) | (m2 << 4) | (m1 << 2) | m0;

        return data;
    }

    /**
     * Copies timer_switch and the row contents into this object's own arrays.
     */
    public void setPData(ROCKET rocket) {
        this.timer_switch = rocket.timer_switch;
        for (int i = 0; i < 7; i++) {
            System.arraycopy(rocket.p_data[i], 0, this.p_data[i], 0, 12);
        }
    }

    public ConcurrentHashMap<String, Object> getPCmd() {
        ConcurrentHashMap<String, Object> map = new ConcurrentHashMap<>();
        // One map of 85 entries: timer_switch and the 84 schedule bytes.
        map.put("timer_switch", timer_switch);
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 12; j++) {
                map.put("p" + (i + 1) + "_data" + (j + 1), p_data[i][j]);
            }
        }
        return map;
    }

    public int getRectifyTmp() {
        // TEMP_COM 7 gives 2; the result is an int.
        return TEMP_COM - 5;
    }

    @Override
    public int getElectricity() {
        return 0;
    }

}
