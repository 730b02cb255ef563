/*
 * Builds the CommandCode.ALARM_USER_INFO_GET payload {"uid":"..."}; String.format writes an unset
 * uid as the text null.
 */
package com.tortavex.fxapi.command;

public class AlarmUserInfoGetCommandBuilder extends CommandBuilder {

    private String uid;

    public String getUid() {
        return uid;
    }

    public AlarmUserInfoGetCommandBuilder setUid(String uid) {
        this.uid = uid;
        return this;
    }

    @Override
    public String getContent() {
        return String.format("{\"uid\":\"%s\"}", uid);
    }

    @Override
    public int getCode() {
        return CommandCode.ALARM_USER_INFO_GET;
    }
}
