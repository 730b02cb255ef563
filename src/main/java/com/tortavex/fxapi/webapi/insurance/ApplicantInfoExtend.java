/*
 * Extra applicant fields, which the constructor presets to a fixed id and marital status "10".
 */
package com.tortavex.fxapi.webapi.insurance;

class ApplicantInfoExtend {// {"id":"4CB5C3B3A1BB4FE39F4E091DE88D6017","maritalStatus":"10"}
	public ApplicantInfoExtend() {
		this.id = "4CB5C3B3A1BB4FE39F4E091DE88D6017";// 暂时写死不变
		this.maritalStatus = "10";// 10-未婚 	
	}
	public String id;	
	public String maritalStatus;
}
