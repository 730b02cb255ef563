/*
 * Builds a request for a monitor's emergency events, carrying a uid, a monitor id and a count,
 * tagged with MONITOR_EVENT_GET.
 */
package com.tortavex.fxapi.command;

/**
 * 描述:获取监控应急事件
 */

public class MonitorEventGetCommandBuilder extends CommandBuilder{
    private String uid;
    private String monitorId;
    /**
     * Stays 0 when setCount is never called, and that 0 is then sent.
     */
    private int count;

    public String getUid() {
        return uid;
    }

    public MonitorEventGetCommandBuilder setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public String getMonitorId() {
        return monitorId;
    }

    public MonitorEventGetCommandBuilder setMonitorId(String monitorId) {
        this.monitorId = monitorId;
        return this;
    }

    public int getCount() {
        return count;
    }

    public MonitorEventGetCommandBuilder setCount(int count) {
        this.count = count;
        return this;
    }

    @Override
    public String getContent() {
        // The monitor id goes under "mid", and count is quoted as a string, so count 20 gives
        // "count":"20". Unset strings are concatenated as null.
        return "{\"uid\":\"" + uid + "\",\"mid\":\"" + monitorId + "\"" + ",\"count\":\"" + count + "\"}";
    }

    @Override
    public int getCode() {
        return CommandCode.MONITOR_EVENT_GET;
    }
}
