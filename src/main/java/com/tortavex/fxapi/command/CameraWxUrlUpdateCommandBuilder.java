/*
 * Builds the content of a CAMERA_CHANNEL_WX_URL_UPDATE command that sets the video url of one
 * numbered channel of a camera.
 */
package com.tortavex.fxapi.command;

import com.tortavex.core.util.StringUtils;

public class CameraWxUrlUpdateCommandBuilder extends CommandBuilder {
    private String cameraId;
    private int cameraNo;
    private String videoUrl;

    public String getCameraId() {
        return cameraId;
    }

    public CameraWxUrlUpdateCommandBuilder setCameraId(String cameraId) {
        this.cameraId = cameraId;
        return this;
    }

    public int getCameraNo() {
        return cameraNo;
    }

    public CameraWxUrlUpdateCommandBuilder setCameraNo(int cameraNo) {
        this.cameraNo = cameraNo;
        return this;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public CameraWxUrlUpdateCommandBuilder setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
        return this;
    }

    @Override
    public String getContent() {
        // cameraId passes through StringUtils.filterSpecialCharacters and videoUrl is trimmed, so
        // videoUrl must be set before getContent runs or trim is called on null. cameraNo is
        // written by %d inside quotes.
        return String.format("{\"caramid\":\"%s\",\"caramno\":\"%d\",\"videourl\":\"%s\"}",
                StringUtils.filterSpecialCharacters(cameraId), cameraNo, videoUrl.trim());
    }

    @Override
    public int getCode() {
        return CommandCode.CAMERA_CHANNEL_WX_URL_UPDATE;
    }
}
