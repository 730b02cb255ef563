package com.tortavex.fxapi.result;

/**
 * 	返回参数定义
 */
public class MonitorOperateResult extends Result {
    /**
     * type              (1布防 2撤防 3消警)
     * monitorId         布防,撤防,消警
     *
     */

    public int type;
    /**
     * Uses the same codes as ReceiveEventResult.state, except 0, which is not listed for type.
     */
    public String monitorId;
}
