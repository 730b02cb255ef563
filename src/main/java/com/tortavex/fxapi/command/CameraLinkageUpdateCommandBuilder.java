/*
 * Builds the content of a CAMERA_CHANNEL_LINKAGE_UPDATE command for one numbered channel of a
 * camera, turning the enable flag into a numeric state value.
 */
package com.tortavex.fxapi.command;

public class CameraLinkageUpdateCommandBuilder extends CommandBuilder {
    private String cameraId;
    private int cameraNo;
    private boolean enable;
    private String uid;

    public String getCameraId() {
        return cameraId;
    }

    public CameraLinkageUpdateCommandBuilder setCameraId(String cameraId) {
        this.cameraId = cameraId;
        return this;
    }

    public int getCameraNo() {
        return cameraNo;
    }

    public CameraLinkageUpdateCommandBuilder setCameraNo(int cameraNo) {
        this.cameraNo = cameraNo;
        return this;
    }

    public boolean isEnable() {
        return enable;
    }

    public CameraLinkageUpdateCommandBuilder setEnable(boolean enable) {
        this.enable = enable;
        return this;
    }

    public String getUid() {
        return uid;
    }

    public CameraLinkageUpdateCommandBuilder setUid(String uid) {
        this.uid = uid;
        return this;
    }

    @Override
    public String getContent() {
        // Both numbers are sent as quoted text and enable maps to 1 or 0; e.g. cameraId "c1",
        // cameraNo 2, enable true, uid "u" gives
        // {"cameraid":"c1","camerano":"2","state":"1","uid":"u"}.
        return String.format("{\"cameraid\":\"%s\",\"camerano\":\"%d\",\"state\":\"%d\",\"uid\":\"%s\"}",
                cameraId, cameraNo, enable ? 1 : 0, uid);
    }

    @Override
    public int getCode() {
        return CommandCode.CAMERA_CHANNEL_LINKAGE_UPDATE;
    }
}
