/*
 * A Command for code 300102 whose body is a patrol-record query built in the constructor, with the
 * uid taken from Global.userInfo at that moment.
 */
package com.tortavex.fxapi.command;

import com.tortavex.core.socket.Command;
import com.tortavex.fxapi.Global;

public class PatrolRecordCommand extends Command {
    private static final int CODE = 300102;

    public PatrolRecordCommand(String monitorId, String mobile, String begin, String end, String type,int minid) {
        super(CODE, build(monitorId,mobile,begin,end,type,minid));
    }

    /**
     * Must be static because it is called inside super(...), before the instance exists, and
     * Global.userInfo must already be non-null at that point.
     */
    private static String build(String monitorId,String mobile,String begin,String end,String type,int minid) {
        String localUid = Global.userInfo.getUid();
        StringBuilder builder = new StringBuilder();
        builder.append("{\"uid\":\"");builder.append(localUid);
        builder.append("\",\"mobile\":\"");builder.append(mobile);
        builder.append("\",\"begin\":\"");builder.append(begin);
        builder.append("\",\"end\":\"");builder.append(end);
        builder.append("\",\"type\":\"");builder.append(type);
        builder.append("\",\"monitorid\":\"");builder.append(monitorId);
        // minid is added only when it is positive, so a value of 0 leaves the body ending in
        // ..."monitorid":"m1"}.
        if (minid > 0 ){
            builder.append("\",\"minid\":\"");builder.append(minid);
        }
        builder.append("\"}");
        return builder.toString();
    }
}
