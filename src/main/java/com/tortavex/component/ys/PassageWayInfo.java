package com.tortavex.component.ys;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 摄像机通道, one entry of a camera's PassWay JSON array (VideoDB binds it with fastjson).
 * Keys: CameraNo, CameraName, VideoLevel, IsInUse, VideoUrl.
 */
public class PassageWayInfo {

	@JSONField(name = "CameraNo")
	private int cameraNo;			//通道号
	@JSONField(name = "CameraName")
	private String cameraName;		//通道名称
	@JSONField(name = "VideoLevel")
	private int videoLevel;			//视频质量
	@JSONField(name = "IsInUse")
	private int isInUse;			//是否启用，0 未启用
	@JSONField(name = "VideoUrl")
	private String videoUrl;		//直播地址

	public int getCameraNo() {
		return cameraNo;
	}

	public void setCameraNo(int cameraNo) {
		this.cameraNo = cameraNo;
	}

	public String getCameraName() {
		return cameraName;
	}

	public void setCameraName(String cameraName) {
		this.cameraName = cameraName;
	}

	public int getVideoLevel() {
		return videoLevel;
	}

	public void setVideoLevel(int videoLevel) {
		this.videoLevel = videoLevel;
	}

	public int getIsInUse() {
		return isInUse;
	}

	public void setIsInUse(int isInUse) {
		this.isInUse = isInUse;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
}
