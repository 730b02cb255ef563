/*
 * A plain data object for one alarm user's profile, filled one setter at a time, with a nested
 * LinkInfo list of contact names and phone numbers. Both classes implement Serializable, so an
 * instance can be stored or passed as a whole. A serialized copy can carry linkInfos because
 * ArrayList and LinkInfo are themselves Serializable.
 */
package com.tortavex.fxapi.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 报警用户信息 (reply 300141, filled field by field by AlarmUserInfoGetHandler)
 */
public class AlarmUserInfo implements Serializable {
    /**
     * Each field stays null until its setter runs; none has a default value.
     */
    private String id;
    private String name;
    private String address;
    private String province;
    private String city;
    private String county;
    private String email;
    private String linkman;
    private String tel;
    private String content;
    private String license;
    /**
     * Null until setLinkInfos runs; the setter keeps the given list object itself, so later
     * changes to that list show up here.
     */
    private ArrayList<LinkInfo> linkInfos;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setLinkman(String linkman) {
        this.linkman = linkman;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public void setLinkInfos(ArrayList<LinkInfo> linkInfos) {
        this.linkInfos = linkInfos;
    }

    /**
     * 联系人 (Name, Tel in the reply; name, tel in the update request)
     */
    public static class LinkInfo implements Serializable {
        private String name;
        private String tel;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }
    }
}
