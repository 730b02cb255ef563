package com.tortavex.fxapi.result;

/**
 *  返回参数
 */
public class MonitorGpsUpdateResult extends Result {
    /**
     * latitude : 310.2021
     * longitude : 120.1202
     * uid
     * mid
     * fid
     * platform
     */

    public double latitude;
    /**
     * The coordinates are doubles; uid, mid, fid and platform are plain strings.
     */
    public double longitude;
    public String uid;
    public String mid;
    public String fid;
    public String platform;

}
