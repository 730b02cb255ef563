/*
 * Fluent builder for the SMS code request, which sends the mobile number and an integer type under
 * CommandCode.SMS_CODE_GET.
 */
package com.tortavex.fxapi.command;

import static com.tortavex.core.util.StringUtils.jsonEscape;

public class SmsCodeGetCommandBuilder extends CommandBuilder {

	private String mobile;
	private int type;

	public String getMobile() {
		return mobile;
	}

	public SmsCodeGetCommandBuilder setMobile(String mobile) {
		this.mobile = mobile;
		return this;
	}

	public int getType() {
		return type;
	}

	public SmsCodeGetCommandBuilder setType(int type) {
		this.type = type;
		return this;
	}

	@Override
	public String getContent() {
		// Formatting the int type with %s still yields its decimal text inside quotes, so type 2
		// becomes "type":"2".
		return String.format("{\"mobile\":\"%s\",\"type\":\"%s\"}", jsonEscape(mobile),
				type);
	}

	@Override
	public int getCode() {
		return CommandCode.SMS_CODE_GET;
	}

}
