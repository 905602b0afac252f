/*
 * Packs a 48-slot array of 2-bit values into twelve integers and unpacks them again. The
 * constructor reads the slots in groups of four, indexes 0 to 47, into day_data1 to day_data12,
 * and getMode reverses this. toJson writes the twelve packed values plus time_hour under keys that
 * match the field names.
 */
package com.gizwits.heatzy.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class FlamMode {
    /**
     * mode must hold at least 48 entries, or the last calls throw ArrayIndexOutOfBoundsException;
     * hour is stored as given.
     */
    public FlamMode(int[] mode, int hour) {
        day_data1 = convertModeToData(mode, 0);
        day_data2 = convertModeToData(mode, 4);
        day_data3 = convertModeToData(mode, 8);
        day_data4 = convertModeToData(mode, 12);
        day_data5 = convertModeToData(mode, 16);
        day_data6 = convertModeToData(mode, 20);
        day_data7 = convertModeToData(mode, 24);
        day_data8 = convertModeToData(mode, 28);
        day_data9 = convertModeToData(mode, 32);
        day_data10 = convertModeToData(mode, 36);
        day_data11 = convertModeToData(mode, 40);
        day_data12 = convertModeToData(mode, 44);
        time_hour = hour;
    }

    /**
     * Each day_dataN packs four consecutive slots of the mode array, starting at slot 4*(N-1), so
     * only bits 0 to 7 are used.
     */
    public int day_data1;
    public int day_data2;
    public int day_data3;
    public int day_data4;
    public int day_data5;
    public int day_data6;
    public int day_data7;
    public int day_data8;
    public int day_data9;
    public int day_data10;
    public int day_data11;
    public int day_data12;
    public int time_hour;

    /**
     * A JSONException is only printed; the object is still returned with whatever keys were put
     * before it.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("day_data1", day_data1);
            jsonObject.put("day_data2", day_data2);
            jsonObject.put("day_data3", day_data3);
            jsonObject.put("day_data4", day_data4);
            jsonObject.put("day_data5", day_data5);
            jsonObject.put("day_data6", day_data6);
            jsonObject.put("day_data7", day_data7);
            jsonObject.put("day_data8", day_data8);
            jsonObject.put("day_data9", day_data9);
            jsonObject.put("day_data10", day_data10);
            jsonObject.put("day_data11", day_data11);
            jsonObject.put("day_data12", day_data12);
            jsonObject.put("time_hour", time_hour);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Returns a new 48-entry array each call, so callers may change it without touching this
     * object.
     */
    public int[] getMode() {
        int[] mode = new int[48];
        convertDataToMode(day_data1, mode, 0);
        convertDataToMode(day_data2, mode, 4);
        convertDataToMode(day_data3, mode, 8);
        convertDataToMode(day_data4, mode, 12);
        convertDataToMode(day_data5, mode, 16);
        convertDataToMode(day_data6, mode, 20);
        convertDataToMode(day_data7, mode, 24);
        convertDataToMode(day_data8, mode, 28);
        convertDataToMode(day_data9, mode, 32);
        convertDataToMode(day_data10, mode, 36);
        convertDataToMode(day_data11, mode, 40);
        convertDataToMode(day_data12, mode, 44);
        return mode;
    }

    /**
     * Inverse of convertModeToData, so 201 unpacks to 1,2,0,3. Bits above bit 7 of data are
     * ignored.
     */
    private void convertDataToMode(int data, int[] mode, int index) {
        for (int i = 0; i < 4; i++) {
            int t = data >> (2 * i) & 0b11;
            mode[index + i] = t;
        }
    }

    /**
     * Each slot keeps only its low two bits and lands at bits 2i..2i+1. For slots 1,2,0,3 that
     * gives 1 + 8 + 0 + 192 = 201, and a slot value of 5 is stored as 1.
     */
    private int convertModeToData(int[] mode, int index) {
        int data = 0;
        for (int i = 0; i < 4; i++) {
            int t = mode[index + i] & 0b11;
            data |= t << (2 * i);
        }
        return data;
    }
}
