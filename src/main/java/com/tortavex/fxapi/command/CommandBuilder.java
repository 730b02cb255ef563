/*
 * Base for the command builders. build pairs the subclass's getCode with its getContent in a new
 * Command, and the static overload makes a Command from any code and text.
 */
package com.tortavex.fxapi.command;

import com.tortavex.core.socket.Command;

public abstract class CommandBuilder implements ICommandBuilder {
    public final String USER_TYPE = "APP";

    @Override
    public Command build() {
        return build(getCode(), getContent());
    }

    public static Command build(int code, String content) {
        return new Command(code, content);
    }

    public abstract String getContent();

    public abstract int getCode();

}
