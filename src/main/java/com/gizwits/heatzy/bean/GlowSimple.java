/*
 * Mirrors a GlowSimple heater as a ChildDevice, with the same byte-split temperatures and packed
 * 7x12 weekly program as Glow but without power fields. getPow and getElectricity return 0, and
 * setData reads no power keys. getPData and setMode convert a program row to and from a 48-slot
 * array. getPCmd and setPData carry program data out to a command map or in from another instance.
 */
package com.gizwits.heatzy.bean;

import com.gizwits.gizwifisdk.api.GizWifiDevice;

import java.util.concurrent.ConcurrentHashMap;

public class GlowSimple extends ChildDevice {
    // 档位
    public int mode;
    // 设置温度
    public int cft_tempL, cft_tempH;
    public int eco_tempL, eco_tempH;
    public int cur_tempL, cur_tempH;
    public int com_temp;
    //程序数据
    public int[][] p_data;
    // 开机
    public boolean on_off;
    // 当前模式
    public int cur_mode;
    public int hour;
    public int minute;
    public int derog_mode;
    public int derog_time;
    public int LOCK_C;

    /**
     * p_data is allocated here because the field has no initializer; the other fields stay zero
     * until setData runs.
     */
    public GlowSimple(GizWifiDevice device) {
        super(device);
        p_data = new int[7][12];
    }

    /**
     * A com_temp of 5 makes getRectifyTmp start at 0, and 190 and 150 read back as 19.0 and 15.0.
     */
    public GlowSimple(String name) {
        super(name);
        p_data = new int[7][12];
        mode = 3;
        cur_tempL = 190;
        cft_tempL = 190;
        eco_tempL = 150;
        on_off = true;
        com_temp = 5;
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
        // 25.5 gives 255, so H 0 and L 255; 25.6 gives 256, so H 1 and L 0.
        int sm = (int) (tmp * 10);
        cur_tempH = sm / 256;
        cur_tempL = sm % 256;
    }

    @Override
    public void setData(ConcurrentHashMap<String, Object> datamap) {
        // Fields are read in order. A missing or mistyped key throws while unboxing, and the catch
        // only prints it, leaving later fields unchanged.
        try {
            on_off = (boolean) datamap.get("on_off");
            mode = (int) datamap.get("mode");
            cft_tempL = (int) datamap.get("cft_tempL");
            cft_tempH = (int) datamap.get("cft_tempH");
            eco_tempL = (int) datamap.get("eco_tempL");
            eco_tempH = (int) datamap.get("eco_tempH");
            cur_tempL = (int) datamap.get("cur_tempL");
            cur_tempH = (int) datamap.get("cur_tempH");
            for (int i = 0; i < 7; i++) {
                for (int j = 0; j < 12; j++) {
                    p_data[i][j] = (Integer) datamap.get("p" + (i + 1) + "_data" + (j + 1));
                }
            }
            cur_mode = (int) datamap.get("cur_mode");
            com_temp = (int) datamap.get("com_temp");
            hour = (int) datamap.get("hour");
            minute = (int) datamap.get("minute");
            LOCK_C = (int) datamap.get("LOCK_C");
            derog_mode = (int) datamap.get("derog_mode");
            derog_time = (int) datamap.get("derog_time");
        } catch (Exception e) {
            e.printStackTrace();
        }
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
     * index is not range-checked here, and mode must have at least 48 entries.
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
            // Keeps the low two bits of each slot and places slot i at bits 2i..2i+1.
            int t = mode[index + i] & 0b11;
            data |= t << (2 * i);
        }
        return data;
    }

    public void setPData(GlowSimple glow) {
        derog_mode = glow.derog_mode;
        for (int i = 0; i < 7; i++) {
            System.arraycopy(glow.p_data[i], 0, p_data[i], 0, 12);
        }
    }

    /**
     * derog_mode, the 84 keys p1_data1 to p7_data12, and on_off make up the 86 entries.
     */
    public ConcurrentHashMap<String, Object> getPCmd() {
        ConcurrentHashMap<String, Object> datamap = new ConcurrentHashMap<>();
        datamap.put("derog_mode", derog_mode);
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 12; j++) {
                datamap.put("p" + (i + 1) + "_data" + (j + 1), p_data[i][j]);
            }
        }
        datamap.put("on_off", on_off);
        return datamap;
    }

    /**
     * An offset of 5 maps to 0, so com_temp 7 gives 2.0.
     */
    public float getRectifyTmp() {
        return com_temp - 5;
    }
}
