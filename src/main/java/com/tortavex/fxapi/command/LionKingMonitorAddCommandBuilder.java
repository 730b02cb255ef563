/*
 * Assembles the JSON body for adding a monitor of this kind under LION_KING_MONITOR_ADD. Chained
 * setters collect monitor, linked-device, shop, location and member details. getContent first
 * checks that uid and sn are set, then cleans the text fields and writes them in a fixed key
 * order. Cleaned values overwrite the fields, so later getters return them and repeated calls
 * clean them again.
 */
package com.tortavex.fxapi.command;

import com.tortavex.core.Ensure;
import com.tortavex.core.util.StringUtils;
import com.tortavex.fxapi.model.MonitorInfo;

import java.util.List;

/**
 * 狮王监控新增
 */
public class LionKingMonitorAddCommandBuilder extends CommandBuilder {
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
     * 联动设备sn
     */
    private String ipsn;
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
    private String number;
    /**
     * 经营范围
     */
    private String businessScope;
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
     * 布控成员信息
     */
    private List<MonitorInfo.Member> members;

    public String getUid() {
        return uid;
    }

    public LionKingMonitorAddCommandBuilder setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public String getMonitorName() {
        return monitorName;
    }

    public LionKingMonitorAddCommandBuilder setMonitorName(String monitorName) {
        this.monitorName = monitorName;
        return this;
    }

    public String getSn() {
        return sn;
    }

    public LionKingMonitorAddCommandBuilder setSn(String sn) {
        this.sn = sn;
        return this;
    }

    public String getIpsn() {
        return ipsn;
    }

    public LionKingMonitorAddCommandBuilder setIpsn(String ipsn) {
        this.ipsn = ipsn;
        return this;
    }

    public String getMonitorMobile() {
        return monitorMobile;
    }

    public LionKingMonitorAddCommandBuilder setMonitorMobile(String monitorMobile) {
        this.monitorMobile = monitorMobile;
        return this;
    }

    public String getAddress() {
        return address;
    }

    public LionKingMonitorAddCommandBuilder setAddress(String address) {
        this.address = address;
        return this;
    }

    public double getLatitude() {
        return latitude;
    }

    public LionKingMonitorAddCommandBuilder setLatitude(double latitude) {
        this.latitude = latitude;
        return this;
    }

    public double getLongitude() {
        return longitude;
    }

    public LionKingMonitorAddCommandBuilder setLongitude(double longitude) {
        this.longitude = longitude;
        return this;
    }

    public List<MonitorInfo.Member> getMembers() {
        return members;
    }

    public LionKingMonitorAddCommandBuilder setMembers(List<MonitorInfo.Member> members) {
        this.members = members;
        return this;
    }

    public String getShopPhoto() {
        return shopPhoto;
    }

    public LionKingMonitorAddCommandBuilder setShopPhoto(String shopPhoto) {
        this.shopPhoto = shopPhoto;
        return this;
    }

    public String getNumber() {
        return number;
    }

    public LionKingMonitorAddCommandBuilder setNumber(String number) {
        this.number = number;
        return this;
    }

    public String getBusinessScope() {
        return businessScope;
    }

    public LionKingMonitorAddCommandBuilder setBusinessScope(String businessScope) {
        this.businessScope = businessScope;
        return this;
    }

    public String getTel() {
        return tel;
    }

    public LionKingMonitorAddCommandBuilder setTel(String tel) {
        this.tel = tel;
        return this;
    }

    @Override
    public String getContent() {
        // These checks run on the raw setter values before any filtering, so the filtered sn that
        // is finally written is not checked again.
        Ensure.isNotEmpty(uid, "请先调用setUid()方法");
        Ensure.isNotEmpty(sn, "请先调用setSn()方法");
        // Each filtered value is written back into its field rather than into a local variable.
        sn = StringUtils.filterSpecialCharacters(sn);
        ipsn = StringUtils.filterSpecialCharacters(ipsn);
        monitorName = StringUtils.filterSpecialCharacters(monitorName);
        monitorMobile = StringUtils.filterSpecialCharacters(monitorMobile);
        address = StringUtils.filterSpecialCharacters(address);
        number = StringUtils.filterSpecialCharacters(number);
        tel = StringUtils.filterSpecialCharacters(tel);
        businessScope = StringUtils.filterSpecialCharacters(businessScope);
        // shopPhoto is the only text field that skips the character filter; it only passes through
        // null2Empty.
        shopPhoto = StringUtils.null2Empty(shopPhoto);
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        //参数
        builder.append(StringUtils.format("\"uid\":\"%s\"", uid));
        builder.append(StringUtils.format(",\"mname\":\"%s\"", monitorName));
        builder.append(StringUtils.format(",\"sn\":\"%s\"", sn));
        // ipsn is not among the checked fields, so the body includes it even when setIpsn was
        // never called.
        builder.append(StringUtils.format(",\"ipsn\":\"%s\"", ipsn));
        builder.append(StringUtils.format(",\"monitormobile\": \"%s\"", monitorMobile));
        builder.append(StringUtils.format(",\"address\": \"%s\"", address));
        // Longitude is written before latitude, so the pair reads [longitude,latitude].
        builder.append(StringUtils.format(",\"gps\":[%f,%f]", longitude, latitude));
        builder.append(",\"member\":[");
        //成员信息
        if (null != members && members.size() > 0) {
            for (MonitorInfo.Member member : members) {
                builder.append(StringUtils.format("{\"Mobile\":\"%s\"", StringUtils.filterSpecialCharacters(member.mobile)));
                builder.append(StringUtils.format(",\"BeiZhu\":\"%s\"},", StringUtils.filterSpecialCharacters(member.beiZhu)));
            }
            // Only reached after at least one member was appended, so it removes that member's
            // trailing comma and never the opening bracket.
            builder.deleteCharAt(builder.length() - 1);
        }
        builder.append("]");
        //其他参数
        builder.append(StringUtils.format(",\"shopphoto\":\"%s\"", shopPhoto));
        // number is sent as "indexnumber" and businessScope as "type".
        builder.append(StringUtils.format(",\"indexnumber\":\"%s\"", number));
        builder.append(StringUtils.format(",\"tel\":\"%s\"", tel));
        builder.append(StringUtils.format(",\"type\":\"%s\"", businessScope));
        //结束
        builder.append("}");
        return builder.toString();
    }

    @Override
    public int getCode() {
        return CommandCode.LION_KING_MONITOR_ADD;
    }
}
