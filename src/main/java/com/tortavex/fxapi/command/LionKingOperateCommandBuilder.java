/*
 * Builds the arm/disarm body for this monitor kind under LION_KING_MONITOR_OPERATE. Chained
 * setters supply a mobile, a uid, an int type, a notice flag, and the monitor id and name.
 */
package com.tortavex.fxapi.command;

/**
 * 狮王监控撤/布防
 */
public class LionKingOperateCommandBuilder extends CommandBuilder {
    private String mobile;
    private String uid;
    private int type;
    private boolean notice;
    private String monitorId;
    private String monitorName;

    public String getMobile() {
        return mobile;
    }

    public LionKingOperateCommandBuilder setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public String getUid() {
        return uid;
    }

    public LionKingOperateCommandBuilder setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public int getType() {
        return type;
    }

    public LionKingOperateCommandBuilder setType(int type) {
        this.type = type;
        return this;
    }

    public boolean isNotice() {
        return notice;
    }

    public LionKingOperateCommandBuilder setNotice(boolean notice) {
        this.notice = notice;
        return this;
    }

    /**
     * Derived from the notice flag, with true giving 1 and false giving 0. This is the value
     * getContent writes under "status".
     */
    public int getStatus() {
        return notice ? 1 : 0;
    }

    public String getMonitorId() {
        return monitorId;
    }

    public LionKingOperateCommandBuilder setMonitorId(String monitorId) {
        this.monitorId = monitorId;
        return this;
    }

    public String getMonitorName() {
        return monitorName;
    }

    public LionKingOperateCommandBuilder setMonitorName(String monitorName) {
        this.monitorName = monitorName;
        return this;
    }

    @Override
    public String getContent() {
        // type and status are bare numbers; the other values are quoted, and unset strings are
        // concatenated as null. For example, type 1, notice true and monitor id "9" give
        // ..."type":1,"status":1,"mid":"9"....
        return "{\"mobile\":\"" + mobile + "\",\"uid\":\"" + uid + "\",\"type\":" + type + ",\"status\":" + getStatus()
                + ",\"mid\":\"" + monitorId + "\",\"mname\":\"" + monitorName + "\"" + "}";
    }

    @Override
    public int getCode() {
        return CommandCode.LION_KING_MONITOR_OPERATE;
    }
}
