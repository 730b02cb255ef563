/*
 * Builds the content of a CAMERA_CHECK command. The serial number set through setSn goes out under
 * the cameraid key next to uid, formatted by StringUtils.format when getContent runs.
 */
package com.tortavex.fxapi.command;

import com.tortavex.core.util.StringUtils;

public class CameraCheckCommandBuilder extends CommandBuilder {
    private String sn;
    private String uid;

    public String getSn() {
        return sn;
    }

    public CameraCheckCommandBuilder setSn(String sn) {
        this.sn = sn;
        return this;
    }

    public String getUid() {
        return uid;
    }

    public CameraCheckCommandBuilder setUid(String uid) {
        this.uid = uid;
        return this;
    }

    @Override
    public String getContent() {
        return StringUtils.format("{\"cameraid\":\"%s\",\"uid\":\"%s\"}",
                sn, uid);
    }

    @Override
    public int getCode() {
        return CommandCode.CAMERA_CHECK;
    }
}
