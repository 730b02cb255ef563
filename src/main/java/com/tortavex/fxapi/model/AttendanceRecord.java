package com.tortavex.fxapi.model;

/**
 * time must follow the documented pattern, because AttendanceRecordModel parses it with exactly
 * that pattern.
 */
public class AttendanceRecord {
    /**
     * 考勤时间，格式 yyyy-MM-dd HH:mm:ss
     */
    public String time;

    /**
     * 手机号
     */
    public String mobile;

    /**
     * 考勤地址
     */
    public String address;

    /**
     * 动作（上班/下班）
     */
    public String action;

    /**
     * 经度
     */
    public double longitude;

    /**
     * 纬度
     */
    public double latitude;

}
