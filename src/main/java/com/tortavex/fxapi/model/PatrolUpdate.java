package com.tortavex.fxapi.model;

/**
 * 提交现场的巡防信息
 */
public class PatrolUpdate {
    public String id;//巡防ID
    public String pic;//巡防照片
    /**
     * An int, unlike the latitude and longitude doubles in PatrolInfo.
     */
    public int position;//巡防时的位置
}
