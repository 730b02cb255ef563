/*
 * One ICCID and phone-number pair, both kept as strings exactly as received. Serializable lets the
 * pair be stored or passed as a single object.
 */
package com.tortavex.fxapi.model;

import java.io.Serializable;

/**
 * 物联卡 ICCID 与号码 (reply 300047: ICCID, PhoneNum)
 */
public class MonitorMobileInfo implements Serializable {
    private String iccid;
    private String mobile;

    public String getIccid() {
        return iccid;
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
