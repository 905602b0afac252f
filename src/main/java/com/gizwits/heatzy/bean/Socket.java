/*
 * Holds a socket's device state. setData copies on/off, time, current temperature and a seven-day
 * schedule out of a device map, and getPCmd turns the schedule back into maps to send. Each day's
 * row holds 12 ints, and each int packs four 2-bit modes, giving 48 slots per day; setMode packs
 * these slots and getPData unpacks them.
 */
package com.gizwits.heatzy.bean;

import com.gizwits.gizwifisdk.api.GizWifiDevice;

import java.util.concurrent.ConcurrentHashMap;

public class Socket extends ChildDevice {
    public boolean on_off;//开关机
    public int timer_switch;
    public int cur_temp;//当前温度数据值
    /**
     * Rows are days 0..6 and columns are slots 0..11; map keys count both from 1, so p_data[0][0]
     * pairs with "p1_data1".
     */
    public int[][] p_data = new int[7][12];
    public int time_hour;
    public int time_min;

    public Socket(GizWifiDevice mGizWifiDevice) {
        super(mGizWifiDevice);
    }

    public Socket(String name){
        super(name);
        on_off=false;
        // Tenths of a degree: 190 reads back as 19.0.
        cur_temp=190;
    }

    @Override
    public void setData(ConcurrentHashMap<String, Object> st) {
        // A missing or mistyped key throws, and the catch only prints it, so fields set before
        // that key keep their new values and later fields keep their old ones.
        try {
            on_off=(boolean)st.get("on_off");
            for(int i=1;i<=7;i++){
                for(int j=1;j<=12;j++){
                    p_data[i-1][j-1]=(int)st.get("p"+i+"_data"+j);
                }
            }
            time_hour=(int)st.get("time_hour");
            time_min=(int)st.get("time_min");
            cur_temp=(int)st.get("cur_temp");
            timer_switch=(int)st.get("timer_switch");
        }catch (Exception e){
            e.printStackTrace();
        }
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
        return cur_temp*1.0f/10;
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



    /**
     * cur_day is a 0-based row with no range check, and mode needs 48 entries, slot i taking
     * mode[4i..4i+3].
     */
    public void setMode(int cur_day,int []mode){

        for(int i=0;i<12;i++){
            p_data[cur_day][i]=convertModeToData(mode,i*4);
        }

    }
    public int[] getPData(int cur_day){
        int []mode=new int[48];
        // A day outside 0..6 yields 48 zeros instead of throwing.
        if(cur_day>=0&&cur_day<7){
            for(int k=0;k<12;k++){
                convertDataToMode(p_data[cur_day][k],mode,k*4);
            }
        }
        return mode;
    }
    private void convertDataToMode(int value,int []data,int index){
        data[index]=(value>>0*2)&0x03;
        data[index+1]=(value>>1*2)&0x03;
        data[index+2]=(value>>2*2)&0x03;
        data[index+3]=(value>>3*2)&0x03;
    }
    /**
     * Each mode is masked to two bits and mode n lands in bits 2n..2n+1: {1,2,0,3} gives 1|8|0|192
     * = 201, which convertDataToMode splits back into {1,2,0,3}.
     */
    private int convertModeToData(int []data,int index){
        int tmpData=0;
        tmpData=(data[index+0]&0x03)<<0 *2;
        tmpData=tmpData|((data[index+1]&0x03)<<1 *2);
        tmpData=tmpData|((data[index+2]&0x03)<<2 *2);
        tmpData=tmpData|((data[index+3]&0x03)<<3 *2);
        return tmpData;
    }
    public void setPData(Socket socket){
        this.timer_switch=socket.timer_switch;
        for(int i=0;i<7;i++){
            System.arraycopy(socket.p_data[i], 0, this.p_data[i], 0, 12);
        }

    }
    public ConcurrentHashMap<String, Object>[] getPCmd(){
        // With at most 40 keys per map, the first map holds timer_switch and 39 schedule keys, the
        // second holds 40, and the third holds the last 5.
        int maxKey=40;
        ConcurrentHashMap<String,Object>[] lists = new ConcurrentHashMap[3];
        for(int i=0;i<lists.length;i++){
            lists[i]=new ConcurrentHashMap<>();
        }
        int index=0;
        lists[index].put("timer_switch",timer_switch);
        for(int i=0;i<7;i++){
            for(int k=0;k<12;k++){
                if(lists[index].size()>=maxKey){
                    index++;
                }
                lists[index].put(("p"+(i+1)+"_data"+(k+1)),p_data[i][k]);
            }
        }
        return lists;
    }
}
