/*
 * Holds one person's mobile, avatar and name strings, a longitude and latitude pair as doubles,
 * and an int work state with its time string.
 */
package com.tortavex.fxapi.model;

public class EmployeeLocation {
    /**
     * 手机号码
     */
    public String mobile;

    /**
     * 头像uri
     */
    public String avatar;

    /**
     * 姓名
     */
    public String name;

    /**
     * 经度
     */
    public double longitude;

    /**
     * 纬度
     */
    public double latitude;

    /**
     * 上班、下班状态
     */
    public int work;

    /**
     * 上班、下班时间
     */
    public String time;
}
