/*
 * Records whether a card number can be recharged and at what price, through bean getters and
 * setters. isCanRecharge is the boolean getter for canRecharge.
 */
package com.tortavex.fxapi.webapi.iotcard;

public class IotcardRechargeCheck{

	private String cardNum;
	private boolean canRecharge;
	private double price;
	
	public String getCardNum() {
		return cardNum;
	}
	public void setCardNum(String cardNum) {
		this.cardNum = cardNum;
	}
	public boolean isCanRecharge() {
		return canRecharge;
	}
	public void setCanRecharge(boolean canRecharge) {
		this.canRecharge = canRecharge;
	}
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	
}
