/*
 * Holds one invited friend who activated: an avatar address, a mobile number and a registration
 * time, filled by fastjson through the setters.
 */
package com.tortavex.fxapi.webapi.user;

import java.util.Date;

/**
 * 邀请激活的好友 (user/active/friends, bound by fastjson)
 */
public class ActiveInfo {
    private String headImgUrl; // 头像
    private String mobile;
    /**
     * Because this is a Date, fastjson must turn the reply value into one; a missing value leaves
     * the field null.
     */
    private Date registerTime; // 注册时间

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public Date getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(Date registerTime) {
        this.registerTime = registerTime;
    }
}
