/*
 * Holds a device's on/off state, mode, timer settings, comfort, eco and current temperatures and
 * energy data, all copied from a device map by setData. Temperatures and the energy count arrive
 * as high and low parts, which the getters combine with a shift by 8. getPow turns a power code
 * into a number.
 */
package com.gizwits.heatzy.bean;

import com.gizwits.gizwifisdk.api.GizWifiDevice;

import java.util.concurrent.ConcurrentHashMap;

public class Vulcane extends ChildDevice {
    public int timer_switch,timer_mode;
    public int cft_tempL,cft_tempH,eco_tempL,eco_tempH;
    public int mode;
    public int cur_tempH;
    public int cur_tempL;
    public int pow_dataH;
    public int pow_dataL;
    public boolean on_off;
    public int res_pow;
    public int power;//功率
    public Vulcane(GizWifiDevice mGizWifiDevice) {
        super(mGizWifiDevice);
    }

    public Vulcane(String name) {
        super(name);
        // Defaults read back as 19.0 for comfort and current and 15.0 for eco.
        mode=3;
        cur_tempH=0;
        cur_tempL=190;
        cft_tempH=0;
        cft_tempL=190;
        eco_tempH=0;
        eco_tempL=150;
        on_off=true;
    }

    @Override
    public void setData(ConcurrentHashMap<String, Object> st) {

        // Any missing key unboxes null and throws to the caller, leaving the keys read before it
        // applied.
        this.cft_tempL=(int) st.get("cft_tempL");
        this.cft_tempH=(int) st.get("cft_tempH");
        this.eco_tempL=(int)st.get("eco_tempL");
        this.eco_tempH=(int)st.get("eco_tempH");
        this.mode=(int) st.get("mode");
        this.timer_switch=(int) st.get("timer_switch");
        this.timer_mode=(int) st.get("timer_mode");
        this.cur_tempL=(int) st.get("cur_tempL");
        this.cur_tempH=(int)st.get("cur_tempH");
        this.pow_dataL=(int) st.get("pow_dataL");
        this.pow_dataH=(int) st.get("pow_dataH");
        this.on_off=(boolean)st.get("on_off");
        this.power=(int) st.get("power");
        this.res_pow=(int) st.get("res_pow");

    }

    @Override
    public int getElectricity() {
        // High 1 and low 44 give 256+44 = 300; unlike the temperatures, no scaling is applied.
        return (pow_dataH<<8)|pow_dataL;
    }


    @Override
    public int getPow() {
        // Codes 0, 1 and 2 map to 500, 750 and 1000; any other code returns 0.
        switch (power){
            case 0:
                return 500;
            case 1:
                return 750;
            case 2:
                return 1000;
        }
        return 0;
    }

    @Override
    public float getCftTemp() {
        return ((this.cft_tempH<<8)|this.cft_tempL)/10.0f;
    }

    @Override
    public void setCftTemp(int low, int high) {
        this.cft_tempH=high;
        this.cft_tempL=low;
    }

    @Override
    public float getEcoTemp() {
        return ((this.eco_tempH<<8)|this.eco_tempL)/10.0f;
    }

    @Override
    public void setEcoTemp(int low, int high) {
        this.eco_tempH=high;
        this.eco_tempL=low;
    }

    @Override
    public float getCurTemp() {
        return ((this.cur_tempH<<8)|this.cur_tempL)/10.0f;
    }

    @Override
    public void setCurTemp(float curTemp) {
        // The cast truncates toward zero, then /256 and %256 split the tenths: 21.5 gives 215,
        // stored as high 0 and low 215.
        int tmpTemp=(int)(curTemp*10);
        this.cur_tempH=tmpTemp/256;
        this.cur_tempL=tmpTemp%256;
    }

}
