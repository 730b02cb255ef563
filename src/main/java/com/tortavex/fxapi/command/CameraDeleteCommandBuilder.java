/*
 * Builds the content of a CAMERA_DELETE command, sending cameraId under the caramid key with
 * monitorId as mid, followed by the uid.
 */
package com.tortavex.fxapi.command;

public class CameraDeleteCommandBuilder extends CommandBuilder {
    private String cameraId;
    private String monitorId;
    private String uid;

    public String getCameraId() {
        return cameraId;
    }

    public CameraDeleteCommandBuilder setCameraId(String cameraId) {
        this.cameraId = cameraId;
        return this;
    }

    public String getMonitorId() {
        return monitorId;
    }

    public CameraDeleteCommandBuilder setMonitorId(String monitorId) {
        this.monitorId = monitorId;
        return this;
    }

    public String getUid() {
        return uid;
    }

    public CameraDeleteCommandBuilder setUid(String uid) {
        this.uid = uid;
        return this;
    }

    @Override
    public String getContent() {
        // String.format writes an unset field as null inside the quotes; e.g. only cameraId "c1"
        // set gives {"caramid":"c1","mid":"null","uid":"null"}.
        return String.format("{\"caramid\":\"%s\",\"mid\":\"%s\",\"uid\":\"%s\"}",
                cameraId, monitorId, uid);
    }

    @Override
    public int getCode() {
        return CommandCode.CAMERA_DELETE;
    }
}
