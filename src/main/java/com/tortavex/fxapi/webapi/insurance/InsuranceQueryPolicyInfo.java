/*
 * Carries an apply policy number for a query. The constructor sets only that field and leaves
 * appId null.
 */
package com.tortavex.fxapi.webapi.insurance;

/**
 * 查询投保单支付状态
 *
 */

public class InsuranceQueryPolicyInfo {

	public String appId;
	public String applyPolicyNo;
	
	public InsuranceQueryPolicyInfo(String applyPolicyNo) {
		
		this.applyPolicyNo = applyPolicyNo;
	}

}
