/*
 * Holds four policy identifiers for one insurance record. The constructor sets all four, and
 * nothing here checks them for null.
 */
package com.tortavex.fxapi.webapi.insurance;

public class InsurancePolicyNo {

	public String insuranceId;
	public String applyPolicyNo;
	public String validateCode;
	public String policyNo;
	
	public InsurancePolicyNo(String insuranceId, String applyPolicyNo, String validateCode, String policyNo) {

		this.insuranceId = insuranceId;
		this.applyPolicyNo = applyPolicyNo;
		this.validateCode = validateCode;
		this.policyNo = policyNo;
	}
	
	
}
