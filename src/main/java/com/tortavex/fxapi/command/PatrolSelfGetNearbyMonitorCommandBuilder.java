/*
 * Builds the PATROL_SELF_GET_NEARBY_MONITOR body from a uid and a single GPS text field that holds
 * longitude and latitude separated by a comma.
 */
package com.tortavex.fxapi.command;

import java.util.Locale;

public class PatrolSelfGetNearbyMonitorCommandBuilder extends CommandBuilder {
    private String uid;
    private double latitude;
    private double longitude;

    public String getUid() {
        return uid;
    }

    public PatrolSelfGetNearbyMonitorCommandBuilder setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public double getLatitude() {
        return latitude;
    }

    public PatrolSelfGetNearbyMonitorCommandBuilder setLatitude(double latitude) {
        this.latitude = latitude;
        return this;
    }

    public double getLongitude() {
        return longitude;
    }

    public PatrolSelfGetNearbyMonitorCommandBuilder setLongitude(double longitude) {
        this.longitude = longitude;
        return this;
    }

    @Override
    public String getContent() {
        // %f uses six decimal places and the US locale, so 120.5 becomes "120.500000".
        // Longitude precedes latitude.
        return String.format(Locale.US, "{\"uid\":\"%s\",\"gps\":\"%f,%f\"}",uid,longitude,latitude);
    }

    @Override
    public int getCode() {
        return CommandCode.PATROL_SELF_GET_NEARBY_MONITOR;
    }
}
