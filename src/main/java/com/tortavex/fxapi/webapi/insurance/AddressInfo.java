/*
 * Serializable holder for province and city lists, with integer constants labelling the province,
 * city and county levels.
 */
package com.tortavex.fxapi.webapi.insurance;

import java.io.Serializable;
import java.util.ArrayList;

public class AddressInfo implements Serializable {	

	public static final int PROVINCE = 1001;// 全部省
	public static final int CITY = 1002;// 省对应的市，省码可以选择
	public static final int COUNTY = 1003;// 对应县，市配置部分，省市项选

	/**
	 * Both lists start empty rather than null.
	 */
	public ArrayList<ProvinceInfo> proviceList = new ArrayList<>();// 全部省
	public ArrayList<CityInfo> cityList = new ArrayList<>();// 省对应的市，省码可以选择
}
