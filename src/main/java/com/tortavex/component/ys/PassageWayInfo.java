package com.tortavex.component.ys;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 摄像机通道, one entry of a camera's PassWay JSON array (VideoDB binds it with fastjson).
 * Keys read: CameraNo, IsInUse (the entry's CameraName, VideoLevel and VideoUrl are not read).
 */
public class PassageWayInfo {

	@JSONField(name = "CameraNo")
	private int cameraNo;			//通道号
	@JSONField(name = "IsInUse")
	private int isInUse;			//是否启用，0 未启用

	public int getCameraNo() {
		return cameraNo;
	}

	public void setCameraNo(int cameraNo) {
		this.cameraNo = cameraNo;
	}

	public int getIsInUse() {
		return isInUse;
	}

	public void setIsInUse(int isInUse) {
		this.isInUse = isInUse;
	}
}
