/*
 * Holds a card's monitor details, status, type, expiry and price, and prints every field as
 * bracketed [name]=value pairs.
 */
package com.tortavex.fxapi.webapi.iotcard;

import java.util.Date;

public class IotcardRecharge {

	public String monitorMobile;
	public String monitorName;

	public int iotcardStatus;	//物联网卡状态
	
	public int iotcardType;	//物联网卡类型

	public Date expireDate;	//过期日期
	public String expireStr;	//过期日期 String
	/**
	 * A double, so it prints with a decimal point, such as 20.0.
	 */
	public double price;

	@Override
	public String toString() {

		StringBuilder s = new StringBuilder();

		s.append("[monitorMobile]=");
		s.append(monitorMobile);
		s.append(",");
		
		s.append("[monitorName]=");
		s.append(monitorName);
		s.append(",");
				
		s.append("[iotcardStatus]=");
		s.append(iotcardStatus);
		s.append(",");
					
		s.append("[iotcardType]=");
		s.append(iotcardType);
		s.append(",");
		
		// price is printed between the type and the expiry fields rather than in declaration
		// order.
		s.append("[price]=");
		s.append(price);
		s.append(",");
		
		s.append("[expireDate]=");
		s.append(expireDate);
		s.append(",");
		
		s.append("[expireStr]=");
		s.append(expireStr);

		return s.toString();
	}

}
