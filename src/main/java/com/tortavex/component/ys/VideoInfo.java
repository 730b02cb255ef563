/*
 * Plain holder for one monitored device's connection data: serial number, password, stream type,
 * vendor and monitor id, plus a list of PassageWayInfo entries.
 */
package com.tortavex.component.ys;

import java.util.ArrayList;
import java.util.List;

public class VideoInfo {
	
	//设备序列号
	private String serialNumberID;
	//设备密码
	private String passWord;
	//视频图像，是主码流还是子码流
	private String videoType;
	//厂家
	private String company;
	//监控ID
	private String monitorID;
	//监控点
	private List<PassageWayInfo> passageWayList=new ArrayList<PassageWayInfo>();

	public String getSerialNumberID() {
		return serialNumberID;
	}
	public void setSerialNumberID(String serialNumberID) {
		this.serialNumberID = serialNumberID;
	}
	
	public String getPassWord() {
		return passWord;
	}
	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}
	public String getVideoType() {
		return videoType;
	}
	public void setVideoType(String videoType) {
		this.videoType = videoType;
	}
	public String getCompany() {
		return company;
	}
	public void setCompany(String company) {
		this.company = company;
	}
	public String getMonitorID() {
		return monitorID;
	}
	public void setMonitorID(String monitorID) {
		this.monitorID = monitorID;
	}
	/**
	 * Returns the live list rather than a copy, so callers that add to it change this object; it
	 * starts empty, so it is null only after a null is set.
	 */
	public List<PassageWayInfo> getPassageWayList() {
		return passageWayList;
	}
	public void setPassageWayList(List<PassageWayInfo> passageWayList) {
		this.passageWayList = passageWayList;
	}
}
