/*
 * Builds a command body that carries only the user id, under the literal command number 300121
 * rather than a CommandCode constant.
 */
package com.tortavex.fxapi.command;

/**
 * Description: 获取撤防监控
 */
public class GetDisarmingMonitorsCommandBuilder extends CommandBuilder {
    private String uid;

    public String getUid() {
        return uid;
    }

    public GetDisarmingMonitorsCommandBuilder setUid(String uid) {
        this.uid = uid;
        return this;
    }

    @Override
    public String getContent() {
        // String.format writes an unset uid as "null".
        return String.format("{\"uid\":\"%s\"}", uid);
    }

    @Override
    public int getCode() {
        return 300121;
    }
}
