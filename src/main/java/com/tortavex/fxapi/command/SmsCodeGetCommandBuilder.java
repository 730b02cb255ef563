package com.tortavex.fxapi.command;

/**
 * Requests an SMS code for a mobile number; type is passed through unchanged.
 */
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
		// type is an int formatted with %s inside quotes, so type 1 is sent as "type":"1".
		return String.format("{\"mobile\":\"%s\",\"type\":\"%s\"}", jsonEscape(mobile),
				type);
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
		return 300002;
	}

}
