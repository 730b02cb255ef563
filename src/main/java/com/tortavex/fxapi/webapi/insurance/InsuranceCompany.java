/*
 * Maps each insurer code constant to its Chinese display name.
 */
package com.tortavex.fxapi.webapi.insurance;

public class InsuranceCompany {
	public static final String PING_AN = "PingAn";
	public static final String CHINA_PEOPLE = "ChinaPeople";
	public static final String CHINA_LIFE = "ChinaLife";
	
	/**
	 * A string switch compares by equality, so an unknown code returns "未知", while a null code
	 * throws NullPointerException.
	 */
	public static String getCompanyName(String companyCode) {	
		switch(companyCode) {
		case PING_AN:
			return "中国平安";
		case CHINA_PEOPLE:
			return "中国人保";
		case CHINA_LIFE:
			return "中国人寿";
		default:
			return "未知";
		}
	}
}
