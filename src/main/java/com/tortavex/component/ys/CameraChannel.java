package com.tortavex.component.ys;

import java.io.Serializable;

/**
 * 摄像机通道, as shown and edited on the camera screens (Camera.getChannels, YsApi.getChannels).
 * Passed between screens as a Serializable extra.
 */
public class CameraChannel implements Serializable {

    /**
     * 通道id ("" for channels read from the device)
     */
    private String id;
    /**
     * 通道号
     */
    private int no;
    /**
     * 通道名称
     */
    private String name;
    /**
     * 视频质量
     */
    private int level;
    /**
     * 报警联动, 1 on / 0 off (IsInUse)
     */
    private int linkage;
    /**
     * 直播地址 (微信)
     */
    private String url;
    /**
     * 设备序列号
     */
    private String deviceSn;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getNo() {
        return no;
    }

    public void setNo(int no) {
        this.no = no;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLinkage() {
        return linkage;
    }

    public void setLinkage(int linkage) {
        this.linkage = linkage;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }
}
