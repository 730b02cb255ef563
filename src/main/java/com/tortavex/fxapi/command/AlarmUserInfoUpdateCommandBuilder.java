/*
 * Gathers profile fields through chained setters and serialises them for
 * CommandCode.ALARM_USER_INFO_UPDATE as one JSON object that ends in a linktel array of name and
 * tel pairs. getContent first requires a non-empty id, then writes each text field trimmed, then
 * the contact list.
 */
package com.tortavex.fxapi.command;

import android.text.TextUtils;

import com.tortavex.fxapi.model.AlarmUserInfo;

import java.util.ArrayList;

public class AlarmUserInfoUpdateCommandBuilder extends CommandBuilder {

    /**
     * Required: getContent throws IllegalArgumentException when this is null or empty.
     */
    private String id;
    private String alias;
    private String address;
    private String linkman;
    private String tel;
    /**
     * Has a setter but no getter, and is sent under the key content.
     */
    private String content;
    private String province;
    private String city;
    private String county;
    private String email;
    private String license;
    /**
     * Each entry becomes {"name":"...","tel":"..."} in the linktel array; a null or empty list
     * yields an empty array.
     */
    private ArrayList<AlarmUserInfo.LinkInfo> linkInfos;

    public String getId() {
        return id;
    }

    public AlarmUserInfoUpdateCommandBuilder setId(String id) {
        this.id = id;
        return this;
    }

    public String getAlias() {
        return alias;
    }

    public AlarmUserInfoUpdateCommandBuilder setAlias(String alias) {
        this.alias = alias;
        return this;
    }

    public String getAddress() {
        return address;
    }

    public AlarmUserInfoUpdateCommandBuilder setAddress(String address) {
        this.address = address;
        return this;
    }

    public String getLinkman() {
        return linkman;
    }

    public AlarmUserInfoUpdateCommandBuilder setLinkman(String linkman) {
        this.linkman = linkman;
        return this;
    }

    public String getTel() {
        return tel;
    }

    public AlarmUserInfoUpdateCommandBuilder setTel(String tel) {
        this.tel = tel;
        return this;
    }

    public AlarmUserInfoUpdateCommandBuilder setContent(String content) {
        this.content = content;
        return this;
    }

    public String getProvince() {
        return province;
    }

    public AlarmUserInfoUpdateCommandBuilder setProvince(String province) {
        this.province = province;
        return this;
    }

    public String getCity() {
        return city;
    }

    public AlarmUserInfoUpdateCommandBuilder setCity(String city) {
        this.city = city;
        return this;
    }

    public String getCounty() {
        return county;
    }

    public AlarmUserInfoUpdateCommandBuilder setCounty(String county) {
        this.county = county;
        return this;
    }

    public String getEmail() {
        return email;
    }

    public AlarmUserInfoUpdateCommandBuilder setEmail(String email) {
        this.email = email;
        return this;
    }

    public String getLicense() {
        return license;
    }

    public AlarmUserInfoUpdateCommandBuilder setLicense(String license) {
        this.license = license;
        return this;
    }

    public ArrayList<AlarmUserInfo.LinkInfo> getLinkInfos() {
        return linkInfos;
    }

    public AlarmUserInfoUpdateCommandBuilder setLinkInfos(ArrayList<AlarmUserInfo.LinkInfo> linkInfos) {
        this.linkInfos = linkInfos;
        return this;
    }

    @Override
    public String getContent() {
        // Checked before any other field is read, so a missing id fails here even when other
        // fields are also unset.
        if (TextUtils.isEmpty(id)) {
            throw  new IllegalArgumentException("please sign id");
        }
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        // Each later append opens with the quote that closes the previous value, so every closing
        // quote travels with the next key.
        builder.append("\"id\":\"").append(id);
        // Every text field from alias to license must be non-null here, since trim() on null
        // throws NullPointerException. The ternary yields the trimmed value either way: "  Shop A
        // " becomes "Shop A" and "   " becomes an empty string.
        builder.append("\",\"alias\":\"").append(TextUtils.isEmpty(alias.trim()) ? "" : alias.trim());
        builder.append("\",\"address\":\"").append(TextUtils.isEmpty(address.trim()) ? "" : address.trim());
        builder.append("\",\"linkman\":\"").append(TextUtils.isEmpty(linkman.trim()) ? "" : linkman.trim());
        builder.append("\",\"tel\":\"").append(TextUtils.isEmpty(tel.trim()) ? "" : tel.trim());
        builder.append("\",\"content\":\"").append(TextUtils.isEmpty(content.trim()) ? "" : content.trim());
        builder.append("\",\"province\":\"").append(TextUtils.isEmpty(province.trim()) ? "" : province.trim());
        builder.append("\",\"city\":\"").append(TextUtils.isEmpty(city.trim()) ? "" : city.trim());
        // The county field goes out under the key country.
        builder.append("\",\"country\":\"").append(TextUtils.isEmpty(county.trim()) ? "" : county.trim());
        builder.append("\",\"email\":\"").append(TextUtils.isEmpty(email.trim()) ? "" : email.trim());
        builder.append("\",\"license\":\"").append(TextUtils.isEmpty(license.trim()) ? "" : license.trim());
        // linktel is a bare JSON array, unlike the quoted values before it; the quote before the
        // comma closes the license value.
        builder.append("\",\"linktel\":");
        builder.append("[");
        // Two contacts produce [{"name":"A","tel":"1"},{"name":"B","tel":"2"}]; the comma deletion
        // runs only when at least one entry was written, so an empty list leaves [].
        if (linkInfos != null && linkInfos.size() > 0) {
            for (AlarmUserInfo.LinkInfo linkInfo : linkInfos) {
                builder.append("{")
                        .append("\"name\":\"").append(linkInfo.getName()).append("\"")
                        .append(",\"tel\":\"").append(linkInfo.getTel()).append("\"")
                        .append("},");
            }
            // drop the trailing comma
            builder.deleteCharAt(builder.length() - 1);
        }
        builder.append("]}");
        return builder.toString();
    }

    @Override
    public int getCode() {
        return CommandCode.ALARM_USER_INFO_UPDATE;
    }
}
