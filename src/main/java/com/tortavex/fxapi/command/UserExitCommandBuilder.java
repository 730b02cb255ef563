package com.tortavex.fxapi.command;

/**
 * Request carrying only the mobile number of the user leaving.
 */
public class UserExitCommandBuilder extends CommandBuilder {

	private String mobile;

	public UserExitCommandBuilder setMobile(String mobile) {
		this.mobile = mobile;
		return this;
	}

	@Override
	public String getContent() {
		StringBuilder builder = new StringBuilder("{");
		// This is the only key, so no comma follows the value.
		builder.append("\"mobile\":\"").append(jsonEscape(mobile)).append("\"");
		builder.append("}");
		return builder.toString();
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
		return 300057;
	}

}
