/*
 * Holds a device's state: setData copies on/off, mode, comfort, eco and current temperatures, a
 * temperature correction and a weekly program out of a device map. Each temperature is split into
 * a high and a low part. The getters combine these as high*256+low in tenths of a degree, and
 * setCurTemp splits a value again. The weekly program is a mode per weekday plus five rows of 12
 * ints, each packing four 2-bit modes; setMode and getMode convert the rows, and getPCmd sends the
 * program.
 */
package com.gizwits.heatzy.bean;

import com.gizwits.gizwifisdk.api.GizWifiDevice;

import java.util.concurrent.ConcurrentHashMap;

public class Vanne extends ChildDevice {
    public int mode;
    public int timer_switch;
    public boolean on_off;
    public int cft_tempL;
    public int cft_tempH;
    public int eco_tempL;
    public int eco_tempH;
    public int cur_tempH;
    public int cur_tempL;
    public int temp_com;
    public int Monday_mode;
    public int Tuesday_mode;
    public int Wednesday_mode;
    public int Thursday_mode;
    public int Friday_mode;
    public int Saturday_mode;
    public int Sunday_mode;
    /**
     * Row r pairs with keys "p(r+1)_data1" to "p(r+1)_data12", so day 1 in getMode and setMode is
     * row 0.
     */
    public int[][] p_data = new int[5][12]; //存储上传给硬件的数据
    public Vanne(GizWifiDevice mGizWifiDevice) {
        super(mGizWifiDevice);
    }
    public Vanne(String name) {
        super(name);
        // Defaults combine to 19.0 for current and comfort and 15.0 for eco; temp_com 50 gives a
        // correction of 0.0.
        mode=3;
        cur_tempH=0;
        cur_tempL=190;
        cft_tempH=0;
        cft_tempL=190;
        eco_tempH=0;
        eco_tempL=150;
        on_off=true;
        temp_com = 50;
    }


    @Override
    public void setData(ConcurrentHashMap<String, Object> st) {

        // No exception handling: a missing key unboxes null and throws to the caller, leaving the
        // fields before it updated and the rest unchanged.
        on_off=(boolean)st.get("on_off");
        mode=(int) st.get("mode");
        cft_tempL=(int) st.get("cft_tempL");
        cft_tempH=(int) st.get("cft_tempH");
        eco_tempL=(int)st.get("eco_tempL");
        eco_tempH=(int)st.get("eco_tempH");
        cur_tempL=(int) st.get("cur_tempL");
        cur_tempH=(int)st.get("cur_tempH");
        temp_com=(int) st.get("temp_com");
        timer_switch=(int) st.get("timer_switch");
        Monday_mode=(int) st.get("Monday_mode");
        Tuesday_mode=(int) st.get("Tuesday_mode");
        Wednesday_mode=(int) st.get("Wednesday_mode");
        Thursday_mode=(int) st.get("Thursday_mode");
        Friday_mode=(int) st.get("Friday_mode");
        Saturday_mode=(int) st.get("Saturday_mode");
        Sunday_mode=(int) st.get("Sunday_mode");

        for(int i=1;i<=5;i++){
            for(int j=1;j<=12;j++){
                p_data[i-1][j-1]=(int)st.get("p"+i+"_data"+j);
            }
        }

    }
    @Override
    public float getCftTemp(){
        // Shifting the high part by 8 and OR-ing in the low part rebuilds the raw value: high 1
        // and low 44 give 300, so 30.0.
        return ((this.cft_tempH<<8)|this.cft_tempL)/10.0f;
    }

    @Override
    public float getEcoTemp(){
        return ((this.eco_tempH<<8)|this.eco_tempL)/10.0f;
    }

    @Override
    public float getCurTemp(){
        return ((this.cur_tempH<<8)|this.cur_tempL)/10.0f;
    }

    @Override
    public void setCftTemp(int low, int high) {
        this.cft_tempH=high;
        this.cft_tempL=low;
    }

    @Override
    public void setEcoTemp(int low, int high) {
        this.eco_tempH=high;
        this.eco_tempL=low;
    }

    @Override
    public void setCurTemp(float curTemp) {
        // The cast truncates toward zero; 30.0 becomes 300, stored as high 1 and low 44, which
        // getCurTemp turns back into 30.0.
        int tmpTemp=(int)(curTemp*10);
        this.cur_tempH=tmpTemp/256;
        this.cur_tempL=tmpTemp%256;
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
    参数 day 1：周一
     */
    public int[] getMode(int cur_day){
        int []mode=new int[48];
        // Days outside 1..5 return 48 zeros.
        if(cur_day>=1&&cur_day<=5){
            for(int k=0;k<12;k++){
                convertDataToMode(p_data[cur_day-1][k],mode,k*4);
            }
        }
        return mode;
    }

    /*
    *  将界面上的默认数据保存到p_data
    * 参数 day 1周一
    * */
    public void setMode(int day,int []mode){

        // day must be 1..5 because day-1 indexes the five rows; other values throw.
        for(int i=0;i<12;i++){
            p_data[day-1][i]=convertModeToData(mode,i*4);
        }
    }

    /*
     * 将16进制数转化成对应的模式
     * */
    private void convertDataToMode(int value,int []data,int index){
        data[index]=(value>>0*2)&0x03;
        data[index+1]=(value>>1*2)&0x03;
        data[index+2]=(value>>2*2)&0x03;
        data[index+3]=(value>>3*2)&0x03;
    }
    /*
     * 将模式信息转换成16进制
     * */
    private int convertModeToData(int []data,int index){
        int tmpData=0;
        // Each mode keeps its low two bits and goes to bits 2n..2n+1: {2,2,1,0} packs to 2|8|16|0
        // = 26.
        tmpData=(data[index+0]&0x03)<<0 *2;
        tmpData=tmpData|((data[index+1]&0x03)<<1 *2);
        tmpData=tmpData|((data[index+2]&0x03)<<2 *2);
        tmpData=tmpData|((data[index+3]&0x03)<<3 *2);
        return tmpData;
    }

    public int getPOfDay(int day){
        // Days count from 0 here, Monday through Sunday, and any other value returns 0.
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

    public void setPData(Vanne vanne){
        this.timer_switch=vanne.timer_switch;
        this.Monday_mode=vanne.Monday_mode;
        this.Tuesday_mode=vanne.Tuesday_mode;
        this.Wednesday_mode=vanne.Wednesday_mode;
        this.Thursday_mode=vanne.Thursday_mode;
        this.Friday_mode=vanne.Friday_mode;
        this.Saturday_mode=vanne.Saturday_mode;
        this.Sunday_mode=vanne.Sunday_mode;
        for(int i=0;i<5;i++){
            System.arraycopy(vanne.p_data[i], 0, this.p_data[i], 0, 12);
        }

    }
    public ConcurrentHashMap<String, Object> getPCmd(){
        // The map carries 68 keys: timer_switch, the seven weekday modes and 60 schedule entries.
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

    public float getRectifyTmp(){
        // Reads temp_com in tenths around an offset of 5: 0 gives -5.0, 50 gives 0.0 and 100 gives
        // 5.0.
        return temp_com /10.0f-5.0f;
    }
}
