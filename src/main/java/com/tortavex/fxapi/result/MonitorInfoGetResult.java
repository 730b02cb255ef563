/*
 * Carries a flag whose values the FLAG constants name, plus a count and an untyped data payload.
 */
package com.tortavex.fxapi.result;

public class MonitorInfoGetResult {
    /**
     * 当前操作状态 0 开始  1 进行中  2 结束  -1 操作错误
     */
    public static final int FLAG_START = 0;
    public static final int FLAG_PROGRESS = 1;
    public static final int FLAG_STOP = 2;
    public static final int FLAG_ERROR = -1;

    public int count;

    public Object data;

    public int flag;
}
