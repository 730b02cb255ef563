/*
 * Builds the MONITOR_MOBILE_GET body, a one-key JSON object carrying the ICCID passed to setIccid.
 */
package com.tortavex.fxapi.command;

public class MonitorMobileGetCommandBuilder extends CommandBuilder {
    private String iccid;

    public String getIccid() {
        return iccid;
    }

    public MonitorMobileGetCommandBuilder setIccid(String iccid) {
        this.iccid = iccid;
        return this;
    }

    @Override
    public String getContent() {
        // String concatenation turns an unset iccid into the text null, giving {"iccid":"null"}.
        return "{\"iccid\":\"" + iccid + "\"}";
    }

    @Override
    public int getCode() {
        return CommandCode.MONITOR_MOBILE_GET;
    }
}
