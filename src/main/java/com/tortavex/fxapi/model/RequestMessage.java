/*
 * Carries one integer command code, named by the MESSAGE_TYPE_ constants 1 to 9. The constructor
 * sets it, and it can be read only through getMsgType.
 */
package com.tortavex.fxapi.model;

public class RequestMessage {
    public static final int MESSAGE_TYPE_GET_USER_INFO = 1;
    public static final int MESSAGE_TYPE_STOP_SERVICE = 2;
    public static final int MESSAGE_TYPE_RE_CONNECT = 3;
    public static final int MESSAGE_TYPE_SEND_GPS = 4;
    public static final int MESSAGE_TYPE_INIT_DB = 5;
    public static final int MESSAGE_TYPE_START_AUTO_PATROL = 6;
    public static final int MESSAGE_TYPE_STOP_AUTO_PATROL = 7;
    public static final int MESSAGE_TYPE_CLEAR_RESOURCE = 8;
    public static final int MESSAGE_TYPE_INIT_ALARMMANAGER = 9;

    public RequestMessage(int type){
        this.msgType = type;
    }

    /**
     * The initializer runs before the constructor body, so this 0 is always replaced by the
     * constructor argument.
     */
    private int msgType = 0;

    public int getMsgType() {
        return msgType;
    }
}
