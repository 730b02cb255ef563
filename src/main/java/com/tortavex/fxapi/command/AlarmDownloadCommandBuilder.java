/*
 * Builds a payload carrying only uid, as {"uid":"..."}, under the fixed code 300108.
 */
package com.tortavex.fxapi.command;

public class AlarmDownloadCommandBuilder extends CommandBuilder {

    private String uid;

    public String getUid() {
        return uid;
    }

    public AlarmDownloadCommandBuilder setUid(String uid) {
        this.uid = uid;
        return this;
    }

    @Override
    public String getContent() {
        return "{" +
                "\"uid\":\"" + uid + "\"" +
                "}";
    }

    @Override
    public int getCode() {
        // A literal code here rather than a CommandCode constant.
        return 300108;
    }
}
