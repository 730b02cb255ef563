/*
 * Groups a notice number, a pay session id and an insurance id, all assigned by the single
 * constructor.
 */
package com.tortavex.fxapi.webapi.insurance;

public class InsuranceSession {

	public String cpcNoticeNo;
	public String paySessionId;
	public String insuranceId;
	
	public InsuranceSession(String cpcNoticeNo, String paySessionId, String insuranceId)
	{
		this.cpcNoticeNo = cpcNoticeNo;
		this.paySessionId = paySessionId;
		this.insuranceId = insuranceId;
	}
	
}
