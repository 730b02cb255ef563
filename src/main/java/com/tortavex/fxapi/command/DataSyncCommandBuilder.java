/*
 * Builds the content of a DATA_SYNC command from uid and the lastTime string, which is sent under
 * the time key exactly as given; an unset value is written as null in quotes.
 */
package com.tortavex.fxapi.command;

public class DataSyncCommandBuilder extends CommandBuilder {

    private String uid;
    private String lastTime;

    public DataSyncCommandBuilder setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public String getUid() {
        return uid;
    }

    public DataSyncCommandBuilder setLastTime(String lastTime) {
        this.lastTime = lastTime;
        return this;
    }

    public String getLastTime() {
        return lastTime;
    }

    @Override
    public String getContent() {
        return "{\"uid\":\"" + uid + "\",\"time\":\"" + lastTime + "\"}";
    }

    @Override
    public int getCode() {
        return CommandCode.DATA_SYNC;
    }
}
