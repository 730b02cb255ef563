/*
 * Reply to a QR-code payment request: error and result codes, a notice number, the bill, and a map
 * carrying the QR content.
 */
package com.tortavex.fxapi.webapi.insurance;

/**
 * <pre>
 * 支付宝扫码 账单实体类
 * </pre>
 *
 */
public class AlipayBill {

	public String errorCode;
	public String errorMsg;
	public String resultCode;
	public String resultMsg;
	/** 单号 **/
	public String cpcNoticeNo;
	public PayingBill payingBill;
	public AlipayMap paramMap;
	
	/**
	 * Builds a one-line log string; of the nested objects only billAmount and qrCode are printed,
	 * and a null object prints as empty.
	 */
	public String toString() {
		StringBuilder sbResult = new StringBuilder();
		sbResult.append("[errorCode]=").append(errorCode);
		sbResult.append(",[errorMsg]=").append(errorMsg);		
		sbResult.append(",[resultCode]=").append(resultCode);	
		sbResult.append(",[resultMsg]=").append(resultMsg);	

		sbResult.append(",[cpcNoticeNo]=").append(cpcNoticeNo);
		sbResult.append(",[payingBill]=").append(payingBill==null?"":payingBill.billAmount);
		sbResult.append(",[paramMap]=").append(paramMap==null?"":paramMap.qrCode);
		return sbResult.toString();
	}
	
}
