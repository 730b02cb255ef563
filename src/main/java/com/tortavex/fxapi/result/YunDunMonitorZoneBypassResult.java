/*
 * Response naming a monitor and an area with an integer bypass value, plus ok and msg.
 */
package com.tortavex.fxapi.result;

//防区状态设置
public class YunDunMonitorZoneBypassResult extends Result{
    public String monitorId;
    public String areaId;
    public int bypass;
}
