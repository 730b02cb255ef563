/*
 * Carries the camera id, channel number and new linkage switch echoed by the reply. The reply's
 * state is held as the boolean enable, read through getEnable rather than isEnable.
 */
package com.tortavex.fxapi.result;

/**
 * 摄像机通道联动设置结果 (100117 -> 100118: msg{cameraid, camerano, state})
 */
public class CameraLinkageUpdateResult extends Result {
    private String cameraId;
    private int cameraNo;
    private boolean enable;

    public String getCameraId() {
        return cameraId;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public int getCameraNo() {
        return cameraNo;
    }

    public void setCameraNo(int cameraNo) {
        this.cameraNo = cameraNo;
    }

    public boolean getEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
