/*
 * Describes one IoT card with its monitor, status, type and expiry. toString prints every field
 * except iccid.
 */
package com.tortavex.fxapi.webapi.iotcard;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Date;

public class IotcardInfo {

	public String monitorMobile;
	public String monitorName;

	public String monitorId;
	public int iotcardStatus;	//物联网卡状态
	public String statusDes;
	public int iotcardType;	//物联网卡类型
	public String typeDes;
	/**
	 * expireDate and expireStr are separate fields, and nothing here keeps them in step.
	 */
	public Date expireDate;	//过期日期
	public String expireStr;	//过期日期 String

	/**
	 * fastjson maps the JSON key ICCID to this field in both directions, so JSON input must use
	 * the upper-case key.
	 */
	@JSONField(name = "ICCID")
	public String iccid;
	
	@Override
	public String toString() {

		StringBuilder s = new StringBuilder();

		s.append("[monitorMobile]=");
		s.append(monitorMobile);
		s.append(",");
		
		s.append("[monitorName]=");
		s.append(monitorName);
		s.append(",");
		
		s.append("[monitorId]=");
		s.append(monitorId);
		s.append(",");
		
		s.append("[iotcardStatus]=");
		s.append(iotcardStatus);
		s.append(",");
		
		s.append("[statusDes]=");
		s.append(statusDes);
		s.append(",");
		
		s.append("[iotcardType]=");
		s.append(iotcardType);
		s.append(",");
		
		s.append("[typeDes]=");
		s.append(typeDes);
		s.append(",");
		
		s.append("[expireDate]=");
		// A Date prints in its default toString form, and a null date prints as null.
		s.append(expireDate);
		s.append(",");
		
		s.append("[expireStr]=");
		s.append(expireStr);

		return s.toString();
	}	
	
}
