/*
 * One city entry, tied to its province through provinceCode.
 */
package com.tortavex.fxapi.webapi.insurance;

public class CityInfo {
	public String cityCode;
	public String provinceCode;
	public String postCode;	
	public String cityName;
}
