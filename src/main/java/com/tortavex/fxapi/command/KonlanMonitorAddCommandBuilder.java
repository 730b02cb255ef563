/*
 * Assembles the JSON body for adding a monitor of this kind under KONLAN_MONITOR_ADD. Chained
 * setters collect monitor, shop, location and member details. getContent then cleans the text
 * fields, checks that uid and sn are present, and writes everything in a fixed key order. Because
 * getContent overwrites the fields with their cleaned values, getters called afterwards return the
 * cleaned text, and a second call cleans it again.
 */
package com.tortavex.fxapi.command;

import com.tortavex.core.Ensure;
import com.tortavex.core.util.StringUtils;
import com.tortavex.fxapi.model.MonitorInfo;

import java.util.List;

/**
 * Description:新增矩阵std监控命令生成
 */
public class KonlanMonitorAddCommandBuilder extends CommandBuilder {
    private String uid;
    /**
     * 监控名称
     */
    private String monitorName;
    /**
     * 监控sn
     */
    private String sn;
    /**
     * 监控sn合法性验证码
     */
    private String captcha;
    /**
     * 监控用手机号
     */
    private String monitorMobile;
    /**
     * 监控地址
     */
    private String address;
    /**
     * 店铺照片
     */
    private String shopPhoto;
    /**
     * 店铺编号
     */
    private String no;
    /**
     * 店面联系电话
     */
    private String tel;
    /**
     * 经纬度
     */
    private double latitude;
    private double longitude;
    /**
     * 经营范围\涉及分类编号
     */
    private String scope;
    /**
     * 布控成员信息
     */
    private List<MonitorInfo.Member> members;

    public String getMonitorName() {
        return monitorName;
    }

    public KonlanMonitorAddCommandBuilder setMonitorName(String monitorName) {
        this.monitorName = monitorName;
        return this;
    }

    public String getAddress() {
        return address;
    }

    public KonlanMonitorAddCommandBuilder setAddress(String address) {
        this.address = address;
        return this;
    }

    public String getSn() {
        return sn;
    }

    public KonlanMonitorAddCommandBuilder setSn(String sn) {
        this.sn = sn;
        return this;
    }

    public String getUid() {
        return uid;
    }

    public KonlanMonitorAddCommandBuilder setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public String getCaptcha() {
        return captcha;
    }

    public KonlanMonitorAddCommandBuilder setCaptcha(String captcha) {
        this.captcha = captcha;
        return this;
    }

    public double getLatitude() {
        return latitude;
    }

    public KonlanMonitorAddCommandBuilder setLatitude(double latitude) {
        this.latitude = latitude;
        return this;
    }

    public double getLongitude() {
        return longitude;
    }

    public KonlanMonitorAddCommandBuilder setLongitude(double longitude) {
        this.longitude = longitude;
        return this;
    }

    public List<MonitorInfo.Member> getMembers() {
        return members;
    }

    public KonlanMonitorAddCommandBuilder setMembers(List<MonitorInfo.Member> members) {
        this.members = members;
        return this;
    }

    public String getShopPhoto() {
        return shopPhoto;
    }

    public KonlanMonitorAddCommandBuilder setShopPhoto(String shopPhoto) {
        this.shopPhoto = shopPhoto;
        return this;
    }

    public String getNo() {
        return no;
    }

    public KonlanMonitorAddCommandBuilder setNo(String no) {
        this.no = no;
        return this;
    }

    public String getTel() {
        return tel;
    }

    public KonlanMonitorAddCommandBuilder setTel(String tel) {
        this.tel = tel;
        return this;
    }

    public String getMonitorMobile() {
        return monitorMobile;
    }

    public KonlanMonitorAddCommandBuilder setMonitorMobile(String monitorMobile) {
        this.monitorMobile = monitorMobile;
        return this;
    }

    public String getScope() {
        return scope;
    }

    public KonlanMonitorAddCommandBuilder setScope(String scope) {
        this.scope = scope;
        return this;
    }

    @Override
    public String getContent() {
        // The cleaned values are assigned back to the fields before the checks below, so sn is
        // checked after filterSpecialCharacters, not as the setter received it.
        sn = StringUtils.filterSpecialCharacters(sn);
        monitorName = StringUtils.filterSpecialCharacters(monitorName);
        captcha = StringUtils.filterSpecialCharacters(captcha);
        monitorMobile = StringUtils.filterSpecialCharacters(monitorMobile);
        address = StringUtils.filterSpecialCharacters(address);
        no = StringUtils.filterSpecialCharacters(no);
        tel = StringUtils.filterSpecialCharacters(tel);
        // shopPhoto, and scope further down, only pass through null2Empty and skip the character
        // filter.
        shopPhoto = StringUtils.null2Empty(shopPhoto);
        // uid is checked exactly as set, since it never goes through the filter. sn is checked in
        // its filtered form.
        Ensure.isNotEmpty(uid, "缺少参数uid");
        Ensure.isNotEmpty(sn, "缺少参数sn");
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        //参数
        builder.append(StringUtils.format("\"uid\":\"%s\"", uid));
        builder.append(StringUtils.format(",\"mname\":\"%s\"", monitorName));
        builder.append(StringUtils.format(",\"sn\":\"%s\"", sn));
        builder.append(StringUtils.format(",\"code\":\"%s\"", captcha));
        // The monitormobile and address keys are written with a space after the colon, unlike the
        // other keys.
        builder.append(StringUtils.format(",\"monitormobile\": \"%s\"", monitorMobile));
        builder.append(StringUtils.format(",\"address\": \"%s\"", address));
        // Longitude is written before latitude, so the pair reads [longitude,latitude].
        builder.append(StringUtils.format(",\"gps\":[%f,%f]", longitude, latitude));
        builder.append(",\"member\":[");
        //成员信息
        if (null != members && members.size() > 0) {
            for (MonitorInfo.Member member : members) {
                builder.append("{\"Mobile\":\"");
                // The member mobile is appended as it is, while the remark (BeiZhu) goes through
                // the filter.
                builder.append(member.mobile);
                builder.append("\",");
                builder.append("\"BeiZhu\":\"");
                builder.append(StringUtils.filterSpecialCharacters(member.beiZhu));
                builder.append("\"},");
            }
            // Only reached after at least one member ends in a comma, so it removes that comma and
            // never the opening bracket.
            builder.deleteCharAt(builder.length() - 1);
        }
        builder.append("]");
        //其他参数
        builder.append(",\"shopphoto\":\"").append(shopPhoto).append("\"");
        // The no field is sent as "indexnumber" and scope as "type".
        builder.append(",\"indexnumber\":\"").append(no).append("\"");
        builder.append(",\"tel\":\"").append(tel).append("\"");
        builder.append(",\"type\":\"").append(StringUtils.null2Empty(scope)).append("\"");

        //结束
        builder.append("}");
        return builder.toString();
    }

    @Override
    public int getCode() {
        return CommandCode.KONLAN_MONITOR_ADD;
    }
}
