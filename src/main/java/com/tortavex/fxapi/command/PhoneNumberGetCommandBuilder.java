/*
 * Builds the PHONE_NUMBER_GET body from a device sn, a monitor id, a uid and the user's mobile,
 * and always adds a fixed usertype of "APP".
 */
package com.tortavex.fxapi.command;

public class PhoneNumberGetCommandBuilder extends CommandBuilder {
    private String sn;
    /**
     * Sent under the key "id".
     */
    private String monitorId;
    private String uid;
    /**
     * Sent under the key "mobile".
     */
    private String userMobile;

    public String getSn() {
        return sn;
    }

    public PhoneNumberGetCommandBuilder setSn(String sn) {
        this.sn = sn;
        return this;
    }

    public String getMonitorId() {
        return monitorId;
    }

    public PhoneNumberGetCommandBuilder setMonitorId(String monitorId) {
        this.monitorId = monitorId;
        return this;
    }

    public String getUid() {
        return uid;
    }

    public PhoneNumberGetCommandBuilder setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public PhoneNumberGetCommandBuilder setUserMobile(String userMobile) {
        this.userMobile = userMobile;
        return this;
    }

    @Override
    public String getContent() {
        // Values are concatenated as given, so an unset field appears as the text null, as in
        // "sn":"null".
        return "{\"sn\":\"" + sn + "\",\"id\":\"" + monitorId + "\",\"uid\":\"" + uid + "\",\"mobile\":\"" + userMobile + "\",\"usertype\":\"" + "APP" + "\"" + "}";
    }

    @Override
    public int getCode() {
        return CommandCode.PHONE_NUMBER_GET;
    }
}
