/*
 * Builds a fixed list of three SuperviseExtend entries each time it is constructed, so every
 * instance owns its own separate objects.
 */
package com.tortavex.fxapi.webapi.insurance;

import java.util.ArrayList;

class SuperviseExtendList extends ArrayList<SuperviseExtend>{
	
	public SuperviseExtendList() {
		
		// Entries are added with companyRelationType 1, then 2, then 3, which differs from the
		// order the variable names suggest. All three use certificateType 01.
		SuperviseExtend insurance_apply_extend_one = new SuperviseExtend();
		insurance_apply_extend_one.id = "BEE253B666F3487D9EB74935F143B863";
		insurance_apply_extend_one.certificateType = "01";
		insurance_apply_extend_one.companyRelationType = "1";
		this.add(insurance_apply_extend_one);
		
		SuperviseExtend insurance_apply_extend_three = new SuperviseExtend();
		insurance_apply_extend_three.id = "77BE225F3DED443188167CC449CBA316";
		
		insurance_apply_extend_three.certificateType = "01";
		insurance_apply_extend_three.companyRelationType = "2";
		// Only this second entry gets a name, and the other two keep name as null.
		insurance_apply_extend_three.name = "张三";
		this.add(insurance_apply_extend_three);	
		
		SuperviseExtend insurance_apply_extend_two = new SuperviseExtend();
		insurance_apply_extend_two.id = "412E43B1631543FE903AA73327029BED";		
		
		insurance_apply_extend_two.certificateType = "01";
		insurance_apply_extend_two.companyRelationType = "3";		
		
		this.add(insurance_apply_extend_two);		
		
	}
}
