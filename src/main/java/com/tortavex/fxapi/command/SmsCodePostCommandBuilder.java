/*
 * Fluent builder that submits an SMS code along with its mobile number and an integer type under
 * CommandCode.SMS_CODE_POST.
 */
package com.tortavex.fxapi.command;

import static com.tortavex.core.util.StringUtils.jsonEscape;

public class SmsCodePostCommandBuilder extends CommandBuilder {

	private String mobile;
	private String code;
	private int type;

	public String getMobile() {
		return mobile;
	}

	public SmsCodePostCommandBuilder setMobile(String mobile) {
		this.mobile = mobile;
		return this;
	}

	public SmsCodePostCommandBuilder setCode(String code) {
		this.code = code;
		return this;
	}

	public int getType() {
		return type;
	}

	public SmsCodePostCommandBuilder setType(int type) {
		this.type = type;
		return this;
	}

	@Override
	public String getContent() {
		// mobile and code go through jsonEscape; type is an int formatted with %s, so type 1 is
		// written as the JSON string "1".
		return String.format("{\"mobile\":\"%s\",\"code\":\"%s\",\"type\":\"%s\"}", jsonEscape(mobile), jsonEscape(code), type);
	}

	@Override
	public int getCode() {
		return CommandCode.SMS_CODE_POST;
	}

}
