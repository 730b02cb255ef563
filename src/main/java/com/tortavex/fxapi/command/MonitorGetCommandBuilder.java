/*
 * Builds a monitor query from a uid and a lastId, sent under the literal command number 300081.
 */
package com.tortavex.fxapi.command;

/**
 * 描述:查询监控
 */

public class MonitorGetCommandBuilder extends CommandBuilder{
    private String uid;
    private String lastId;

    public String getUid() {
        return uid;
    }

    public MonitorGetCommandBuilder setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public String getLastId() {
        return lastId;
    }

    public MonitorGetCommandBuilder setLastId(String lastId) {
        this.lastId = lastId;
        return this;
    }

    @Override
    public String getContent() {
        // lastId goes out under the key "id". String.format writes an unset value as "null".
        return String.format("{\"uid\":\"%s\",\"id\":\"%s\"}", uid, lastId);
    }

    @Override
    public int getCode() {
        return 300081;
    }
}
