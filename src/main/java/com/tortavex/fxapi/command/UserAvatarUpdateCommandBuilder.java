/*
 * Fluent builder for the avatar update command, which sends uid, a user id and the avatar value
 * under CommandCode.USER_AVATAR_UPDATE.
 */
package com.tortavex.fxapi.command;

import com.tortavex.core.util.StringUtils;

import static com.tortavex.core.util.StringUtils.jsonEscape;

public class UserAvatarUpdateCommandBuilder extends CommandBuilder {

	private String uid;
	private String userId;
	private String avatar;

	public String getUid() {
		return uid;
	}

	public UserAvatarUpdateCommandBuilder setUid(String uid) {
		this.uid = uid;
		return this;
	}

	public String getUserId() {
		return userId;
	}

	public UserAvatarUpdateCommandBuilder setUserId(String userId) {
		this.userId = userId;
		return this;
	}

	public String getAvatar() {
		return avatar;
	}

	public UserAvatarUpdateCommandBuilder setAvatar(String avatar) {
		this.avatar = avatar;
		return this;
	}

	@Override
	public String getContent() {
		// The field names differ from the JSON keys: userId is written under "id" and avatar under
		// "image". All three values go through jsonEscape first.
		return StringUtils.format("{\"uid\":\"%s\",\"id\":\"%s\",\"image\":\"%s\"}", jsonEscape(uid), jsonEscape(userId), jsonEscape(avatar));
	}

	@Override
	public int getCode() {
		return CommandCode.USER_AVATAR_UPDATE;
	}
}
