/*
 * Holds a monitor id, an arrival time as a long, and a coordinate pair.
 */
package com.tortavex.fxapi.model;

public class HandlingAlarm {
    public String monitorId;

    public long arriveTime;

    public double longitude;

    public double latitude;
}
