package com.tortavex.component.ys;

import java.util.List;

/**
 * One group of local captures/records: one channel of one device, one time folder.
 * type is 0 for captures and any other value for records, as in CaptureRecordFileInfo.
 */
public class CaptureRecordListInfo {

	private String cameraName;		//设备名称
	private int cameraNo;			//通道号
	private int type = 0;
	private String time;			//时间文件夹名
	private List<CaptureRecordFileInfo> captureRecordList;

	public String getCameraName() {
		return cameraName;
	}

	public void setCameraName(String cameraName) {
		this.cameraName = cameraName;
	}

	public int getCameraNo() {
		return cameraNo;
	}

	public void setCameraNo(int cameraNo) {
		this.cameraNo = cameraNo;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public List<CaptureRecordFileInfo> getCaptureRecordList() {
		return captureRecordList;
	}

	public void setCaptureRecordList(List<CaptureRecordFileInfo> captureRecordList) {
		this.captureRecordList = captureRecordList;
	}
}
