/*
 * Adds the echoed dispatch type and state to the base Result; both stay 0 until set.
 */
package com.tortavex.fxapi.result;

/**
 * 报警自动派发设置结果 (300137 -> 300139: msg{type, state})
 */
public class AlarmAutoSendResult extends Result {
    private int type;
    private int state;

    public void setType(int type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
