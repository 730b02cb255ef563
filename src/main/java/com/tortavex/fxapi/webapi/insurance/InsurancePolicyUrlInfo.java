/*
 * Pairs an insurance id with a policy URL, both set once by the constructor.
 */
package com.tortavex.fxapi.webapi.insurance;

public class InsurancePolicyUrlInfo {

	public String insuranceId;
	public String policyUrl;
	
	public InsurancePolicyUrlInfo(String insuranceId, String policyUrl) {
		
		this.insuranceId = insuranceId;
		this.policyUrl = policyUrl;
	}
	
}
