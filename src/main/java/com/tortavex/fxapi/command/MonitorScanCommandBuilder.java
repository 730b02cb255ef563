/*
 * Builds the MONITOR_SCAN body from a device sn, a captcha, a numeric type and a uid, and checks
 * the sn before formatting.
 */
package com.tortavex.fxapi.command;

import android.text.TextUtils;

public class MonitorScanCommandBuilder extends CommandBuilder {
    private String sn;
    private String captcha;
    private int type;
    private String uid;

    public String getSn() {
        return sn;
    }

    public MonitorScanCommandBuilder setSn(String sn) {
        this.sn = sn;
        return this;
    }

    public String getCaptcha() {
        return captcha;
    }

    public MonitorScanCommandBuilder setCaptcha(String captcha) {
        this.captcha = captcha;
        return this;
    }

    public int getType() {
        return type;
    }

    public MonitorScanCommandBuilder setType(int type) {
        this.type = type;
        return this;
    }

    public String getUid() {
        return uid;
    }

    public MonitorScanCommandBuilder setUid(String uid) {
        this.uid = uid;
        return this;
    }

    @Override
    public String getContent() {
        // A null sn and an empty sn both end the build here with IllegalArgumentException.
        if (TextUtils.isEmpty(sn)) {
            throw new IllegalArgumentException("please support the device's sn!");
        }
        // Writes back to the field, so a later getCaptcha also returns "".
        if (captcha == null) captcha = "";
        // The captcha goes out under the key "code", and a type of 2 becomes "type":"2".
        return String.format("{\"sn\":\"%s\",\"code\":\"%s\",\"type\":\"%d\",\"uid\":\"%s\"}", sn, captcha, type, uid);
    }

    @Override
    public int getCode() {
        return CommandCode.MONITOR_SCAN;
    }
}
