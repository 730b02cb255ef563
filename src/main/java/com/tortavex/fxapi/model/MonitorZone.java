/*
 * Groups a monitor's zone list with its identifiers and its entry and exit delay values.
 */
package com.tortavex.fxapi.model;

import java.util.List;

public class MonitorZone {
    public String id;
    public String sn;
    public int inDelay;
    public int outDelay;
    public List<MonitorSingleZone> monitorSingleZones;

    public MonitorZone(){
    }

}
