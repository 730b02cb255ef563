/*
 * Serialises a MonitorOptions object, plus the uid, monitor id and mobile held by the builder,
 * into the payload for CommandCode.YUN_DUN_MONITOR_OPTIONS_SET. The outer object carries uid, the
 * serial number taken from options.sn, the id and a priority, while the settings themselves sit in
 * a nested msg object. getContent reads options field by field, so options has to be set before
 * the payload is built.
 */
package com.tortavex.fxapi.command;

import com.tortavex.core.util.StringUtils;
import com.tortavex.fxapi.model.MonitorOptions;

import static com.tortavex.core.util.StringUtils.jsonEscape;

public class YunDunMonitorOptionsSetCommandBuilder extends CommandBuilder {

	private String uid;
	private String monitorId;
	private String mobile;
	private MonitorOptions options;

	public MonitorOptions getOptions() {
		return options;
	}

	public YunDunMonitorOptionsSetCommandBuilder setOptions(
			MonitorOptions options) {
		this.options = options;
		return this;
	}

	public String getMobile() {
		return mobile;
	}

	public YunDunMonitorOptionsSetCommandBuilder setMobile(String mobile) {
		this.mobile = mobile;
		return this;
	}

	public String getUid() {
		return uid;
	}

	public YunDunMonitorOptionsSetCommandBuilder setUid(String uid) {
		this.uid = uid;
		return this;
	}

	public String getMonitorId() {
		return monitorId;
	}

	public YunDunMonitorOptionsSetCommandBuilder setMonitorId(String monitorId) {
		this.monitorId = monitorId;
		return this;
	}

	@Override
	public String getContent() {
		// Key order and nesting are fixed by the appends below: the first closing brace ends msg
		// and the second ends the outer object.
		StringBuilder builder = new StringBuilder("{");
		builder.append(StringUtils.format("\"uid\":\"%s\"", jsonEscape(uid)));
		builder.append(StringUtils.format(",\"SN\":\"%s\"", jsonEscape(options.sn)));
		builder.append(StringUtils.format(",\"id\":\"%s\"", jsonEscape(monitorId)));
		// priority is formatted with %d inside quotes and reaches the server as a string, while
		// the numeric settings in msg use unquoted %d and stay JSON numbers.
		builder.append(StringUtils.format(",\"priority\":\"%d\"", options.priority));
		builder.append(",\"msg\":{");
		builder.append(StringUtils.format("\"UserMobile\":\"%s\"", jsonEscape(mobile)));
		builder.append(StringUtils.format(",\"UserType\":\"%s\"", "APP"));
		builder.append(StringUtils.format(
				",\"AlarmResponse\":%d", options.alarmResponse));
		builder.append(StringUtils.format(",\"PGM1\":%d", options.pgm1));
		builder.append(StringUtils.format(",\"PGM2\":%d", options.pgm2));
		builder.append(StringUtils.format(",\"PGM1Name\":\"%s\"", jsonEscape(options.pgm1Name)));
		builder.append(StringUtils.format(",\"PGM2Name\":\"%s\"", jsonEscape(options.pgm2Name)));
		// Some keys do not match the field names: checkAc goes to CheckPower and armingTips goes
		// to DisArming.
		builder.append(StringUtils.format(",\"CheckPower\":%d", options.checkAc));
		builder.append(StringUtils.format(",\"CheckBattary\":%d", options.checkBattary));
		builder.append(StringUtils.format(",\"AlarmOut\":%d", options.alarmOut));
		builder.append(StringUtils.format(",\"HornVoice\":%d", options.hornVoice));
		builder.append(StringUtils.format(",\"LedOut\":%d", options.ledOut));
		builder.append(StringUtils.format(",\"DisArming\":%d", options.armingTips));
		// The enable flags pair arming1Enable with AutoArmingTimeEnable and arming2Enable with
		// AutoArmingTime1Enable, and the disarming flags pair the same way.
		builder.append(StringUtils.format(",\"AutoArmingTimeEnable\":%d", options.arming1Enable));
		builder.append(StringUtils.format(",\"AutoArmingTime1Enable\":%d", options.arming2Enable));
		builder.append(StringUtils.format(",\"AutoDisArmingTimeEnable\":%d", options.disarming1Enable));
		builder.append(StringUtils.format(",\"AutoDisArmingTime1Enable\":%d", options.disarming2Enable));
		// Each time string is made non-null with null2Empty before jsonEscape, so an unset time is
		// written as an empty string.
		builder.append(StringUtils.format(",\"AutoArmingTime\":\"%s\"", jsonEscape(StringUtils.null2Empty(options.arming1Time))));
		builder.append(StringUtils.format(",\"AutoArmingTime1\":\"%s\"", jsonEscape(StringUtils.null2Empty(options.arming2Time))));
		builder.append(StringUtils.format(",\"AutoDisArmingTime\":\"%s\"", jsonEscape(StringUtils.null2Empty(options.disarming1Time))));
		builder.append(StringUtils.format(",\"AutoDisArmingTime1\":\"%s\"", jsonEscape(StringUtils.null2Empty(options.disarming2Time))));
		builder.append("}");
		builder.append("}");
		return builder.toString();
	}

	@Override
	public int getCode() {
		return CommandCode.YUN_DUN_MONITOR_OPTIONS_SET;
	}

}
