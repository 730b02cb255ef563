/*
 * Builds the MONITOR_OFFLINE_GET body, a JSON object that holds only the uid passed to setUid.
 */
package com.tortavex.fxapi.command;

public class MonitorOfflineGetCommandBuilder extends CommandBuilder {
    private String uid;

    public String getUid() {
        return uid;
    }

    public MonitorOfflineGetCommandBuilder setUid(String uid) {
        this.uid = uid;
        return this;
    }

    @Override
    public String getContent() {
        // String.format prints an unset uid as the text null, so {"uid":"null"} goes out if setUid
        // was never called.
        return String.format("{\"uid\":\"%s\"}", uid);
    }

    @Override
    public int getCode() {
        return CommandCode.MONITOR_OFFLINE_GET;
    }
}
