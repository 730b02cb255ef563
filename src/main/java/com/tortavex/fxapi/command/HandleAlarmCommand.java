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
				+ ",\"name\":\"" + Global.userInfo.getName() + "\""

                + ",\"mid\":\"" + am.monitorInfo.id + "\""
                + ",\"server\":\"" + am.monitorInfo.getServer() + "\""

                + ",\"result\":\"" + am.getHandleResult() + "\""
                + ",\"remark\":\"" + am.getHandleRemark() + "\""
                + ",\"picture\":\"" + am.getPictures() + "\""
                + ",\"monitorname\":\"" + am.monitorInfo.monitorName + "\""

                + ",\"misreport\":\"" + (am.misinformation ? "1" : "0") + "\""

                + "}";
    }
}
