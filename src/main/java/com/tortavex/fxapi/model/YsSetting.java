/*
 * Account settings for the video cloud service. @JSONField maps each field to the key the request
 * uses, so the same names apply both when fastjson parses the reply and when it writes this object
 * out as JSON.
 */
package com.tortavex.fxapi.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 萤石云账号设置 (reply/push 300143, bound by fastjson).
 * The keys are those of the 300142 request: ysuser, yspwd, appkey, secretkey.
 */
public class YsSetting {
    /**
     * Renaming a Java field leaves its JSON key unchanged; only the name attribute sets the key.
     */
    @JSONField(name = "ysuser")
    private String account;
    @JSONField(name = "yspwd")
    private String password;
    @JSONField(name = "appkey")
    private String appKey;
    @JSONField(name = "secretkey")
    private String secretKey;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }
}
