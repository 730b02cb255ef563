/*
 * Builds a display model from one AttendanceRecord: it parses the time string into a long and
 * pairs the coordinates into a LatLng. The constructor leaves name and avatar null.
 */
package com.tortavex.fxapi.model;

import com.tortavex.component.map.LatLng;
import com.tortavex.core.util.DateUtil;

public class AttendanceRecordModel {
    /**
     * 用户名称
     */
    public String name;

    /**
     * 打卡时间（时间戳）
     */
    public long time;

    /**
     * 上班/下班
     */
    public String work;

    /**
     * 打卡地址
     */
    public String address;

    /**
     * 经纬度坐标
     */
    public LatLng latLng;

    /**
     * 头像
     */
    public String avatar;

    /**
     * 手机号码
     */
    public String mobile;

    public AttendanceRecordModel(AttendanceRecord record) {
        mobile = record.mobile;
        time = DateUtil.toUnix(record.time, "yyyy-MM-dd HH:mm:ss");
        work = record.action;
        address = record.address;
        // LatLng takes latitude first, the reverse of the record's field order.
        latLng = new LatLng(record.latitude, record.longitude);
    }
}
