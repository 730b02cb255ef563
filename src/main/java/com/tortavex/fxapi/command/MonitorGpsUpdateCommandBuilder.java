/*
 * Builds the JSON body for the MONITOR_GPS_UPDATE command from a monitor id and a coordinate pair
 * set through chained setters, and getCode supplies the matching code to the CommandBuilder base.
 */
package com.tortavex.fxapi.command;

public class MonitorGpsUpdateCommandBuilder extends CommandBuilder {
    private String mid;
    private double latitude;
    private double longitude;

    public String getMid() {
        return mid;
    }

    public MonitorGpsUpdateCommandBuilder setMid(String mid) {
        this.mid = mid;
        return this;
    }

    public double getLatitude() {
        return latitude;
    }

    public MonitorGpsUpdateCommandBuilder setLatitude(double latitude) {
        this.latitude = latitude;
        return this;
    }

    public double getLongitude() {
        return longitude;
    }

    public MonitorGpsUpdateCommandBuilder setLongitude(double longitude) {
        this.longitude = longitude;
        return this;
    }

    @Override
    public String getContent() {
        // %s writes each double with Double.toString, so longitude 120.5 and latitude 30.25 give
        // "gps":"120.5,30.25", with longitude first.
        return String.format("{\"mid\":\"%s\",\"gps\":\"%s,%s\"}", mid, longitude, latitude);
    }

    @Override
    public int getCode() {
        return CommandCode.MONITOR_GPS_UPDATE;
    }
}
