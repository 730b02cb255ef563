/*
 * Builds the JSON body for command code 100204, which carries a uid and a minid string, both
 * quoted.
 */
package com.tortavex.fxapi.command;

public class NoticeListCommandBuilder extends CommandBuilder {
    private String uid;
    private String minid;

    public String getUid() {
        return uid;
    }

    public NoticeListCommandBuilder setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public String getMinid() {
        return minid;
    }

    public NoticeListCommandBuilder setMinid(String minid) {
        this.minid = minid;
        return this;
    }

    @Override
    public String getContent() {
        // String.format prints an unset field as the text null, for example
        // {"uid":"5","minid":"null"} when minid was never set.
        return String.format("{\"uid\":\"%s\",\"minid\":\"%s\"}", uid, minid);
    }

    @Override
    public int getCode() {
        return 100204;
    }
}
