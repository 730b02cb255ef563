/*
 * Carries a Result for one monitor host's zone list: the host id and its KonlanZone entries.
 */
package com.tortavex.fxapi.result;

import com.tortavex.fxapi.model.KonlanZone;

import java.util.ArrayList;

/**
 * 康朗主机防区列表 (100068 -> 100069: id, data[])
 */
public class MonitorZoneGetResult extends Result {
    private String monitorId;
    /**
     * The getter returns the same list reference the setter stored, so changing that list changes
     * this result too.
     */
    private ArrayList<KonlanZone> konlanZones;

    public String getMonitorId() {
        return monitorId;
    }

    public void setMonitorId(String monitorId) {
        this.monitorId = monitorId;
    }

    public ArrayList<KonlanZone> getKonlanZones() {
        return konlanZones;
    }

    public void setKonlanZones(ArrayList<KonlanZone> konlanZones) {
        this.konlanZones = konlanZones;
    }
}
