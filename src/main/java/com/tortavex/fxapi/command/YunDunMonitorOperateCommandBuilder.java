/*
 * Fluent builder for the monitor operate command under CommandCode.YUN_DUN_MONITOR_OPERATE. It
 * sends a serial number, mobile, uid, a state, a send value and the monitor id as one flat JSON
 * object.
 */
package com.tortavex.fxapi.command;

import com.tortavex.core.util.StringUtils;

import static com.tortavex.core.util.StringUtils.jsonEscape;

public class YunDunMonitorOperateCommandBuilder extends CommandBuilder {

	private String uid;
	private String sn;
	private String monitorId;
	private String mobile;
	private int state;
	private int send;

	public String getSn() {
		return sn;
	}

	public YunDunMonitorOperateCommandBuilder setSn(String sn) {
		this.sn = sn;
		return this;
	}

	public int getState() {
		return state;
	}

	public YunDunMonitorOperateCommandBuilder setState(int state) {
		this.state = state;
		return this;
	}

	public String getMobile() {
		return mobile;
	}

	public YunDunMonitorOperateCommandBuilder setMobile(String mobile) {
		this.mobile = mobile;
		return this;
	}

	public int getSend() {
		return send;
	}

	public YunDunMonitorOperateCommandBuilder setSend(int send) {
		this.send = send;
		return this;
	}

	public String getUid() {
		return uid;
	}

	public YunDunMonitorOperateCommandBuilder setUid(String uid) {
		this.uid = uid;
		return this;
	}

	public String getMonitorId() {
		return monitorId;
	}

	public YunDunMonitorOperateCommandBuilder setMonitorId(String monitorId) {
		this.monitorId = monitorId;
		return this;
	}

	@Override
	public String getContent() {
		// String values use String.format with quoted %s after jsonEscape. state and send use
		// StringUtils.format with unquoted %d, so they are JSON numbers while every other value is
		// a string.
		StringBuilder builder = new StringBuilder("{");
		builder.append(String.format("\"sn\":\"%s\"", jsonEscape(sn)));
		builder.append(String.format(",\"mobile\":\"%s\"", jsonEscape(mobile)));
		builder.append(String.format(",\"uid\":\"%s\"", jsonEscape(uid)));
		builder.append(StringUtils.format(",\"state\":%d", state));
		// usertype is fixed to APP for every payload this builder makes.
		builder.append(String.format(",\"usertype\":\"%s\"", "APP"));
		builder.append(StringUtils.format(",\"send\":%d", send));
		// monitorId is written under the key id as the last pair, so any key added after it needs
		// a leading comma, as the others have.
		builder.append(String.format(",\"id\":\"%s\"", jsonEscape(monitorId)));
		builder.append("}");
		return builder.toString();
	}

	@Override
	public int getCode() {
		return CommandCode.YUN_DUN_MONITOR_OPERATE;
	}

}
