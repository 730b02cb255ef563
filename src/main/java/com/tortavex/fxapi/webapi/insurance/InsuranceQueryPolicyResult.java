package com.tortavex.fxapi.webapi.insurance;

/**
 * resultCode and resultMessage sit at the top level, while policyNo and validateCode are nested
 * under result.
 */
public class InsuranceQueryPolicyResult {

	public String resultCode;
	public String resultMessage;
	public String applyPolicyNo;
	
	public static class InsuranceQueryPolicyData {
	
		public String policyNo;
		public String validateCode;		
	}
	
	public InsuranceQueryPolicyData result;
	
	/**
	 * Reads result.policyNo and result.validateCode when result is present; otherwise both
	 * print as null. applyPolicyNo is not included.
	 */
	@Override
	public String toString() {

		StringBuilder s = new StringBuilder();
		
		s.append("resultCode=");
		s.append(resultCode);
		s.append(",resultMessage=");
		s.append(resultMessage);
		s.append(",policyNo=");
		s.append(result == null ? null : result.policyNo);
		s.append(",validateCode=");
		s.append(result == null ? null : result.validateCode);
		
		return s.toString();
	}		
	
}
