/*
 * Builds the body for deleting a monitor, identified by id together with uid and mobile, under
 * MONITOR_DELETE.
 */
package com.tortavex.fxapi.command;

/**
 * 删除监控命令
 *
 */

public class MonitorDeleteCommandBuilder extends CommandBuilder {
    private String id;
    private String uid;
    private String mobile;

    public String getId() {
        return id;
    }

    public MonitorDeleteCommandBuilder setId(String id) {
        this.id = id;
        return this;
    }

    public String getUid() {
        return uid;
    }

    public MonitorDeleteCommandBuilder setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public String getMobile() {
        return mobile;
    }

    public MonitorDeleteCommandBuilder setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    @Override
    public String getContent() {
        // All three values are quoted strings in the order id, uid, mobile. String.format writes
        // any unset one as "null".
        return String.format("{\"id\":\"%s\",\"uid\":\"%s\",\"mobile\":\"%s\"}", id, uid, mobile);
    }

    @Override
    public int getCode() {
        return CommandCode.MONITOR_DELETE;
    }
}
