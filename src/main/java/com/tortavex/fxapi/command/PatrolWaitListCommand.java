/*
 * A Command for code 300110 that sends the current user's uid, read from Global.userInfo at
 * construction, together with a gps string the caller has already formatted.
 */
package com.tortavex.fxapi.command;

import com.tortavex.core.socket.Command;
import com.tortavex.fxapi.Global;

public class PatrolWaitListCommand extends Command {

    public PatrolWaitListCommand(String gps) {
        super(300110, "{\"uid\":\"" + Global.userInfo.getUid() + "\",\"gps\":\"" + gps + "\"}");
    }
}
