/*
 * Builds a ready Command for handling an alarm. It merges the logged-in user from Global.userInfo
 * with the alarm's monitor and handling details into one JSON string, so Global.userInfo must be
 * set before construction.
 */
package com.tortavex.fxapi.command;

import com.tortavex.core.socket.Command;
import com.tortavex.core.util.StringUtils;
import com.tortavex.fxapi.Global;
import com.tortavex.fxapi.model.AlarmMessage;

/**
 * 处理警报命令
 */
public class HandleAlarmCommand extends Command {

    public HandleAlarmCommand(AlarmMessage alarmMsg) {
        // The body comes from a static helper because the super call must come first and cannot
        // use instance state.
        super(CommandCode.ALARM_HANDLE, build(alarmMsg));
    }

    private static String build(AlarmMessage am) {
        // Only name, result, remark and monitorname pass through jsonEscape. The misinformation
        // flag becomes the quoted string "1" or "0".
        return "{"
				+ "\"mobile\":\"" + Global.userInfo.getMobile() + "\""
                + ",\"uid\":\"" + Global.userInfo.getUid() + "\""
				+ ",\"name\":\"" + StringUtils.jsonEscape(Global.userInfo.getName()) + "\""

                + ",\"mid\":\"" + am.monitorInfo.id + "\""
                + ",\"server\":\"" + am.monitorInfo.getServer() + "\""

                + ",\"result\":\"" + StringUtils.jsonEscape(am.getHandleResult()) + "\""
                + ",\"remark\":\"" + StringUtils.jsonEscape(am.getHandleRemark()) + "\""
                + ",\"picture\":\"" + am.getPictures() + "\""
                + ",\"monitorname\":\"" + StringUtils.jsonEscape(am.monitorInfo.monitorName) + "\""

                + ",\"misreport\":\"" + (am.misinformation ? "1" : "0") + "\""

                + "}";
    }
}
