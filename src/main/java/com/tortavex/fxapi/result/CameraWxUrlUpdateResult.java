/*
 * Carries the camera id, channel number and new live-stream URL echoed by the reply. The field
 * names differ from the reply keys caramid, videourl and caramno.
 */
package com.tortavex.fxapi.result;

/**
 * 摄像机通道微信直播地址更新结果 (100115 -> 100116: msg{caramid, videourl, caramno})
 */
public class CameraWxUrlUpdateResult extends Result {
    private String cameraId;
    private String url;
    private int no;

    public String getCameraId() {
        return cameraId;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getNo() {
        return no;
    }

    public void setNo(int no) {
        this.no = no;
    }
}
