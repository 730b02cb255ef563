/*
 * Response carrying one MonitorOptions object alongside the inherited ok and msg.
 */
package com.tortavex.fxapi.result;

import com.tortavex.fxapi.model.MonitorOptions;

//监控点设置
public class YunDunMonitorOptionsResult extends Result{
    public MonitorOptions monitorOptions;
}
