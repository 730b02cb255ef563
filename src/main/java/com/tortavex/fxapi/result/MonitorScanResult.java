package com.tortavex.fxapi.result;

/**
 * 二维扫码返回
 */
public class MonitorScanResult extends Result {
    /**
     * online : 0
     * monitorId
     * iotNumber
     * sn
     * type
     * status
     */

    public int online;
    /**
     * online, type and status are ints; monitorId, iotNumber and sn are strings.
     */
    public String monitorId;
    public String iotNumber;
    public String sn;
    public int type;
    public int status;
}
