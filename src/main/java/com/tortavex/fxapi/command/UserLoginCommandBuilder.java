package com.tortavex.fxapi.command;

import com.tortavex.core.util.StringUtils;

/**
 * Login request with mobile and password as JSON string fields.
 */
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
		// Both values pass through jsonEscape, so a quote inside the password is sent as \" and
		// stays inside the string.
		return StringUtils.format("{\"mobile\":\"%s\",\"password\":\"%s\"}", jsonEscape(mobile), jsonEscape(password));
	}

	/**
	 * Escapes quotes, backslashes and control characters; null stays null.
	 */
	private static String jsonEscape(Object value) {
		if (value == null) {
			return null;
		}
		String text = value.toString();
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '"' || c == '\\') {
				out.append('\\').append(c);
			} else if (c < 0x20) {
				out.append(String.format("\\u%04x", (int) c));
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}

	@Override
	public int getCode() {
		return 300097;
	}

}
