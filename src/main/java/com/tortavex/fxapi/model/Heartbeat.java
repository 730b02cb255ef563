/*
 * Static shared state: an interval constant, login status codes, and a mutable last-heartbeat time
 * and login status. The time starts at class load, and the status starts as unknown.
 */
package com.tortavex.fxapi.model;

import java.util.Date;

public class Heartbeat {
    public static final int HEARTBEAT_INTERVAL = 20;// APP心跳间隔20秒
    public static final int APP_LOGIN_UNKNOWN = -1;
    public static final int APP_LOGIN_OFFLINE = 0;
    public static final int APP_LOGIN_ONLINE = 1;
    public static Date LastHeartbeatTime = new Date();// 最后一次心跳时间
    public static int AppLoginStatus = APP_LOGIN_UNKNOWN;
}
