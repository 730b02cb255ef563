/*
 * Builds the request for a monitor's options under CommandCode.YUN_DUN_MONITOR_OPTIONS_GET from a
 * serial number and a mobile number.
 */
package com.tortavex.fxapi.command;

import android.text.TextUtils;

import static com.tortavex.core.util.StringUtils.jsonEscape;

public class YunDunMonitorOptionsGetCommandBuilder extends CommandBuilder {

	private String sn;
	private String mobile;

	public String getSn() {
		return sn;
	}

	public YunDunMonitorOptionsGetCommandBuilder setSn(String sn) {
		this.sn = sn;
		return this;
	}

	public String getMobile() {
		return mobile;
	}

	public YunDunMonitorOptionsGetCommandBuilder setMobile(String mobile) {
		this.mobile = mobile;
		return this;
	}

	@Override
	public String getContent() {
		// TextUtils.isEmpty treats null and "" alike, so an unset or empty value throws
		// IllegalArgumentException before any JSON is formatted. sn is checked before mobile.
		if (TextUtils.isEmpty(sn))
			throw new IllegalArgumentException("wrong sn");
		if (TextUtils.isEmpty(mobile))
			throw new IllegalArgumentException("wrong mobile");
		return String
				.format("{\"sn\":\"%s\",\"mobile\":\"%s\",\"usertype\":\"%s\"}",
						jsonEscape(sn), jsonEscape(mobile), "APP");
	}

	@Override
	public int getCode() {
		return CommandCode.YUN_DUN_MONITOR_OPTIONS_GET;
	}

}
