/*
 * Builds the socket command sent with code 300016 for an alarm message. The JSON payload packs the
 * current user's mobile, uid and name, read from Global.userInfo, together with the message's
 * monitor id, server and monitor name.
 */
package com.tortavex.fxapi.command;

import com.tortavex.core.socket.Command;
import com.tortavex.fxapi.Global;
import com.tortavex.fxapi.model.AlarmMessage;

import static com.tortavex.core.util.StringUtils.jsonEscape;

public class ReceiveCommand extends Command {

	public ReceiveCommand(AlarmMessage message) {
		// build is static so it can run inside the super(...) argument, before this object exists;
		// the payload is fixed once the constructor returns.
		super(300016, build(message));
	}

	private static String build(AlarmMessage message) {
		StringBuilder builder = new StringBuilder("{");
		builder.append("\"mobile\":\"").append(jsonEscape(Global.userInfo.getMobile()))
				.append("\",");
		builder.append("\"uid\":\"").append(jsonEscape(Global.userInfo.getUid()))
				.append("\",");
		builder.append("\"name\":\"").append(jsonEscape(Global.userInfo.getName()))
				.append("\",");
		builder.append("\"mid\":\"").append(jsonEscape(message.getMonitorid()))
				.append("\",");
		builder.append("\"server\":\"")
				.append(jsonEscape(message.monitorInfo.getServer())).append("\",");
		builder.append("\"monitorname\":\"")
				.append(jsonEscape(message.monitorInfo.monitorName)).append("\"");
		builder.append("}");
		return builder.toString();
	}

}
