/*
 * Typed ArrayList of PlanInfo that starts empty, since the constructor adds nothing.
 */
package com.tortavex.fxapi.webapi.insurance;

import java.util.ArrayList;

class PlanInfoList extends ArrayList<PlanInfo>{

	public PlanInfoList() {
		
	}
	
}
