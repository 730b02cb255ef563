/*
 * Address given as province, city and country codes; each constructor chains back to the
 * no-argument one, so countryCode always starts as "CHN".
 */
package com.tortavex.fxapi.webapi.insurance;

/**
 * <pre>
 * 地址实体对象
 * 费用中心地址接口接受地址码，而非汉字
 * </pre>
 *
 */
public class Address {
	public Address() {
		this.countryCode = "CHN";// 国籍 China,暂时中国保险
	}
	public Address(String provinceCode) {
		this();
		this.provinceCode = provinceCode;
	}
	
	public Address(String provinceCode,String cityCode) {
		this(provinceCode);
		this.cityCode = cityCode;
	}
	/** 省code **/
	public String provinceCode;	
	/** 市code **/
	public String cityCode;	
	/** 国家code **/
	public String countryCode;	
}
