package com.tortavex.fxapi.result;

/**
 * Reply after an alarm is handled; time stays a string and is not parsed here.
 */
public class AlarmHandleResult extends Result {
    /**
     * monitorId  设备锁定防区警情处警结果返回参数
     * name
     * mobile
     * time       (yyyy-MM-dd HH:mm:ss)
     */
    public String monitorId;
    public String name;
    public String mobile;
    public String time;

}
