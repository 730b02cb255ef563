/*
 * Builds the zone-query request body from sn and mobile and returns the zone-get command code.
 */
package com.tortavex.fxapi.command;

public class YunDunMonitorZoneGetCommandBuilder extends CommandBuilder {
    private String sn;
    private String mobile;

    public String getSn() {
        return sn;
    }

    public YunDunMonitorZoneGetCommandBuilder setSn(String sn) {
        this.sn = sn;
        return this;
    }

    public String getMobile() {
        return mobile;
    }

    public YunDunMonitorZoneGetCommandBuilder setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    @Override
    public String getContent() {
        // Neither field is checked, so unset ones appear as the quoted text null. usertype is
        // fixed to APP.
        return String.format("{\"sn\":\"%s\",\"mobile\":\"%s\",\"usertype\":\"%s\"}", sn, mobile,"APP");
    }

    @Override
    public int getCode() {
        return CommandCode.YUN_DUN_MONITOR_ZONE_GET;
    }
}
