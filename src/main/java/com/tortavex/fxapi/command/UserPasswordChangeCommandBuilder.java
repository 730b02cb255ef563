/*
 * Fluent builder for the password change command, which sends the mobile number with the old and
 * new passwords under CommandCode.PASSWORD_CHANGE.
 */
package com.tortavex.fxapi.command;

import static com.tortavex.core.util.StringUtils.jsonEscape;

public class UserPasswordChangeCommandBuilder extends CommandBuilder {

	private String mobile;
	private String oldPassword;
	private String newPassword;

	public String getMobile() {
		return mobile;
	}

	public UserPasswordChangeCommandBuilder setMobile(String mobile) {
		this.mobile = mobile;
		return this;
	}

	public String getOldPassword() {
		return oldPassword;
	}

	public UserPasswordChangeCommandBuilder setOldPassword(String oldPassword) {
		this.oldPassword = oldPassword;
		return this;
	}

	public String getNewPassword() {
		return newPassword;
	}

	public UserPasswordChangeCommandBuilder setNewPassword(String newPassword) {
		this.newPassword = newPassword;
		return this;
	}

	@Override
	public String getContent() {
		// The JSON is assembled piece by piece, and only the last pair, newpwd, omits its trailing
		// comma, so any key added after it needs a comma placed before it.
		StringBuilder builder = new StringBuilder();
		builder.append("{");
		// oldPassword and newPassword are written under the shorter keys oldpwd and newpwd, each
		// after jsonEscape.
		builder.append("\"mobile\":\"").append(jsonEscape(mobile)).append("\",");
		builder.append("\"oldpwd\":\"").append(jsonEscape(oldPassword)).append("\",");
		builder.append("\"newpwd\":\"").append(jsonEscape(newPassword)).append("\"");
		builder.append("}");

		return builder.toString();
	}

	@Override
	public int getCode() {
		return CommandCode.PASSWORD_CHANGE;
	}

}
