/*
 * Carries only a String id, with no methods.
 */
package com.gizwits.heatzy.bean;

public class SetSchedulerRsp {
    public String id;
}
