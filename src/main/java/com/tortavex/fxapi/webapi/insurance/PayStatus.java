/*
 * Holds payment status fields as public strings, amount included, and renders them as one
 * comma-separated line of key=value pairs.
 */
package com.tortavex.fxapi.webapi.insurance;

public class PayStatus {
	/**
	 * 支付状态 
	 * 
	 */
	public PayStatus() {
		
	}
	public String resultCode;
	public String resultMsg;
	public String cpcNoticeNo;
	public String frontNotifyUrl;
	/**
	 * Kept as text, so no numeric parsing or rounding happens here.
	 */
	public String amount;
	public String bankOrderNo;
	public String payerName;
	public String noticeStatus;
	public String payerBankAccount;
	public String productName;
	public String timePay;
	
	/**
	 * Appends fields in alphabetical order of their names, not in declaration order. Unset fields
	 * print as null, and a comma follows every pair except timePay.
	 */
	@Override
	public String toString() {
		
		StringBuilder s = new StringBuilder();
		
		s.append("amount=");
		s.append(amount);
		s.append(",");
		
		s.append("bankOrderNo=");
		s.append(bankOrderNo);
		s.append(",");
		
		s.append("cpcNoticeNo=");
		s.append(cpcNoticeNo);
		s.append(",");
		
		s.append("frontNotifyUrl=");
		s.append(frontNotifyUrl);
		s.append(",");
		
		s.append("noticeStatus=");
		s.append(noticeStatus);
		s.append(",");
			
		s.append("payerBankAccount=");
		s.append(payerBankAccount);
		s.append(",");
		
		s.append("payerName=");
		s.append(payerName);
		s.append(",");
		
		s.append("productName=");
		s.append(productName);
		s.append(",");
		
		s.append("resultCode=");
		s.append(resultCode);
		s.append(",");
		
		s.append("resultMsg=");
		s.append(resultMsg);
		s.append(",");

		s.append("timePay=");
		s.append(timePay);
		
		return s.toString();
	}
		
}
