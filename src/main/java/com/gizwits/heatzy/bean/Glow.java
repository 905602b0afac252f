/*
 * Mirrors one Glow heater's state as a ChildDevice. setData copies a device data map into fields,
 * and temperatures and power are split into low and high bytes. The weekly program p_data holds
 * seven rows of twelve packed bytes, which getPData and setMode convert to and from 48-slot
 * arrays. getPCmd and setPData move program data out to a command map or in from another Glow.
 */
package com.gizwits.heatzy.bean;

import com.gizwits.gizwifisdk.api.GizWifiDevice;

import java.util.concurrent.ConcurrentHashMap;

public class Glow extends ChildDevice {
    // 档位
    public int mode;
    // 设置温度
    public int cft_tempL, cft_tempH;
    public int eco_tempL, eco_tempH;
    public int cur_tempL, cur_tempH;
    public int com_temp;
    // 功率
    public int power_cnt;
    public int power_dataL, power_dataH;
    //程序数据
    public int[][] p_data = new int[7][12];
    // 开机
    public boolean on_off;
    public int LOCK_C;
    // 当前模式
    public int cur_mode;
    public int hour;
    public int minute;
    public int derog_mode;
    public int derog_time;

    public Glow(GizWifiDevice device) {
        super(device);
    }

    /**
     * Default temperatures are in tenths, so 190 reads back as 19.0 and 150 as 15.0 with the high
     * bytes at 0. Each program byte of 85 unpacks to four slots of 1.
     */
    public Glow(String name) {
        super(name);
        mode = 3;
        cur_tempL = 190;
        cft_tempL = 190;
        eco_tempL = 150;
        on_off = true;
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 12; j++) {
                p_data[i][j] = 85;
            }
        }
    }

    @Override
    public int getPow() {
        // Combines two bytes: H 2 and L 88 give 512 + 88 = 600.
        return power_dataH << 8 | power_dataL;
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
        // Stores tenths split into bytes. 30.0 gives 300, so H 1 and L 44, which getCurTemp turns
        // back into 30.0. The cast truncates, so 21.56 becomes 215.
        int sm = (int) (tmp * 10);
        cur_tempH = sm / 256;
        cur_tempL = sm % 256;
    }

    @Override
    public void setData(ConcurrentHashMap<String, Object> datamap) {
        // A missing key or a wrong type throws while unboxing, and the catch only prints it.
        // Fields read before the failure are updated and the rest keep their old values, so the
        // order of reads matters.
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
            power_cnt = (int) datamap.get("power_cnt");
            power_dataL = (int) datamap.get("power_dataL");
            power_dataH = (int) datamap.get("power_dataH");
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
        // Any index outside 0 to 6 yields 48 zeros instead of throwing.
        if (index >= 0 && index < 7) {
            for (int i = 0; i < 12; i++) {
                convertDataToMode(p_data[index][i], mode, i * 4);
            }
        }
        return mode;
    }

    /**
     * Unlike getPData, index is not range-checked here, and mode needs at least 48 entries.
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
            int t = mode[index + i] & 0b11;
            data |= t << (2 * i);
        }
        return data;
    }

    /**
     * Copies element values row by row, so the two objects do not share program arrays afterwards.
     */
    public void setPData(Glow glow) {
        derog_mode = glow.derog_mode;
        for (int i = 0; i < 7; i++) {
            System.arraycopy(glow.p_data[i], 0, p_data[i], 0, 12);
        }
    }

    /**
     * The map holds 86 entries: derog_mode, the 84 program keys and on_off.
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
