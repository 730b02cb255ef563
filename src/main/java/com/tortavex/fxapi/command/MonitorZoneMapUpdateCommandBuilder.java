/*
 * Builds the MONITOR_ZONE_MAP_UPDATE body, with the monitor id under the key "mid" and each
 * zone-map string as a quoted entry in the "areamap" array.
 */
package com.tortavex.fxapi.command;

import com.tortavex.core.util.StringUtils;

import java.util.List;

public class MonitorZoneMapUpdateCommandBuilder extends CommandBuilder {
    private String monitorId;
    /**
     * Must be non-null before getContent runs, because the loop iterates it directly.
     */
    private List<String> zoneMaps;

    public String getMonitorId() {
        return monitorId;
    }

    public MonitorZoneMapUpdateCommandBuilder setMonitorId(String monitorId) {
        this.monitorId = monitorId;
        return this;
    }

    public List<String> getZoneMaps() {
        return zoneMaps;
    }

    public MonitorZoneMapUpdateCommandBuilder setZoneMaps(List<String> zoneMaps) {
        this.zoneMaps = zoneMaps;
        return this;
    }

    @Override
    public String getContent() {
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        builder.append(StringUtils.format("\"mid\":\"%s\",",monitorId));
        builder.append("\"areamap\":[");
        // Each item is written with a comma after it, so ["a","b"] produces "a","b", before the
        // trim.
        for (String item : zoneMaps){
            builder.append(StringUtils.format("\"%s\",",item));
        }
        // drop the trailing comma only when at least one entry was written
        if (!zoneMaps.isEmpty()) {
            builder.deleteCharAt(builder.length() - 1);
        }
        // Closes both the array and the object, giving for example
        // {"mid":"7","areamap":["a","b"]}.
        builder.append("]}");
        return builder.toString();
    }

    @Override
    public int getCode() {
        return CommandCode.MONITOR_ZONE_MAP_UPDATE;
    }
}
