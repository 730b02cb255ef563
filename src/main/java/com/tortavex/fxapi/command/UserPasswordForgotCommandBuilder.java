/*
 * Fluent builder for the forgotten-password command, which sends the mobile number and a password
 * under CommandCode.PASSWORD_FORGOT.
 */
package com.tortavex.fxapi.command;

import static com.tortavex.core.util.StringUtils.jsonEscape;

public class UserPasswordForgotCommandBuilder extends CommandBuilder {

	private String mobile;
	private String password;

	public String getMobile() {
		return mobile;
	}

	public UserPasswordForgotCommandBuilder setMobile(String mobile) {
		this.mobile = mobile;
		return this;
	}

	public String getPassword() {
		return password;
	}

	public UserPasswordForgotCommandBuilder setPassword(String password) {
		this.password = password;
		return this;
	}

	@Override
	public String getContent() {
		// Uses String.format with two quoted %s slots; both values pass through jsonEscape first.
		return String.format("{\"mobile\":\"%s\",\"password\":\"%s\"}", jsonEscape(mobile), jsonEscape(password));
	}

	@Override
	public int getCode() {
		return CommandCode.PASSWORD_FORGOT;
	}

}
