/*
 * A value object that pairs a numeric code with text content; send publishes a copy on RxBus
 * instead of writing to a socket.
 */
package com.tortavex.core.socket;

import com.tortavex.core.Logger;
import com.tortavex.core.rx.RxBus;

public class Command {
    public Command(int code, String content) {
        mCode = code;
        mContent = content;
    }

    protected int mCode;
    protected String mContent;

    public int getCode() {
        return mCode;
    }

    public String getContent() {
        return mContent;
    }

    /**
     * The copy is logged once here at info level and again by RxBus.post at debug level.
     */
    public void send() {
        Command cmd = new Command(mCode, mContent);
        Logger.i("send command: " + this.toString());
        RxBus.getInstance().post(cmd);
    }

    @Override
    public String toString() {
        return "[code] " + mCode + " , [content] " + mContent;
    }
}
