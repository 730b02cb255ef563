/*
 * Builds the body for command code 300068, which pairs a uid with an integer distance.
 */
package com.tortavex.fxapi.command;

public class PatrolDistanceUpdateCommandBuilder extends CommandBuilder {
    private String uid;
    private int distance;

    public String getUid() {
        return uid;
    }

    public PatrolDistanceUpdateCommandBuilder setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public int getDistance() {
        return distance;
    }

    public PatrolDistanceUpdateCommandBuilder setDistance(int distance) {
        this.distance = distance;
        return this;
    }

    @Override
    public String getContent() {
        // %s prints the int in decimal inside quotes, so a distance of 500 gives "distance":"500",
        // and an unset distance sends "0".
        return String.format("{\"uid\":\"%s\",\"distance\":\"%s\"}", uid,distance);
    }

    @Override
    public int getCode() {
        return 300068;
    }
}
