/*
 * Builds the MONITOR_ZONE_UPDATE body from the monitor id and a "data" array holding one object
 * per KonlanZone. Each object takes its AreaID from getNo and its Location from getLocation, while
 * IsPangLu and ProberStyle are always sent as "0".
 */
package com.tortavex.fxapi.command;

import com.tortavex.fxapi.model.KonlanZone;

import java.util.ArrayList;

public class MonitorZoneUpdateCommandBuilder extends CommandBuilder {
    private String monitorId;
    private ArrayList<KonlanZone> konlanZones;

    public String getMonitorId() {
        return monitorId;
    }

    public MonitorZoneUpdateCommandBuilder setMonitorId(String monitorId) {
        this.monitorId = monitorId;
        return this;
    }

    public ArrayList<KonlanZone> getKonlanZones() {
        return konlanZones;
    }

    public MonitorZoneUpdateCommandBuilder setKonlanZones(ArrayList<KonlanZone> konlanZones) {
        this.konlanZones = konlanZones;
        return this;
    }

    @Override
    public String getContent() {
        StringBuilder builder = new StringBuilder();

        builder.append("{");
        // An unset monitorId is written as the text null.
        builder.append("\"id\":\"");builder.append(monitorId);
        builder.append("\",\"data\":[");
        // A null or empty list skips the loop and gives "data":[].
        if (konlanZones != null && konlanZones.size() > 0){
            for (KonlanZone konlanZone : konlanZones){
                builder.append("{\"AreaID\":\"");builder.append(konlanZone.getNo());
                builder.append("\",\"Location\":\"");builder.append(konlanZone.getLocation());
                builder.append("\",\"IsPangLu\":\"");builder.append("0").append("\"");
                builder.append(",\"ProberStyle\":\"");builder.append("0");
                // Each zone object ends with a comma, so the deleteCharAt below trims the last
                // one, and two zones become {…},{…} inside the brackets.
                builder.append("\"},");
            }
            builder.deleteCharAt(builder.length() -1);
        }
        builder.append("]}");
        return builder.toString();
    }

    @Override
    public int getCode() {
        return CommandCode.MONITOR_ZONE_UPDATE;
    }
}
