/*
 * Builds a request with the literal code 100192, which has no constant in CommandCode. lastId goes
 * out under minid beside uid, and String.format writes an unset value as null in quotes.
 */
package com.tortavex.fxapi.command;

public class CameraDownloadCommandBuilder extends CommandBuilder {
    private String lastId;
    private String uid;

    public String getUid() {
        return uid;
    }

    public CameraDownloadCommandBuilder setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public String getLastId() {
        return lastId;
    }

    public CameraDownloadCommandBuilder setLastId(String lastId) {
        this.lastId = lastId;
        return this;
    }

    @Override
    public String getContent() {
        return String.format("{\"uid\":\"%s\",\"minid\":\"%s\"}",
                uid, lastId);
    }

    @Override
    public int getCode() {
        return 100192;
    }
}
