/*
 * Fluent builder for the monitor control command, which sends a serial number, a mobile number, an
 * action type and its value under CommandCode.YUN_DUN_MONITOR_CONTROL.
 */
package com.tortavex.fxapi.command;

import static com.tortavex.core.util.StringUtils.jsonEscape;

public class YunDunMonitorControlCommandBuilder extends CommandBuilder {

	private String sn;
	private String mobile;
	private int actionType;
	private int actionValue;

	public YunDunMonitorControlCommandBuilder setSn(String sn) {
		this.sn = sn;
		return this;
	}

	public YunDunMonitorControlCommandBuilder setMobile(String mobile) {
		this.mobile = mobile;
		return this;
	}

	/**
	 * Despite its name, this setter stores actionType, which is written under the key action.
	 */
	public YunDunMonitorControlCommandBuilder setAction(int actionType) {
		this.actionType = actionType;
		return this;
	}

	public YunDunMonitorControlCommandBuilder setActionValue(int actionValue) {
		this.actionValue = actionValue;
		return this;
	}

	@Override
	public String getContent() {
		StringBuilder builder = new StringBuilder("{");
		builder.append("\"sn\":\"").append(jsonEscape(sn)).append("\",");
		builder.append("\"mobile\":\"").append(jsonEscape(mobile)).append("\",");
		// Both ints are quoted, so actionType 1 and actionValue 0 appear as "action":"1" and
		// "actionvalue":"0". usertype is always the literal APP.
		builder.append("\"action\":\"").append(actionType).append("\",");
		builder.append("\"actionvalue\":\"").append(actionValue).append("\",");
		builder.append("\"usertype\":\"").append("APP").append("\"");
		builder.append("}");
		return builder.toString();
	}

	@Override
	public int getCode() {
		return CommandCode.YUN_DUN_MONITOR_CONTROL;
	}

}
