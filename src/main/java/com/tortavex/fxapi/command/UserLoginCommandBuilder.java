/*
 * Fluent builder for the login command, which sends mobile and password as a two-field JSON object
 * under CommandCode.LOGIN.
 */
package com.tortavex.fxapi.command;

import com.tortavex.core.util.StringUtils;

import static com.tortavex.core.util.StringUtils.jsonEscape;

public class UserLoginCommandBuilder extends CommandBuilder {

	private String mobile;
	private String password;

	public String getMobile() {
		return mobile;
	}

	public UserLoginCommandBuilder setMobile(String mobile) {
		this.mobile = mobile;
		return this;
	}

	public String getPassword() {
		return password;
	}

	public UserLoginCommandBuilder setPassword(String password) {
		this.password = password;
		return this;
	}

	@Override
	public String getContent() {
		// Both values go through jsonEscape and fill quoted %s slots of StringUtils.format, mobile
		// first and then password.
		return StringUtils.format("{\"mobile\":\"%s\",\"password\":\"%s\"}", jsonEscape(mobile), jsonEscape(password));
	}

	@Override
	public int getCode() {
		return CommandCode.LOGIN;
	}

}
