/*
 * Delete response giving the removed monitor's id and uid alongside ok and msg.
 */
package com.tortavex.fxapi.result;

/**
 * 删除移动侦测点params返回参数Bean
 */
public class MonitorDeleteResult extends Result {

    /**
     * monitorId
     * uid
     */

    public String monitorId;
    public String uid;

}
