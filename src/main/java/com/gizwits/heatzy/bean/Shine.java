/*
 * Keeps one device's state in public fields and moves it to and from String-keyed maps. setData
 * reads every key inside one try, the getters join high and low bytes into power and tenths of a
 * degree, and getPCmd writes derog_mode, the schedule and on_off back out. The 7 by 12 schedule
 * packs four 2-bit modes per byte, which getPData expands to 48 slots and setMode packs again.
 */
package com.gizwits.heatzy.bean;

import com.gizwits.gizwifisdk.api.GizWifiDevice;

import java.util.concurrent.ConcurrentHashMap;

public class Shine extends ChildDevice {
    /** 舒适模式设定温度，低8bit */
    public int cft_tempL;
    /** 高8bit */
    public int cft_tempH;
    /** 经济模式设定温度，低8bit */
    public int eco_tempL;
    /** 高8bit */
    public int eco_tempH;
    /** 当前温度 低8bit */
    public int cur_tempL;
    /** 高8bit */
    public int cur_tempH;
    /** 开关机状态 */
    public boolean on_off;
    /** 本地时间 小时 */
    public int hour;
    /** 分钟 */
    public int minute;
    public int derog_mode;
    public int LOCK_C;
    public int derog_time;
    public int com_temp;
    public int cur_mode;
    public int power_cnt;
    /** 功率 低8bit */
    public int power_dataL;
    /** 功率 高8bit */
    public int power_dataH;
    public int mode;
    /**
     * The row is the day, 0 to 6, and p_data[i][j] travels under the key "p(i+1)_data(j+1)".
     */
    public int[][] p_data = new int[7][12];

    /**
     * Leaves all fields at their Java defaults, so temperatures read 0.0 and the schedule is all
     * zero until setData runs.
     */
    public Shine(GizWifiDevice wifiDevice) {
        super(wifiDevice);
    }

    /**
     * com_temp is not set here and stays 0, so getRectifyTmp returns -5 until setData runs; 0x55
     * puts mode 1 in every slot.
     */
    public Shine(String name) {
        super(name);
        mode = 3;
        cur_tempH = 0;
        cur_tempL = 190;
        cft_tempH = 0;
        cft_tempL = 190;
        eco_tempH = 0;
        eco_tempL = 150;
        on_off = true;
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 12; j++) {
                p_data[i][j] = 0x55;
            }
        }
    }

    @Override
    public void setData(ConcurrentHashMap<String, Object> map) {
        // A missing key or a value of another type throws inside this try and is only printed, so
        // earlier fields keep their new values and later ones keep their old.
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
        // power_dataH 2 and power_dataL 10 give 512 + 10 = 522.
        return power_dataH << 8 | power_dataL;
    }

    @Override
    public float getCftTemp() {
        return (float) ((cft_tempH << 8) | cft_tempL) / 10;
    }

    @Override
    public float getEcoTemp() {
        return (float) ((eco_tempH << 8) | eco_tempL) / 10;
    }

    @Override
    public float getCurTemp() {
        // cur_tempH 0 and cur_tempL 190 give 190, returned as 19.0.
        return (float) ((cur_tempH << 8) | cur_tempL) / 10;
    }

    /**
     * The low byte comes first in the parameters; values are stored unchecked.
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
     * day is unchecked and modes needs at least 48 entries; each mode keeps only its low 2 bits,
     * so 4 becomes 0.
     */
    public void setMode(int day, int[] modes) {
        for (int i = 0; i < 12; i++) {
            p_data[day][i] = convertModeToData(modes, i * 4);
        }
    }

    // 每个字节含 4 个 2bit 模式，低位在前
    private void convertDataToMode(int data, int[] out, int startIndex) {
        // 0xE4 is 11 10 01 00, so out gets 0, 1, 2, 3 starting at startIndex.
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
     * Takes derog_mode and copies the row contents into this object's own arrays.
     */
    public void setPData(Shine shine) {
        this.derog_mode = shine.derog_mode;
        for (int i = 0; i < 7; i++) {
            System.arraycopy(shine.p_data[i], 0, this.p_data[i], 0, 12);
        }
    }

    public ConcurrentHashMap<String, Object> getPCmd() {
        ConcurrentHashMap<String, Object> map = new ConcurrentHashMap<>();
        // The map gets 86 entries: derog_mode, the 84 schedule bytes and on_off.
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
        // com_temp 5 gives 0, and 8 gives 3.
        return com_temp - 5;
    }
}
