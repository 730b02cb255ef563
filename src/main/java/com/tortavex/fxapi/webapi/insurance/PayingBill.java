/*
 * Package-private holder for a bill amount as an int, 0 until assigned.
 */
package com.tortavex.fxapi.webapi.insurance;

class PayingBill {

	/**
	 * 待支付账单
	 */
	public PayingBill() {
		
	}
	
	public int billAmount;
}
