/*
 * Builds the CommandCode.ALARM_ARRIVE payload {"uid":"...","mid":"..."}; setters return the
 * builder for chaining, and getContent reads the fields at call time, writing an unset field as
 * the text null.
 */
package com.tortavex.fxapi.command;

public class AlarmArriveCommandBuilder extends CommandBuilder {

    private String uid;
    private String mid;

    public AlarmArriveCommandBuilder setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public AlarmArriveCommandBuilder setMid(String mid) {
        this.mid = mid;
        return this;
    }

    @Override
    public String getContent() {
        return "{" +
                "\"uid\":\"" + uid + "\"" +
                ",\"mid\":\"" + mid + "\"" +
                "}";
    }

    @Override
    public int getCode() {
        return CommandCode.ALARM_ARRIVE;
    }
}
