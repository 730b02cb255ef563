/*
 * Collects the values set through chained setters and serialises them as one flat JSON object for
 * CommandCode.ALARM_HANDLE. Every string value passes through StringUtils.jsonEscape before being
 * quoted. The int and boolean fields skip that call but are still written inside quotes.
 */
package com.tortavex.fxapi.command;

import com.tortavex.core.util.StringUtils;

public class AlarmHandleCommandBuilder extends CommandBuilder {

    private String uid;
    private String name;
    private String mid;
    /**
     * Defaults to 0 when unset and is sent as a quoted string, e.g. "server":"3".
     */
    private int server;
    private String result;
    private String remark;
    /**
     * Sent under the singular key picture.
     */
    private String pictures;
    private String mobile;
    /**
     * Sent under the key monitorname.
     */
    private String monitorName;
    /**
     * Sent as "1" or "0" under the key misreport, and is false when unset.
     */
    private boolean isMisreport;

    public AlarmHandleCommandBuilder setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public AlarmHandleCommandBuilder setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public AlarmHandleCommandBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public AlarmHandleCommandBuilder setMid(String mid) {
        this.mid = mid;
        return this;
    }

    public AlarmHandleCommandBuilder setServer(int server) {
        this.server = server;
        return this;
    }

    public AlarmHandleCommandBuilder setResult(String result) {
        this.result = result;
        return this;
    }

    public AlarmHandleCommandBuilder setRemark(String remark) {
        this.remark = remark;
        return this;
    }

    public AlarmHandleCommandBuilder setPictures(String pictures) {
        this.pictures = pictures;
        return this;
    }

    public AlarmHandleCommandBuilder setMonitorName(String monitorName) {
        this.monitorName = monitorName;
        return this;
    }

    public AlarmHandleCommandBuilder setIsMisreport(boolean isMisreport) {
        this.isMisreport = isMisreport;
        return this;
    }

    @Override
    public String getContent() {
        // The field order on the wire is fixed here, with mobile first and misreport last.
        return "{" +
                "\"mobile\":\"" + StringUtils.jsonEscape(mobile) + "\"" +
                ",\"uid\":\"" + StringUtils.jsonEscape(uid) + "\"" +
                ",\"name\":\"" + StringUtils.jsonEscape(name) + "\"" +
                ",\"mid\":\"" + StringUtils.jsonEscape(mid) + "\"" +
                ",\"server\":\"" + server + "\"" +
                ",\"result\":\"" + StringUtils.jsonEscape(result) + "\"" +
                ",\"remark\":\"" + StringUtils.jsonEscape(remark) + "\"" +
                ",\"picture\":\"" + StringUtils.jsonEscape(pictures) + "\"" +
                ",\"monitorname\":\"" + StringUtils.jsonEscape(monitorName) + "\"" +
                ",\"misreport\":\"" + (isMisreport ? "1" : "0") + "\"" +
                "}";
    }

    @Override
    public int getCode() {
        return CommandCode.ALARM_HANDLE;
    }
}
