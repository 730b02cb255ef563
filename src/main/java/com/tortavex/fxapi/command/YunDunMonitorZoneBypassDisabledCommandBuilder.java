/*
 * Fluent builder for the zone bypass disable command under
 * CommandCode.YUN_DUN_MONITOR_ZONE_BYPASS_DISABLED, which sends a serial number, an area id and
 * uid.
 */
package com.tortavex.fxapi.command;

import static com.tortavex.core.util.StringUtils.jsonEscape;

public class YunDunMonitorZoneBypassDisabledCommandBuilder extends CommandBuilder {

	private int areaId;
	private String sn;
	private String mobile;
	private String uid;

	public String getSn() {
		return sn;
	}

	public YunDunMonitorZoneBypassDisabledCommandBuilder setSn(String sn) {
		this.sn = sn;
		return this;
	}

	public int getAreaId() {
		return areaId;
	}

	public YunDunMonitorZoneBypassDisabledCommandBuilder setAreaId(int areaId) {
		this.areaId = areaId;
		return this;
	}

	public String getMobile() {
		return mobile;
	}

	public YunDunMonitorZoneBypassDisabledCommandBuilder setMobile(
			String mobile) {
		this.mobile = mobile;
		return this;
	}

	public String getUid() {
		return uid;
	}

	public YunDunMonitorZoneBypassDisabledCommandBuilder setUid(String uid) {
		this.uid = uid;
		return this;
	}

	@Override
	public String getContent() {
		// areaId is an int formatted with %d inside quotes, so areaId 3 becomes "areaid":"3".
		// usertype is always the literal APP, and sn and uid go through jsonEscape.
		return String
				.format("{\"sn\":\"%s\",\"areaid\":\"%d\",\"usertype\":\"%s\",\"uid\":\"%s\"}",
						jsonEscape(sn), areaId, "APP", jsonEscape(uid));
	}

	@Override
	public int getCode() {
		return CommandCode.YUN_DUN_MONITOR_ZONE_BYPASS_DISABLED;
	}

}
