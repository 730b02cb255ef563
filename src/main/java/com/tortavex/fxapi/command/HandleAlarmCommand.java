package com.tortavex.fxapi.command;

import com.tortavex.core.socket.Command;
import com.tortavex.fxapi.Global;
import com.tortavex.fxapi.model.AlarmMessage;

/**
 * 处理警报命令
 */
public class HandleAlarmCommand extends Command {

    public HandleAlarmCommand(AlarmMessage alarmMsg) {
        super(300018, build(alarmMsg));
    }

    private static String build(AlarmMessage am) {
        return "{"
				+ "\"mobile\":\"" + Global.userInfo.getMobile() + "\""
                + ",\"uid\":\"" + Global.userInfo.getUid() + "\""
				+ ",\"name\":\"" + jsonEscape(Global.userInfo.getName()) + "\""

                + ",\"mid\":\"" + am.monitorInfo.id + "\""
                + ",\"server\":\"" + am.monitorInfo.getServer() + "\""

                + ",\"result\":\"" + jsonEscape(am.getHandleResult()) + "\""
                + ",\"remark\":\"" + jsonEscape(am.getHandleRemark()) + "\""
                + ",\"picture\":\"" + am.getPictures() + "\""
                + ",\"monitorname\":\"" + jsonEscape(am.monitorInfo.monitorName) + "\""

                + ",\"misreport\":\"" + (am.misinformation ? "1" : "0") + "\""

                + "}";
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
}
