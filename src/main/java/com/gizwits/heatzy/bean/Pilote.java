/*
 * Tracks a single mode value for a device with no temperature, power or schedule; every
 * temperature and power getter returns 0, and the setters do nothing.
 */
package com.gizwits.heatzy.bean;

import com.gizwits.gizwifisdk.api.GizWifiDevice;

import java.util.concurrent.ConcurrentHashMap;

public class Pilote extends ChildDevice {
    public int mode;

    public Pilote(GizWifiDevice wifiDevice) {
        super(wifiDevice);
    }

    /**
     * Named instances start at mode 3, while the device-backed constructor leaves it at 0.
     */
    public Pilote(String name) {
        super(name);
        this.mode = 3;
    }

    @Override
    public void setData(ConcurrentHashMap<String, Object> map) {
        // There is no try here, so a missing "mode" key unboxes null and throws
        // NullPointerException to the caller.
        mode = (int) map.get("mode");
    }

    @Override
    public int getPow() {
        return 0;
    }

    @Override
    public float getCftTemp() {
        return 0;
    }

    @Override
    public float getEcoTemp() {
        return 0;
    }

    @Override
    public float getCurTemp() {
        return 0;
    }

    @Override
    public void setCftTemp(int tempL, int tempH) {

    }

    @Override
    public void setEcoTemp(int tempL, int tempH) {

    }

    @Override
    public void setCurTemp(float tmp) {

    }

    @Override
    public int getElectricity() {
        return 0;
    }
}
