package com.tortavex.fxapi.command;

/**
 * Sends a received SMS code back together with its mobile and type.
 */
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

	/**
	 * This field has no getter because getCode() already returns the command number.
	 */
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
		// type is quoted here too, so it arrives as a string.
		return String.format("{\"mobile\":\"%s\",\"code\":\"%s\",\"type\":\"%s\"}", jsonEscape(mobile), jsonEscape(code), type);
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
		return 300003;
	}

}
