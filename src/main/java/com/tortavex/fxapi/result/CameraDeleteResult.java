/*
 * Response for deleting a camera from a monitor, giving the camera and monitor identifiers through
 * getters and setters; both stay null until set.
 */
package com.tortavex.fxapi.result;

/**
 * 	删除Monitor下的某个摄像头的视频View
 */
public class CameraDeleteResult extends Result {
    /**
     * cameraId : 111
     * monitorId : 111
     */

    private String cameraId;
    private String monitorId;

    public String getCameraId() {
        return cameraId;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public String getMonitorId() {
        return monitorId;
    }

    public void setMonitorId(String monitorId) {
        this.monitorId = monitorId;
    }
}
