/*
 * Callbacks a device row calls to act on its group: change mode or setpoints, timers, lock, alias,
 * power readings, and list reordering or moving a device into or out of a group. The row only
 * reports the request; implementations carry out the work.
 */
package com.gizwits.heatzy.device_view.listener;

import com.gizwits.heatzy.bean.ChildDevice;
import com.gizwits.heatzy.bean.Group;

/**
 * 设备在分组内控制操作
 */
public interface OnDeviceControlListener {
    void setMode(Group group, int mode, boolean isProg);

    void setEcoTmp(Group group, float value);

    /**
     * VulcaneView's comfort dialog passes its new value and its other value here.
     */
    void setCftTmp(Group group, float cftValue, float ecoValue);

    void setProg(Group group);//定时

    void setLock(Group group);//锁定

    void setAuto(Group group, int mode);

    void setBoost(Group group, int derogMode, int x, int y);

    void setDerog(Group group, int derogMode, int derogTime, int targetMode);

    void enableTiming(Group group, boolean isOn, boolean isDerog, boolean isBoost);

    void setUPMode(Group group, int mode);

    void setPlugTmg(Group group, float value);

    //插座
    void onPlugzyOnOff(Group group);

    //别名
    void onSetAlias(Group group, String value);

    void onSetAlias(ChildDevice childDevice, String value);

    //功率复位
    void powReset(Group group);

    //拖动排序
    //这里并不直接执行拖动，留给外部执行
    void reorderItem(int from, int to);

    void groupIn(int groupPosition, int to);

    void groupOut(int groupPosition, int childPosition);

    //功率计开关
    void switchPow(Group group);

    //点击options
    void optionsClick(Group group);

}
