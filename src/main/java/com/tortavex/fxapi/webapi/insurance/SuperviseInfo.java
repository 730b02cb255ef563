/*
 * Package-private record whose constructor fills in fixed string values. Its list field already
 * holds the three entries that SuperviseExtendList adds.
 */
package com.tortavex.fxapi.webapi.insurance;

class SuperviseInfo {
	
	public SuperviseInfo() {
	 	
	 	businessScope = "一般经营项目:计算机软件设计、计算机技术咨询、企业管理咨询;批发兼零售:电子产品、计算机及辅助设备。";	 	
	 	creditOrgCode = "592410803";
	 	id = "06D979F0CEDC44F38CA4FA70BC23CF47";
	 	otherCertificateNo = "914101045924108032";
	 	personType = "0";
	 	registrationNo = "410104000051500";
	 	
	
	}
	
	public String businessScope;
	public String creditOrgCode;
	public String id;
	public String otherCertificateNo;
	public String personType;
	public String registrationNo;
	
	/**
	 * Field initializers run before the constructor body, so this list is filled by the time
	 * construction finishes.
	 */
	public SuperviseExtendList superviseExtendList = new SuperviseExtendList();
	
}
