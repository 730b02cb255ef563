package com.tortavex.fxapi.model;

/**
 * 通道信息
 */
public class PassWay {
    public String cameraId;//相机ID
    public String cameraName;//相机名称
    public int videoLevel;//视频质量
    public String videoUrl;//视频URL
    /**
     * An int flag rather than a boolean.
     */
    public int inInUse;//是否在使用
    public String cameraNo;//相机编号
}
