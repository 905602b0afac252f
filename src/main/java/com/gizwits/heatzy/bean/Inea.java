/*
 * Mirrors an Inea heater as a ChildDevice. Temperatures are split into low and high bytes in
 * tenths, with timer_switch and TEMP_COM alongside. p_data is a 7x12 weekly program of packed
 * bytes, converted to and from 48-slot arrays by getPData and setMode. setData fills fields from a
 * device map, while getPCmd and setPData move timer_switch together with the program.
 */
package com.gizwits.heatzy.bean;

import com.gizwits.gizwifisdk.api.GizWifiDevice;

import java.util.concurrent.ConcurrentHashMap;

public class Inea extends ChildDevice {
    // 档位
    public int mode;
    // 设置温度
    public int cft_tempL, cft_tempH;
    public int eco_tempL, eco_tempH;
    public int cur_tempL, cur_tempH;
    public int TEMP_COM;
    // 通电定时
    public int timer_switch;
    //程序数据
    public int[][] p_data;
    // 开机
    public boolean on_off;
    public int hour;
    public int minute;

    public Inea(GizWifiDevice device) {
        super(device);
        p_data = new int[7][12];
    }

    /**
     * A TEMP_COM of 5 makes getRectifyTmp start at 0, and 190 reads back as 19.0.
     */
    public Inea(String name) {
        super(name);
        p_data = new int[7][12];
        mode = 3;
        cur_tempL = 190;
        cft_tempL = 190;
        eco_tempL = 150;
        on_off = true;
        TEMP_COM = 5;
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 12; j++) {
                p_data[i][j] = 85;
            }
        }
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
        return ((cur_tempH << 8) | cur_tempL) / 10.0f;
    }

    @Override
    public void setCftTemp(int L, int H) {
        cft_tempH = H;
        cft_tempL = L;
    }

    @Override
    public void setEcoTemp(int L, int H) {
        eco_tempH = H;
        eco_tempL = L;
    }

    @Override
    public void setCurTemp(float tmp) {
        // 19.5 gives 195, so H 0 and L 195.
        int sm = (int) (tmp * 10);
        cur_tempH = sm / 256;
        cur_tempL = sm % 256;
    }

    @Override
    public void setData(ConcurrentHashMap<String, Object> datamap) {
        // Each value goes through the inherited getNonNullInt or getNonNullBool. There is no try
        // block here, so any exception they raise reaches the caller.
        on_off = getNonNullBool(datamap, "on_off");
        mode = getNonNullInt(datamap, "mode");
        cft_tempL = getNonNullInt(datamap, "cft_tempL");
        cft_tempH = getNonNullInt(datamap, "cft_tempH");
        eco_tempL = getNonNullInt(datamap, "eco_tempL");
        eco_tempH = getNonNullInt(datamap, "eco_tempH");
        cur_tempL = getNonNullInt(datamap, "cur_tempL");
        cur_tempH = getNonNullInt(datamap, "cur_tempH");
        timer_switch = getNonNullInt(datamap, "timer_switch");
        TEMP_COM = getNonNullInt(datamap, "TEMP_COM");
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 12; j++) {
                // Keys run from p1_data1 to p7_data12: the first number is the row and the second
                // is the packed byte within it.
                p_data[i][j] = getNonNullInt(datamap, "p" + (i + 1) + "_data" + (j + 1));
            }
        }
        hour = getNonNullInt(datamap, "hour");
        minute = getNonNullInt(datamap, "minute");
    }

    public int[] getPData(int index) {
        int[] mode = new int[48];
        // An index outside 0 to 6 returns 48 zeros.
        if (index >= 0 && index < 7) {
            for (int i = 0; i < 12; i++) {
                convertDataToMode(p_data[index][i], mode, i * 4);
            }
        }
        return mode;
    }

    /**
     * index is not checked here, and mode needs at least 48 entries.
     */
    public void setMode(int index, int[] mode) {
        for (int i = 0; i < 12; i++) {
            p_data[index][i] = convertModeToData(mode, i * 4);
        }
    }

    private void convertDataToMode(int data, int[] mode, int index) {
        for (int i = 0; i < 4; i++) {
            int t = data >> (2 * i) & 0b11;
            mode[index + i] = t;
        }
    }

    private int convertModeToData(int[] mode, int index) {
        int data = 0;
        for (int i = 0; i < 4; i++) {
            // Slot i keeps its low two bits at bits 2i..2i+1, so slots 1,2,0,3 pack to 201.
            int t = mode[index + i] & 0b11;
            data |= t << (2 * i);
        }
        return data;
    }

    /**
     * Copies values row by row, so the two arrays stay separate.
     */
    public void setPData(Inea inea) {
        timer_switch = inea.timer_switch;
        for (int i = 0; i < 7; i++) {
            System.arraycopy(inea.p_data[i], 0, p_data[i], 0, 12);
        }
    }

    /**
     * The map holds 86 entries: timer_switch, the 84 program keys and on_off.
     */
    public ConcurrentHashMap<String, Object> getPCmd() {
        ConcurrentHashMap<String, Object> datamap = new ConcurrentHashMap<>();
        datamap.put("timer_switch", timer_switch);
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 12; j++) {
                datamap.put("p" + (i + 1) + "_data" + (j + 1), p_data[i][j]);
            }
        }
        datamap.put("on_off", on_off);
        return datamap;
    }

    public float getRectifyTmp() {
        // TEMP_COM 8 gives 3.0.
        return TEMP_COM - 5;
    }
}
