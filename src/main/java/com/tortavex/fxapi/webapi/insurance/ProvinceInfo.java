/*
 * Pairs a region code with its name, both null until assigned.
 */
package com.tortavex.fxapi.webapi.insurance;

public class ProvinceInfo {
	
	public ProvinceInfo() {
			
	}

	public String provinceCode;	/*	行政区域代码	*/
    public String provinceName;	/*	行政区域名称	*/

}
