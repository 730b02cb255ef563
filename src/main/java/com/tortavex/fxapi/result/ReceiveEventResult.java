/*
 * Event response that adds a mobile string and an integer state to ok and msg.
 */
package com.tortavex.fxapi.result;

public class ReceiveEventResult extends Result {

    /**
     * mobile
     * state   0未知事件，1布防，2撤防，3消警
     */

    public String mobile;
    public int state;
}
