/*
 * Response carrying a single MonitorZone alongside the inherited ok and msg.
 */
package com.tortavex.fxapi.result;

import com.tortavex.fxapi.model.MonitorZone;

//防区设置-修改
public class YunDunMonitorZoneResult extends Result{
    public MonitorZone monitorZone;
}
