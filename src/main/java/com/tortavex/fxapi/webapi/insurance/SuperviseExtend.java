/*
 * Package-private record of four string fields, all null by default.
 */
package com.tortavex.fxapi.webapi.insurance;

class SuperviseExtend {
	
	public String certificateType;
	public String companyRelationType;
	public String id;
	public String name;
}
