/*
 * One insurance duty: its code and name, premium totals, insured and maximum compensation amounts,
 * and its attributes.
 */
package com.tortavex.fxapi.webapi.insurance;

class DutyInfo {
	public String id;
	/** 保险责任名 **/
	public String dutyName;
	/** 保险责任code **/
	public String dutyCode;
	public double totalStandardPremium;
	public double totalAgreePremium;
	public double totalActualPremium;
	public int totalInsuredAmount;
	public int totalCompensationMaxAmount;
	public DutyAttributeInfo[] dutyAttributeInfoList;
}
