/*
 * Builds the CommandCode.ALARM_AUTO_SEND payload from a chained uid and state.
 */
package com.tortavex.fxapi.command;

public class AlarmAutoSendCommandBuilder extends CommandBuilder {

    private String uid;
    private int state;
    /**
     * Always sent as 1, since no setter changes it.
     */
    private int type = 1;

    public String getUid() {
        return uid;
    }

    public AlarmAutoSendCommandBuilder setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public int getState() {
        return state;
    }

    public AlarmAutoSendCommandBuilder setState(int state) {
        this.state = state;
        return this;
    }

    @Override
    public String getContent() {
        // uid is quoted while state and type are bare numbers, e.g. uid u1 with state 2 gives
        // {"uid":"u1","state":2,"type":1}.
        return String.format("{\"uid\":\"%s\",\"state\":%d,\"type\":%d}", uid, state, type);
    }

    @Override
    public int getCode() {
        return CommandCode.ALARM_AUTO_SEND;
    }
}
