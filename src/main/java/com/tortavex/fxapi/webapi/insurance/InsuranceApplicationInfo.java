package com.tortavex.fxapi.webapi.insurance;

public class InsuranceApplicationInfo {
	/**
	 * The defaults describe one enterprise applicant. email and mobileTelephone are not set here
	 * and stay null until a caller fills them.
	 */
	public InsuranceApplicationInfo() {	
		this.name = "示例公司";
		this.personnelType = "0";// 投保人员类型：0-被保人员为企业 1-被保人员为个人身份
		this.certificateType = "03";// 证件类型：00-身份证 01-军官证  02-护照
		this.certificateNo = "000000000000000000";
		this.sexCode = "";// 性别：1-男 0-女
		this.birthday = "";// 生日
		this.address = "示例市示例区示例路1号";
		this.invoicePrintType = "00";// 发票类型：00-不出具保费发票电子版]
		this.taxpayerCertificateNo = "";//纳税人识别号
		
		this.applicantInfoExtend = new ApplicantInfoExtend();
		this.id = "8C7D67A0E9A142108A7F34CC3F8EA660";//暂时写死,不变
		this.industryCode = "I";//行业code 0-05行业代码表
		this.personnelAttribute = "1";//人员性质：1-在岗工；2-退休
		// Exactly one SuperviseInfo is created, so the list has length one unless it is replaced.
		this.superviseInfoList = new SuperviseInfo[1];
		this.superviseInfoList[0] = new SuperviseInfo();//每次报一件
	}
	
	/** 邮箱 **/
	public String email;
	/** 投保邮箱手机号 **/
	public String mobileTelephone;
	/** 投保人员类型：0-被保人员为企业 1-被保人员为个人身份 **/	
	public String personnelType;
	/** 投保人证件类型 **/
	public String certificateType;
	public String certificateNo;
	public String name;
	public String sexCode;
	public String birthday;
	public String address;	
	/**	发票类型 30-保费和服务费电子版	20-不出具保费发票,仅出具服务费电子发票 00-不出具保费发票电子版]     **/
	public String invoicePrintType;
	//纳税人识别号
	public String taxpayerCertificateNo;	
	public ApplicantInfoExtend applicantInfoExtend;
	/** 投保标的信息 **/
	public String id;
	/** 行业code 0-05行业代码表 **/
	public String industryCode;
	/** 人员性质：1-在岗工；2-退休 **/
	public String personnelAttribute;
	/** 可以包含若干个被保人（多于一件才发送这个信息,多件投保客户可选可不选是否全部作为投保对象 **/
	public SuperviseInfo superviseInfoList[];

}
