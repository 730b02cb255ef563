/*
 * Builds the JSON request body for a zone bypass-enable command and returns its command code to
 * the CommandBuilder caller. It refuses to build until sn, mobile and uid are all non-empty.
 */
package com.tortavex.fxapi.command;

import android.text.TextUtils;

public class YunDunMonitorZoneBypassEnabledCommandBuilder extends CommandBuilder {
    private String sn;
    private int areaId;
    private String mobile;
    private String uid;

    public String getSn() {
        return sn;
    }

    public YunDunMonitorZoneBypassEnabledCommandBuilder setSn(String sn) {
        this.sn = sn;
        return this;
    }

    public int getAreaId() {
        return areaId;
    }

    public YunDunMonitorZoneBypassEnabledCommandBuilder setAreaId(int areaId) {
        this.areaId = areaId;
        return this;
    }

    public String getMobile() {
        return mobile;
    }

    public YunDunMonitorZoneBypassEnabledCommandBuilder setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public String getUid() {
        return uid;
    }

    public YunDunMonitorZoneBypassEnabledCommandBuilder setUid(String uid) {
        this.uid = uid;
        return this;
    }

    @Override
    public String getContent() {
        // TextUtils.isEmpty rejects both null and "". The checks run in field order, so when
        // several fields are blank only the sn error is thrown.
        if (TextUtils.isEmpty(sn)) {
            throw new IllegalArgumentException("sn is empty");
        }

        if (TextUtils.isEmpty(mobile)) {
            throw new IllegalArgumentException("mobile is empty");
        }

        if (TextUtils.isEmpty(uid)) {
            throw new IllegalArgumentException("uid is empty");
        }

        // areaId is not checked and defaults to 0. Because %d sits inside quotes it is sent as a
        // JSON string, e.g. 7 becomes "areaid":"7". usertype is always APP.
        return String.format("{\"sn\":\"%s\",\"areaid\":\"%d\",\"mobile\":\"%s\",\"usertype\":\"%s\",\"uid\":\"%s\"}", sn, areaId, mobile, "APP", uid);
    }

    @Override
    public int getCode() {
        return CommandCode.YUN_DUN_MONITOR_ZONE_BYPASS_ENABLE;
    }
}
