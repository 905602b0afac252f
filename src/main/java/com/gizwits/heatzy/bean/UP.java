/*
 * Holds a weekly program: a mode value per weekday and five schedule rows of 12 packed ints, each
 * int carrying four 2-bit modes, so a row has 48 slots. setMode packs a 48-entry array into a row
 * and getMode unpacks it. setPData copies another object's program in, and getPCmd flattens the
 * whole program into one map.
 */
package com.gizwits.heatzy.bean;

import com.gizwits.gizwifisdk.api.GizWifiDevice;

import java.util.concurrent.ConcurrentHashMap;

public class UP extends ChildDevice {
    public int timer_switch;
    public int Monday_mode;
    public int Tuesday_mode;
    public int Wednesday_mode;
    public int Thursday_mode;
    public int Friday_mode;
    public int Saturday_mode;
    public int Sunday_mode;
    public int mode;
    /**
     * Row r pairs with map keys "p(r+1)_data1" to "p(r+1)_data12", so day 1 in getMode and setMode
     * is row 0.
     */
    public int[][] p_data = new int[5][12];
    public UP(GizWifiDevice mGizWifiDevice) {
        super(mGizWifiDevice);
    }

    public UP(String name) {
        super(name);
    }

    @Override
    public void setData(ConcurrentHashMap<String, Object> st) {

    }

    @Override
    public float getCftTemp() {
        return 0;
    }

    @Override
    public void setCftTemp(int low, int high) {

    }

    @Override
    public float getEcoTemp() {
        return 0;
    }

    @Override
    public void setEcoTemp(int low, int high) {

    }

    @Override
    public float getCurTemp() {
        return 0;
    }

    @Override
    public void setCurTemp(float curTemp) {

    }

    @Override
    public int getElectricity() {
        return 0;
    }

    @Override
    public int getPow() {
        return 0;
    }

    /*
    *  将界面上的默认数据保存到p_data
    * 参数 day 1周一
    * */
    public void setMode(int day,int []mode){

        // day must be 1..5, since day-1 indexes the five rows; 0 or 6 throws, and mode needs at
        // least 48 entries.
        for(int i=0;i<12;i++){
            p_data[day-1][i]=convertModeToData(mode,i*4);
        }
    }

    /*
    *将模式信息转换成16进制
     */
    private int convertModeToData(int []data,int index){
        int tmpData=0;
        // Mode n is masked to two bits and placed at bits 2n..2n+1, so {3,0,1,2} packs to
        // 3|0|16|128 = 147.
        tmpData=(data[index+0]&0x03)<<0 *2;
        tmpData=tmpData|((data[index+1]&0x03)<<1 *2);
        tmpData=tmpData|((data[index+2]&0x03)<<2 *2);
        tmpData=tmpData|((data[index+3]&0x03)<<3 *2);
        return tmpData;
    }

    /*
    将16进制数转化成对应的模式
     */
    private void convertDataToMode(int value,int []data,int index){
        // Reverses the packing: 147 shifts to 147, 36, 9 and 2, and masking with 0x03 gives
        // {3,0,1,2}.
        data[index]=(value>>0*2)&0x03;
        data[index+1]=(value>>1*2)&0x03;
        data[index+2]=(value>>2*2)&0x03;
        data[index+3]=(value>>3*2)&0x03;
    }

    public int getPOfDay(int day){
        // Counts days from 0 (0 is Monday_mode, 6 is Sunday_mode), unlike the 1-based getMode and
        // setMode; any other value returns 0.
        switch (day){
            case 0:
                return Monday_mode;
            case 1:
                return Tuesday_mode;
            case 2:
                return Wednesday_mode;
            case 3:
                return Thursday_mode;
            case 4:
                return Friday_mode;
            case 5:
                return Saturday_mode;
            case 6:
                return Sunday_mode;
        }
        return 0;
    }

    /*
    参数 cur_day 1：周一
     */
    public int[] getMode(int cur_day){
        int []mode=new int[48];
        // Days outside 1..5 yield 48 zeros rather than throwing.
        if(cur_day>=1&&cur_day<=5){
            for(int k=0;k<12;k++){
                convertDataToMode(p_data[cur_day-1][k],mode,k*4);
            }
        }
        return mode;
    }

    public void setPData(UP up){
        this.timer_switch=up.timer_switch;
        this.Monday_mode=up.Monday_mode;
        this.Tuesday_mode=up.Tuesday_mode;
        this.Wednesday_mode=up.Wednesday_mode;
        this.Thursday_mode=up.Thursday_mode;
        this.Friday_mode=up.Friday_mode;
        this.Saturday_mode=up.Saturday_mode;
        this.Sunday_mode=up.Sunday_mode;
        // Copies row by row, so this object keeps its own arrays.
        for(int i=0;i<5;i++){
            System.arraycopy(up.p_data[i], 0, this.p_data[i], 0, 12);
        }

    }
    public ConcurrentHashMap<String, Object> getPCmd(){
        // Puts 68 keys: timer_switch, the seven weekday modes and 60 schedule entries.
        ConcurrentHashMap<String, Object> st=new ConcurrentHashMap<>();
        st.put("timer_switch",timer_switch);
        st.put("Monday_mode",Monday_mode);
        st.put("Tuesday_mode",Tuesday_mode);
        st.put("Wednesday_mode",Wednesday_mode);
        st.put("Thursday_mode",Thursday_mode);
        st.put("Friday_mode",Friday_mode);
        st.put("Saturday_mode",Saturday_mode);
        st.put("Sunday_mode",Sunday_mode);
        for(int i=0;i<5;i++){
            for(int k=0;k<12;k++){
                st.put(("p"+(i+1)+"_data"+(k+1)),p_data[i][k]);
            }
        }
        return st;
    }
}
