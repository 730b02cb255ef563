/*
 * Fluent builder for the settings update under CommandCode.YS_SETTING_UPDATE, carrying uid,
 * account, password, app key and secret key. Each setter runs its value through
 * StringUtils.filterSpecialCharacters on assignment, so the getters return filtered values.
 * getContent writes those stored values straight into the JSON.
 */
package com.tortavex.fxapi.command;

import com.tortavex.core.Ensure;
import com.tortavex.core.util.StringUtils;

public class YsSettingUpdateCommandBuilder extends CommandBuilder {

	private String uid;
	private String account;
	private String password;
	private String appKey;
	private String secretKey;

	public String getUid() {
		return uid;
	}

	public YsSettingUpdateCommandBuilder setUid(String uid) {
		// Filtering happens here and not in getContent, so a stored value is not filtered again
		// however often the payload is built.
		this.uid = StringUtils.filterSpecialCharacters(uid);
		return this;
	}

	public String getAccount() {
		return account;
	}

	public YsSettingUpdateCommandBuilder setAccount(String account) {
		this.account = StringUtils.filterSpecialCharacters(account);
		return this;
	}

	public String getPassword() {
		return password;
	}

	public YsSettingUpdateCommandBuilder setPassword(String password) {
		this.password = StringUtils.filterSpecialCharacters(password);
		return this;
	}

	public String getAppKey() {
		return appKey;
	}

	public YsSettingUpdateCommandBuilder setAppKey(String appKey) {
		this.appKey = StringUtils.filterSpecialCharacters(appKey);
		return this;
	}

	public String getSecretKey() {
		return secretKey;
	}

	public YsSettingUpdateCommandBuilder setSecretKey(String secretKey) {
		this.secretKey = StringUtils.filterSpecialCharacters(secretKey);
		return this;
	}

	@Override
	public String getContent() {
		// Only uid is checked with Ensure.isNotEmpty. Any other field left unset reaches
		// StringBuilder.append as a null String, which writes the text null between the quotes.
		Ensure.isNotEmpty(this.uid, "缺少参数uid");
		return new StringBuilder("{")
				.append("\"uid\":\"").append(uid).append("\",")
				.append("\"appkey\":\"").append(appKey).append("\",")
				.append("\"ysuser\":\"").append(account).append("\",")
				.append("\"yspwd\":\"").append(password).append("\",")
				.append("\"secretkey\":\"").append(secretKey).append("\"")
				.append("}")
				.toString();
	}

	@Override
	public int getCode() {
		return CommandCode.YS_SETTING_UPDATE;
	}

}
