/*
 * Bean pairing a device SN with a comma-separated SN list, a phone count, a phone-number list and
 * a success flag. phoneNumberCount is a separate field: setPhoneNumbers does not update it, so the
 * count and the list size can differ.
 */
package com.tortavex.fxapi.model;

import java.util.ArrayList;

public class DevicePhoneNumber {
	private String sn;
	private String alarmDeviceSn;//营救设备ID列表(设备SN之间使用','分割)
	private int phoneNumberCount; //营救手机个数
	private ArrayList<String> phoneNumbers;
	private boolean isSuccess;

	public ArrayList<String> getPhoneNumbers() {
		return phoneNumbers;
	}

	public void setPhoneNumbers(ArrayList<String> phoneNumbers) {
		this.phoneNumbers = phoneNumbers;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getAlarmDeviceSn() {
		return alarmDeviceSn;
	}

	public void setAlarmDeviceSn(String alarmDeviceSn) {
		this.alarmDeviceSn = alarmDeviceSn;
	}

	public int getPhoneNumberCount() {
		return phoneNumberCount;
	}

	public void setPhoneNumberCount(int phoneNumberCount) {
		this.phoneNumberCount = phoneNumberCount;
	}

	public boolean isSuccess() {
		return isSuccess;
	}

	public void setSuccess(boolean success) {
		isSuccess = success;
	}
}
