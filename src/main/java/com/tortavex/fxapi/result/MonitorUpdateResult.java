/*
 * Update response wrapping the resulting MonitorInfo behind a getter and setter; the field stays
 * null until setMonitorInfo is called.
 */
package com.tortavex.fxapi.result;

import com.tortavex.fxapi.model.MonitorInfo;

/**
 * 返回参数
 */
public class MonitorUpdateResult extends Result {


    private MonitorInfo monitorInfo;

    public MonitorInfo getMonitorInfo() {
        return monitorInfo;
    }

    public void setMonitorInfo(MonitorInfo monitorInfo) {
        this.monitorInfo = monitorInfo;
    }
}
