/*
 * Command with code 300079 and payload {"id":"..."} built from id.
 */
package com.tortavex.fxapi.command;

import com.tortavex.core.socket.Command;

public class AlarmStatusCommand extends Command {
    public AlarmStatusCommand(String id) {
        super(300079, "{\"id\":\"" + id + "\"}");
    }
}
