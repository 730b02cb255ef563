package com.tortavex.fxapi.webapi.insurance;

public class InsuranceBeneficaryInfo {

	/** 是否与投保人信息一致 true-与被保人一致，false或为空-不一致 **/
	public boolean sameAsApplicantInfo;
	/** 联系人电话 **/
	public String mobileTelephone;
	/** 证件号码 **/
	public String certificateNo;
	/** 姓名 **/
	public String name;
	/** 性别(1-男 0-女) **/
	public String sexCode;
	/** 地址 **/
	public String address;
	/** 生日 **/
	public String birthday;
	/** 电子邮箱 **/
	public String email;
	/** 证件类型 **/
	public String certificateType;
	/** 人员类型(0-企业，1-个人) **/
	public String personnelType;

	/**
	 * The defaults describe an individual who differs from the applicant.
	 */
	public InsuranceBeneficaryInfo() {
	    //个人
	    this.personnelType = "1";
	    //证件类型 00-身份证 01-军官证  02-护照
	    this.certificateType = "01";
		//生日 必填
		this.birthday = null;
		//邮箱 必填
		this.email = "";
		//与投保人信息不一致
		this.sameAsApplicantInfo = false;
		
		//动态配置邮箱、平安电话号
	}
}
