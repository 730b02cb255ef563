/*
 * Outcome of an application request: error and result codes, messages and a payment URL.
 */
package com.tortavex.fxapi.webapi.insurance;

/**
 * <pre>
 * 申请结果类
 * </pre>
 *
 */
public class ApplyResult {
	public String errorCode;
	public String errorMsg;
	public String resultCode;
	public String resultMessage;	
	public String resultMsg;
	public String payUrl;
}
