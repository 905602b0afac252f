/*
 * Keeps one device's state in public fields and moves it to and from String-keyed maps. setData
 * reads every field from a map, the getters rebuild temperatures and power from high and low byte
 * pairs, and getPCmd writes the schedule back out. The weekly schedule is 7 rows of 12 bytes, each
 * packing four 2-bit modes, which getPData expands to 48 slots a day and setMode packs again.
 */
package com.gizwits.heatzy.bean;

import com.gizwits.gizwifisdk.api.GizWifiDevice;

import java.util.concurrent.ConcurrentHashMap;

public class Onyx extends ChildDevice {
    public boolean on_off;
    public int mode;
    public int cur_tempH;
    public int cur_tempL;
    public int cft_tempH;
    public int cft_tempL;
    public int eco_tempH;
    public int eco_tempL;
    /**
     * The row is the day, 0 to 6, and p_data[i][j] travels under the key "p(i+1)_data(j+1)", so
     * p_data[0][0] is "p1_data1".
     */
    public int[][] p_data = new int[7][12];
    public int power_cnt;
    public int power_dataL;
    public int power_dataH;
    public int cur_mode;
    public int com_temp;
    public int hour;
    public int minute;
    public int LOCK_C;
    public int derog_mode;
    public int derog_time;

    public Onyx(GizWifiDevice wifiDevice) {
        super(wifiDevice);
    }

    /**
     * Through the getters these read 19.0 for cur and cft and 15.0 for eco; 0x55 is 01010101, so
     * every schedule slot starts at mode 1.
     */
    public Onyx(String name) {
        super(name);
        mode = 3;
        cur_tempH = 0;
        cur_tempL = 190;
        cft_tempH = 0;
        cft_tempL = 190;
        eco_tempH = 0;
        eco_tempL = 150;
        on_off = true;
        com_temp = 5;
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 12; j++) {
                p_data[i][j] = 0x55;
            }
        }
    }

    @Override
    public void setData(ConcurrentHashMap<String, Object> map) {
        // A missing key or a value of the wrong type throws inside the try and is only printed, so
        // fields read before it keep their new values and the rest keep their old ones.
        try {
            on_off = (boolean) map.get("on_off");
            mode = (int) map.get("mode");
            cft_tempL = (int) map.get("cft_tempL");
            cft_tempH = (int) map.get("cft_tempH");
            eco_tempL = (int) map.get("eco_tempL");
            eco_tempH = (int) map.get("eco_tempH");
            cur_tempL = (int) map.get("cur_tempL");
            cur_tempH = (int) map.get("cur_tempH");
            for (int i = 1; i <= 7; i++) {
                for (int j = 1; j <= 12; j++) {
                    p_data[i - 1][j - 1] = (int) map.get("p" + i + "_data" + j);
                }
            }
            power_cnt = (int) map.get("power_cnt");
            power_dataL = (int) map.get("power_dataL");
            power_dataH = (int) map.get("power_dataH");
            cur_mode = (int) map.get("cur_mode");
            com_temp = (int) map.get("com_temp");
            hour = (int) map.get("hour");
            minute = (int) map.get("minute");
            LOCK_C = (int) map.get("LOCK_C");
            derog_mode = (int) map.get("derog_mode");
            derog_time = (int) map.get("derog_time");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getElectricity() {
        return 0;
    }

    @Override
    public int getPow() {
        // power_dataH 1 and power_dataL 44 give 256 + 44 = 300.
        return power_dataH << 8 | power_dataL;
    }

    @Override
    public float getCftTemp() {
        // The value is in tenths: high 1 and low 4 give 260, returned as 26.0.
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

    /**
     * The low byte comes first in the parameters, the reverse of the order used in the body;
     * neither value is range-checked.
     */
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
        // Truncates to tenths, then splits by 256: 30.0 gives 300, so high 1 and low 44.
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
     * day is unchecked and modes needs at least 48 entries; each entry is cut to 2 bits, so 5 is
     * stored as 1.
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

        // Modes 1, 2, 3, 0 pack to 3<<4 | 2<<2 | 1 = 57, the inverse of convertDataToMode.
        data = (m3 << 6) | (m2 << 4) | (m1 << 2) | m0;

        return data;
    }

    /**
     * Copies into this object's own rows, so the two schedules stay separate afterwards.
     */
    public void setPData(Onyx onyx) {
        this.derog_mode = onyx.derog_mode;
        for (int i = 0; i < 7; i++) {
            System.arraycopy(onyx.p_data[i], 0, this.p_data[i], 0, 12);
        }
    }

    public ConcurrentHashMap<String, Object> getPCmd() {
        ConcurrentHashMap<String, Object> map = new ConcurrentHashMap<>();
        // The map gets 86 entries: derog_mode, the 84 schedule bytes under the keys setData reads,
        // and on_off.
        map.put("derog_mode", derog_mode);
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 12; j++) {
                map.put("p" + (i + 1) + "_data" + (j + 1), p_data[i][j]);
            }
        }
        map.put("on_off", on_off);
        return map;
    }

    public float getRectifyTmp() {
        // An offset around 5: com_temp 5 gives 0, and 7 gives 2.
        return com_temp - 5;
    }

}
