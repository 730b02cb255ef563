/*
 * Package-private plan record with int premium and insured totals, a double rate and an array of
 * duty entries.
 */
package com.tortavex.fxapi.webapi.insurance;

class PlanInfo {	
	
    public String planCode;
    public String planName;
    public int totalActualPremium;
    public int totalInsuredAmount;
    public String isSharedMainPlanAmount;
    public String isMain;
    public double expectPremiumRate;
    
    public DutyInfo[] dutyInfoList;
    
}
