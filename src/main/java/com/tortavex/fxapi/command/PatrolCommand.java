/*
 * A Command for code 300077 whose JSON body is built once, in the constructor.
 */
package com.tortavex.fxapi.command;

import com.tortavex.core.socket.Command;
import com.tortavex.core.util.StringUtils;

public class PatrolCommand extends Command {

    public PatrolCommand(String uid, String mobile, String mid, String pic, String remark, String result) {
        // Only remark is escaped, and the data object lists mid, result, remark and pic, which is
        // not the parameter order.
        super(300077, String.format("{\"uid\":\"%s\",\"mobile\":\"%s\",\"data\":[{\"mid\":\"%s\",\"result\":\"%s\",\"remark\":\"%s\",\"pic\":\"%s\"}]}", uid, mobile, mid, result, StringUtils.jsonEscape(remark), pic));
    }
}
