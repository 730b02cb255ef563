/*
 * Builds the exit command for CommandCode.EXIT, whose JSON payload holds only the mobile number
 * after it passes through jsonEscape.
 */
package com.tortavex.fxapi.command;

import static com.tortavex.core.util.StringUtils.jsonEscape;

public class UserExitCommandBuilder extends CommandBuilder {

	private String mobile;

	public UserExitCommandBuilder setMobile(String mobile) {
		this.mobile = mobile;
		return this;
	}

	@Override
	public String getContent() {
		StringBuilder builder = new StringBuilder("{");
		builder.append("\"mobile\":\"").append(jsonEscape(mobile)).append("\"");
		builder.append("}");
		return builder.toString();
	}

	@Override
	public int getCode() {
		return CommandCode.EXIT;
	}

}
