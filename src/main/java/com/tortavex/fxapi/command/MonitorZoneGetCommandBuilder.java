/*
 * Builds the MONITOR_ZONE_GET body, {"id":"..."}, from the monitor id fixed in the constructor; no
 * setter can change it.
 */
package com.tortavex.fxapi.command;

public class MonitorZoneGetCommandBuilder extends CommandBuilder {
    private String monitorId;

    public MonitorZoneGetCommandBuilder(String id) {
        monitorId = id;
    }

    @Override
    public String getContent() {
        return "{\"id\":\"" + monitorId + "\"}";
    }

    @Override
    public int getCode() {
        return CommandCode.MONITOR_ZONE_GET;
    }
}
