/*
 * Serializes a zone-delete request from its fields with a StringBuilder, one key per append, and
 * pairs it with the delete command code.
 */
package com.tortavex.fxapi.command;

public class YunDunMonitorZoneDeleteCommandBuilder extends CommandBuilder {
    private String sn;
    private String mobile;
    private String uid;
    private String monitorId; //监控ID
    private int areaId;

    public String getSn() {
        return sn;
    }

    public YunDunMonitorZoneDeleteCommandBuilder setSn(String sn) {
        this.sn = sn;
        return this;
    }

    public String getMobile() {
        return mobile;
    }

    public YunDunMonitorZoneDeleteCommandBuilder setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public String getUid() {
        return uid;
    }

    public YunDunMonitorZoneDeleteCommandBuilder setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public String getMonitorId() {
        return monitorId;
    }

    public YunDunMonitorZoneDeleteCommandBuilder setMonitorId(String monitorId) {
        this.monitorId = monitorId;
        return this;
    }

    public int getAreaId() {
        return areaId;
    }

    public YunDunMonitorZoneDeleteCommandBuilder setAreaId(int areaId) {
        this.areaId = areaId;
        return this;
    }

    @Override
    public String getContent() {
        // No field is validated here. A null String field is written by String.format as the text
        // null inside quotes, and an unset areaId is written as 0.
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append(String.format("\"sn\":\"%s\"", sn));
        sb.append(String.format(",\"mobile\":\"%s\"", mobile));
        sb.append(String.format(",\"uid\":\"%s\"", uid));
        // monitorId goes out under the key id, not monitorId.
        sb.append(String.format(",\"id\":\"%s\"", monitorId));
        sb.append(String.format(",\"usertype\":\"%s\"", "APP"));
        // %s on the int gives its decimal text, so areaId 12 yields "areaid":"12". This is the
        // same quoted form the bypass builder produces with %d.
        sb.append(String.format(",\"areaid\":\"%s\"", areaId));
        sb.append("}");
        return sb.toString();
    }

    @Override
    public int getCode() {
        return CommandCode.YUN_DUN_MONITOR_ZONE_DELETE;
    }
}
