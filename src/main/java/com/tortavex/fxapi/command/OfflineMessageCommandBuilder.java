/*
 * Builds the OFFLINE_MESSAGE body, a JSON object holding a mobile and a uid that are set through
 * chained setters.
 */
package com.tortavex.fxapi.command;

public class OfflineMessageCommandBuilder extends CommandBuilder {
    private String mobile;
    private String uid;

    public String getMobile() {
        return mobile;
    }

    public OfflineMessageCommandBuilder setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public String getUid() {
        return uid;
    }

    public OfflineMessageCommandBuilder setUid(String uid) {
        this.uid = uid;
        return this;
    }

    @Override
    public String getContent() {
        // Both values are concatenated as given, and an unset one appears as the text null, as in
        // {"mobile":"null","uid":"5"}.
        return "{\"mobile\":\"" + mobile + "\",\"uid\":\"" + uid + "\"}";
    }

    @Override
    public int getCode() {
        return CommandCode.OFFLINE_MESSAGE;
    }
}
