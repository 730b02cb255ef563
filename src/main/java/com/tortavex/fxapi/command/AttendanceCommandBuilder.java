/*
 * Validates and serialises an on-duty or off-duty record for CommandCode.ATTENDANCE. getContent
 * rejects a missing mobile or uid and any state other than 0 or 1. It then picks a location
 * string: the gps field if it contains a comma, else longitude and latitude when both fall in
 * range, else an empty string.
 */
package com.tortavex.fxapi.command;

import android.text.TextUtils;

public class AttendanceCommandBuilder extends CommandBuilder {

    private String mobile;
    private String uid;
    private int state; // stats = 1 上班 = 0 下班
    private String address;
    private double latitude; //纬度
    private double longitude; //经度
    private String gps;

    public String getMobile() {
        return mobile;
    }

    public AttendanceCommandBuilder setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public String getUid() {
        return uid;
    }

    public AttendanceCommandBuilder setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public int getState() {
        return state;
    }

    public AttendanceCommandBuilder setState(int state) {
        this.state = state;
        return this;
    }

    public String getAddress() {
        return address;
    }

    public AttendanceCommandBuilder setAddress(String address) {
        this.address = address;
        return this;
    }

    public double getLatitude() {
        return latitude;
    }

    public AttendanceCommandBuilder setLatitude(double latitude) {
        this.latitude = latitude;
        return this;
    }

    public double getLongitude() {
        return longitude;
    }

    public AttendanceCommandBuilder setLongitude(double longitude) {
        this.longitude = longitude;
        return this;
    }

    public String getGps() {
        return gps;
    }

    public AttendanceCommandBuilder setGps(String gps) {
        this.gps = gps;
        return this;
    }

    @Override
    public String getContent() {
        if (TextUtils.isEmpty(mobile)) {
            // An empty or null mobile throws NullPointerException here, while the uid and state
            // checks below throw IllegalArgumentException.
            throw new NullPointerException("打卡者手机号码不能为空！！！");
        }
        if (TextUtils.isEmpty(uid)) {
            throw new IllegalArgumentException("中心id不能为空！！！");
        }
        if (state != 1 && state != 0) {
            throw new IllegalArgumentException("上下班状态参数错误");
        }
        String gps;
        if (!TextUtils.isEmpty(this.gps) && this.gps.contains(",")) {
            gps = this.gps;
        } else {
            // Both coordinates must lie strictly inside (0, 180) and (0, 90), and the negated form
            // also sends NaN to the empty branch. Longitude 116.4 with latitude 39.9 gives
            // "116.4,39.9", while latitude 0 gives an empty string.
            if (!(longitude > 0) || !(latitude > 0) || !(longitude < 180) || !(latitude < 90)) {
                gps = "";
            } else {
                gps = longitude + "," + latitude;
            }
        }
        TextUtils.isEmpty(gps);
        // state is sent as a quoted string under the key stats and the location under latLng; an
        // unset address is written as the text null.
        return String.format("{\"mobile\":\"%s\",\"uid\":\"%s\",\"stats\":\"%s\",\"address\":\"%s\",\"latLng\":\"%s\"}",
                mobile, uid, state, address, gps);
    }

    @Override
    public int getCode() {
        return CommandCode.ATTENDANCE;
    }
}
