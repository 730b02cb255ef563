/*
 * Builds the CommandCode.ALARM_DISTANCE_UPDATE payload from a chained uid and distance.
 */
package com.tortavex.fxapi.command;

public class AlarmDistanceUpdateCommandBuilder extends CommandBuilder {

    private String uid;
    private int distance;

    public String getUid() {
        return uid;
    }

    public AlarmDistanceUpdateCommandBuilder setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public int getDistance() {
        return distance;
    }

    public AlarmDistanceUpdateCommandBuilder setDistance(int distance) {
        this.distance = distance;
        return this;
    }

    @Override
    public String getContent() {
        // %s renders the int distance inside quotes, so 500 goes out as "distance":"500", a JSON
        // string rather than a number.
        return String.format("{\"uid\":\"%s\",\"distance\":\"%s\"}", uid, distance);
    }

    @Override
    public int getCode() {
        return CommandCode.ALARM_DISTANCE_UPDATE;
    }
}
