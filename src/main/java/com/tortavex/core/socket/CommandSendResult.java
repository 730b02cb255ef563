package com.tortavex.core.socket;

/**
 * Outcome of one socket write, posted on RxBus by AsyncSocket.sendCommand. It is deliberately not
 * a Command, so subscribers of Command do not send it again.
 */
public class CommandSendResult {
    private int code;
    private String content;
    private boolean success;
    private Throwable cause;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public Throwable getCause() {
        return cause;
    }

    public void setCause(Throwable cause) {
        this.cause = cause;
    }

    @Override
    public String toString() {
        return "[code] " + code + " , [success] " + success + " , [content] " + content
                + (cause != null ? " , [cause] " + cause : "");
    }
}
