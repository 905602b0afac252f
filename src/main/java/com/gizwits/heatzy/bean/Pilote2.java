/*
 * Holds a device's mode, switch and weekly schedule state and converts it to and from String-keyed
 * maps. setData reads every field through getNonNullInt. getPData and setMode expand and pack the
 * 7 by 12 byte schedule as four 2-bit modes per byte, and getPCmd splits the outgoing schedule
 * across three maps. Temperature and power methods return 0 or do nothing.
 */
package com.gizwits.heatzy.bean;

import com.gizwits.gizwifisdk.api.GizWifiDevice;

import java.util.concurrent.ConcurrentHashMap;

public class Pilote2 extends ChildDevice {
    public int mode;
    public int timer_switch;
    public int derog_mode;
    public int lock_switch;
    /**
     * p_data[i][j] is sent and read under the key "p(i+1)_data(j+1)".
     */
    public int[][] p_data = new int[7][12];
    public int time_hour;
    public int time_min;
    public int derog_time;

    public Pilote2(GizWifiDevice wifiDevice) {
        super(wifiDevice);
    }

    public Pilote2(String name) {
        super(name);
        this.mode = 3;
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 12; j++) {
                // 0x55 is 01010101, so a named instance starts with mode 1 in every slot.
                p_data[i][j] = 0x55;
            }
        }
    }

    @Override
    public void setData(ConcurrentHashMap<String, Object> map) {
        // Each key is read through getNonNullInt rather than a direct cast.
        mode = getNonNullInt(map, "mode");
        timer_switch = getNonNullInt(map, "timer_switch");
        derog_mode = getNonNullInt(map, "derog_mode");
        lock_switch = getNonNullInt(map, "lock_switch");
        for (int i = 1; i <= 7; i++) {
            for (int j = 1; j <= 12; j++) {
                p_data[i - 1][j - 1] = getNonNullInt(map, "p" + i + "_data" + j);
            }
        }
        time_hour = getNonNullInt(map, "time_hour");
        time_min = getNonNullInt(map, "time_min");
    }

    public int[] getPData(int day) {
        int[] p = new int[48];
        // A day outside 0 to 6 yields 48 zeros.
        if (day < 0 || day >= 7) return p;
        for (int i = 0; i < 12; i++) {
            convertDataToMode(p_data[day][i], p, i * 4);
        }
        return p;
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

        data = (m3 << 6) | (m2 << 4) | (m1 << 2) | m0;

        return data;
    }

    /**
     * day is unchecked and modes needs at least 48 entries; each mode keeps its low 2 bits only.
     */
    public void setMode(int day, int[] modes) {
        for (int i = 0; i < 12; i++) {
            p_data[day][i] = convertModeToData(modes, i * 4);
        }
    }

    /**
     * Takes timer_switch and copies the row contents into this object's own arrays, so the
     * schedules stay separate.
     */
    public void setPData(Pilote2 pilote2) {
        this.timer_switch = pilote2.timer_switch;
        for (int i = 0; i < 7; i++) {
            System.arraycopy(pilote2.p_data[i], 0, this.p_data[i], 0, 12);
        }
    }

    // 指令分成多个包，每包最多 40 个字段
    public ConcurrentHashMap<String, Object>[] getPCmd() {
        // Three maps are made for 85 entries: timer_switch plus the 84 schedule bytes.
        ConcurrentHashMap<String, Object>[] result = (ConcurrentHashMap<String, Object>[]) new ConcurrentHashMap[]{new ConcurrentHashMap<>(), new ConcurrentHashMap<>(), new ConcurrentHashMap<>()};
        ConcurrentHashMap<String, Object> map = result[0];
        map.put("timer_switch", timer_switch);
        int index = 0;
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 12; j++) {
                // Moves on once a map holds 40 entries. Map 0 gets timer_switch and p1_data1 to
                // p4_data3, map 1 gets p4_data4 to p7_data7, and map 2 gets the last five,
                // p7_data8 to p7_data12.
                if (result[index].size() >= 40) {
                    index++;
                }
                result[index].put("p" + (i + 1) + "_data" + (j + 1), p_data[i][j]);
            }
        }
        return result;
    }

    @Override
    public int getPow() {
        return 0;
    }

    @Override
    public float getCftTemp() {
        return 0;
    }

    @Override
    public float getEcoTemp() {
        return 0;
    }

    @Override
    public float getCurTemp() {
        return 0;
    }

    @Override
    public void setCftTemp(int tempL, int tempH) {

    }

    @Override
    public void setEcoTemp(int tempL, int tempH) {

    }

    @Override
    public void setCurTemp(float tmp) {

    }

    @Override
    public int getElectricity() {
        return 0;
    }

}
