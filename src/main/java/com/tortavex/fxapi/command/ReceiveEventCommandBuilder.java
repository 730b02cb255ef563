/*
 * Fluent builder for the command with code 300093, which reports a state for a user by writing
 * uid, mobile and state into one JSON object.
 */
package com.tortavex.fxapi.command;

import com.tortavex.core.util.StringUtils;

import static com.tortavex.core.util.StringUtils.jsonEscape;

public class ReceiveEventCommandBuilder extends CommandBuilder {

	private String uid;
	private String mobile;
	private int state;

	public String getUid() {
		return uid;
	}

	public ReceiveEventCommandBuilder setUid(String uid) {
		this.uid = uid;
		return this;
	}

	public String getMobile() {
		return mobile;
	}

	public ReceiveEventCommandBuilder setMobile(String mobile) {
		this.mobile = mobile;
		return this;
	}

	public int getState() {
		return state;
	}

	public ReceiveEventCommandBuilder setState(int state) {
		this.state = state;
		return this;
	}

	@Override
	public String getContent() {

		// The %d for state sits inside quotes, so it reaches the server as a JSON string rather
		// than a number; uid and mobile go through jsonEscape first.
		return StringUtils.format(
				"{\"uid\":\"%s\",\"mobile\":\"%s\",\"state\":\"%d\"}", jsonEscape(uid),
				jsonEscape(mobile), state);
	}

	@Override
	public int getCode() {
		return 300093;
	}

}
