/*
 * Holds one card's traffic figures and dates and renders them as bracketed [name]=value pairs
 * separated by commas.
 */
package com.tortavex.fxapi.webapi.iotcard;

public class IotcardFlow {

	public String iccid;
	
	public String sim;
	
	public String status;	//卡状态
	
	/**
	 * The three traffic figures are doubles that default to 0.0 and print with a decimal point,
	 * for example 100.0.
	 */
	public double total;	//月套餐流量
	
	public double left;		//剩余流量
	public double used;		//已用流量
	
	public String activeDate;	//激活时间
	public String expireDate;	//过期时间
	
	@Override
	public String toString() {

		StringBuilder s = new StringBuilder();
		
		s.append("[iccid]=");
		s.append(iccid);
		s.append(",");
		
		s.append("[sim]=");
		s.append(sim);
		s.append(",");
		
		s.append("[status]=");
		s.append(status);
		s.append(",");
			
		s.append("[total]=");
		s.append(total);
		s.append(",");
		
		s.append("[left]=");
		s.append(left);
		s.append(",");
		
		s.append("[used]=");
		s.append(used);
		s.append(",");
			
		s.append("[activeDate]=");
		s.append(activeDate);
		s.append(",");
		
		s.append("[expireDate]=");
		s.append(expireDate);
		
		return s.toString();
	}
}
