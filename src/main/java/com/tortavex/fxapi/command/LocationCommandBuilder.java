/*
 * Sends the user's map position as a mobile number plus a coordinate string, under the literal
 * command number 300014.
 */
package com.tortavex.fxapi.command;

/**
 * Description: APP地图编辑
 */
public class LocationCommandBuilder extends CommandBuilder {
    private String mobile;
    private double latitude;
    private double longitude;

    public String getMobile() {
        return mobile;
    }

    public LocationCommandBuilder setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public double getLatitude() {
        return latitude;
    }

    public LocationCommandBuilder setLatitude(double latitude) {
        this.latitude = latitude;
        return this;
    }

    public double getLongitude() {
        return longitude;
    }

    public LocationCommandBuilder setLongitude(double longitude) {
        this.longitude = longitude;
        return this;
    }

    @Override
    public String getContent() {
        // The gps value is one quoted string of longitude then latitude, joined by a comma in
        // Java's double-to-text form. For example, longitude 116.4 and latitude 39.9 give
        // "gps":"116.4,39.9", and unset coordinates give "0.0,0.0".
        return "{\"mobile\":\"" + mobile + "\",\"gps\":\""+longitude+","+latitude+"\"}";
    }

    @Override
    public int getCode() {
        return 300014;
    }
}
