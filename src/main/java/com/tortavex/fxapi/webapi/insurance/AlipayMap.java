package com.tortavex.fxapi.webapi.insurance;

/**
 * <pre>
 * 支付宝二维码内容
 * </pre>
 *
 */
public class AlipayMap {
	/**
	 * Holds the QR code content that AlipayBill.toString prints.
	 */
	public String qrCode;
}
