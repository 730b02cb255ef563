/*
 * Builds the JSON body for arming or disarming a monitor of this kind, tagged with
 * KONLAN_MONITOR_CONTROL. Chained setters supply the sn and/or monitor id, the member mobile, the
 * state and the uid.
 */
package com.tortavex.fxapi.command;

import com.tortavex.core.util.StringUtils;

/**
 * Description:矩阵监控设防/撤防命令生成
 */

public class KonlanOperateCommandBuilder extends CommandBuilder {
    //用户的uid
    private String uid;
    //撤防 0 布防 1
    private int state;
    //成员手机号
    private String mobile;
    //sn
    private String sn;
    private String monitorId;

    /**
     * Has no setter, so every body built here carries send 1.
     */
    private int send = 1;

    public String getUid() {
        return uid;
    }

    public KonlanOperateCommandBuilder setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public String getSn() {
        return sn;
    }

    public KonlanOperateCommandBuilder setSn(String sn) {
        this.sn = sn;
        return this;
    }

    public int getState() {
        return state;
    }

    public KonlanOperateCommandBuilder setState(int state) {
        this.state = state;
        return this;
    }

    public String getMobile() {
        return mobile;
    }

    public KonlanOperateCommandBuilder setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public String getMonitorId() {
        return monitorId;
    }

    public KonlanOperateCommandBuilder setMonitorId(String monitorId) {
        this.monitorId = monitorId;
        return this;
    }

    @Override
    public String getContent() {


        // Both sn and id are always written, and String.format turns an unset one into "null".
        // state and send go out as bare numbers, the rest as quoted strings, and usertype is fixed
        // to APP. For example, sn "A1" and state 1 give {"sn":"A1",...,"state":1,...}.
        return "{"
                //sn或id二选一
                + String.format("\"sn\":\"%s\"", sn)
                //成员手机号
                + String.format(",\"mobile\":\"%s\"", mobile)
                //撤防 0 布防 1
                + StringUtils.format(",\"state\":%d", state)
                //用户指令
                + String.format(",\"usertype\":\"%s\"", "APP")
                //用户的uid
                + String.format(",\"uid\":\"%s\"", uid)
                //命令类型
                + StringUtils.format(",\"send\":%d", send)
                //监控id
                + String.format(",\"id\":\"%s\"", monitorId)
                + "}";
    }

    @Override
    public int getCode() {
        return CommandCode.KONLAN_MONITOR_CONTROL;
    }
}
