/*
 * Holds one device's state, read from a data point map by setData, and converts its weekly
 * schedule between the packed bytes in p_data and 48 slot values per day. getPData unpacks a day.
 * setMode packs edited slots back. setPData copies another instance's timer and schedule. getPCmd
 * splits timer_switch and the 84 schedule bytes into three maps for sending. The SDK constructor
 * builds a real device; the name constructor builds a virtual one with fixed defaults.
 */
package com.gizwits.heatzy.bean;

import com.gizwits.gizwifisdk.api.GizWifiDevice;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Temperatures are whole degrees; com_temp is the bias plus 5. The weekly schedule is packed like
 * Pilote2's: 12 bytes per day, four 2-bit slots per byte, low bits first.
 */
public class BLOOM extends ChildDevice {
    public int mode;
    public int derog_mode;
    public int derog_time;
    public int com_temp;
    public int lock_switch;
    public int timer_switch;
    public int cft_temp;
    public int eco_temp;
    public int cur_temp;
    /**
     * Indexed [day 0..6][byte 0..11], each byte holding four slots; every schedule method below
     * reads or writes this array.
     */
    public int[][] p_data = new int[7][12];
    public int time_hour;
    public int time_min;

    public BLOOM(GizWifiDevice wifiDevice) {
        super(wifiDevice);
    }

    public BLOOM(String name) {
        super(name);
        // 0x55 sets all 48 slots of every day to 1.
        mode = 3;
        cft_temp = 19;
        eco_temp = 15;
        cur_temp = 19;
        com_temp = 5;
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 12; j++) {
                p_data[i][j] = 0x55;
            }
        }
    }

    @Override
    public void setData(ConcurrentHashMap<String, Object> map) {
        mode = getNonNullInt(map, "mode");
        derog_mode = getNonNullInt(map, "derog_mode");
        derog_time = getNonNullInt(map, "derog_time");
        com_temp = getNonNullInt(map, "com_temp");
        lock_switch = getNonNullInt(map, "lock_switch");
        timer_switch = getNonNullInt(map, "timer_switch");
        cft_temp = getNonNullInt(map, "cft_temp");
        eco_temp = getNonNullInt(map, "eco_temp");
        cur_temp = getNonNullInt(map, "cur_temp");
        // Keys are 1-based, from p1_data1 to p7_data12, so both indices are shifted down by one. A
        // missing key stores 0, which makes all four of that byte's slots 0.
        for (int i = 1; i <= 7; i++) {
            for (int j = 1; j <= 12; j++) {
                p_data[i - 1][j - 1] = getNonNullInt(map, "p" + i + "_data" + j);
            }
        }
        time_hour = getNonNullInt(map, "time_hour");
        time_min = getNonNullInt(map, "time_min");
    }

    /**
     * The 48 slots of day 0..6 (Monday first); another day gives 48 zeros.
     */
    public int[] getPData(int day) {
        int[] p = new int[48];
        if (day < 0 || day >= 7) return p;
        for (int i = 0; i < 12; i++) {
            for (int k = 0; k < 4; k++) {
                // Slot i*4+k is bits 2k and 2k+1 of byte i. For example, byte 0x1B (00 01 10 11)
                // gives the slots 3, 2, 1, 0.
                p[i * 4 + k] = (p_data[day][i] >> (2 * k)) & 0x3;
            }
        }
        return p;
    }

    /**
     * day must be 0..6 and modes at least 48 long.
     */
    public void setMode(int day, int[] modes) {
        for (int i = 0; i < 12; i++) {
            int data = 0;
            for (int k = 0; k < 4; k++) {
                // The & 0x3 stops a value above 3 from spilling into the next slot. The slots 3,
                // 2, 1, 0 pack back to 0x1B.
                data |= (modes[i * 4 + k] & 0x3) << (2 * k);
            }
            p_data[day][i] = data;
        }
    }

    public void setPData(BLOOM bloom) {
        this.timer_switch = bloom.timer_switch;
        for (int i = 0; i < 7; i++) {
            // Copies row by row into this object's own rows, so the two instances do not share
            // arrays afterwards.
            System.arraycopy(bloom.p_data[i], 0, this.p_data[i], 0, 12);
        }
    }

    /**
     * timer_switch and the 84 schedule bytes in three packets of at most 40 keys (40, 40, 5).
     */
    public ConcurrentHashMap<String, Object>[] getPCmd() {
        ConcurrentHashMap<String, Object>[] result = (ConcurrentHashMap<String, Object>[]) new ConcurrentHashMap[]{new ConcurrentHashMap<>(), new ConcurrentHashMap<>(), new ConcurrentHashMap<>()};
        result[0].put("timer_switch", timer_switch);
        int index = 0;
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 12; j++) {
                // The packet index advances once a map already holds 40 keys. timer_switch takes
                // one key in packet 0, leaving room for 39 bytes (p1_data1 to p4_data3). Packet 1
                // takes the next 40 bytes and packet 2 the last 5.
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
    public int getElectricity() {
        return 0;
    }

    @Override
    public float getCftTemp() {
        return cft_temp;
    }

    @Override
    public float getEcoTemp() {
        return eco_temp;
    }

    @Override
    public float getCurTemp() {
        return cur_temp;
    }

    /**
     * Whole degrees come in the high argument; the low one is unused.
     */
    @Override
    public void setCftTemp(int low, int high) {
        cft_temp = high;
    }

    @Override
    public void setEcoTemp(int low, int high) {
        eco_temp = high;
    }

    @Override
    public void setCurTemp(float tmp) {
        // The cast truncates toward zero, so 19.9 gives 19.
        cur_temp = (int) tmp;
    }
}
