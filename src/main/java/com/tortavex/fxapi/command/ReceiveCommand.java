package com.tortavex.fxapi.command;

import com.tortavex.core.socket.Command;
import com.tortavex.fxapi.Global;
import com.tortavex.fxapi.model.AlarmMessage;

/**
 * Command whose content names the current user and the monitor behind one alarm message.
 */
public class ReceiveCommand extends Command {

	public ReceiveCommand(AlarmMessage message) {
		// build is static because it runs before the superclass constructor, when no instance
		// state is usable yet.
		super(300016, build(message));
	}

	/**
	 * Global.userInfo and message.monitorInfo must both be set; each is dereferenced here.
	 */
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

}
