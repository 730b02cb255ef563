/*
 * Sends commands by posting them on the RxBus singleton and then logging their text. The builder
 * overload calls build first, so the content is produced at post time.
 */
package com.tortavex.fxapi.command;

import com.tortavex.core.Logger;
import com.tortavex.core.rx.RxBus;
import com.tortavex.core.socket.Command;

public class CommandPost {

    public static void post(Command command) {
        RxBus.getInstance().post(command);
        Logger.d(command.toString());
    }

    public static void post(ICommandBuilder icb) {
        post(icb.build());
    }

}
