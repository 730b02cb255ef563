/*
 * One attribute of an insurance duty, such as a compensation limit, with its amount and currency.
 */
package com.tortavex.fxapi.webapi.insurance;

class DutyAttributeInfo {
	public String id;
	/** 责任属性Code  赔付限额Code   **/
	public String dutyAttrCode;
	/** 责任属性value   赔付限额Value **/
	public String dutyAttrAmountValue;
	public double dutyAttrExtendRateValue;
	public String currencyCode;
}
