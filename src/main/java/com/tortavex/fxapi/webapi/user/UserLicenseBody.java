/*
 * Collects the business license details a user submits: the image address, the credit code, the
 * company name, the legal representative and the user id. fastjson writes each getter as a key, so
 * the JSON keys follow the getter names, e.g. getLicenseCode becomes licenseCode.
 */
package com.tortavex.fxapi.webapi.user;

/**
 * 营业执照信息, JSON body of user/register/license (written by fastjson through the getters)
 */
public class UserLicenseBody {
    private String license; // 营业执照图片地址
    private String licenseCode; // 统一社会信用代码
    private String licenseName; // 企业名称
    private String licensePerson; // 法定代表人
    /**
     * Sent under the key uid, which comes from getUid, so renaming that getter would change the
     * key.
     */
    private String uid;

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public String getLicenseCode() {
        return licenseCode;
    }

    public void setLicenseCode(String licenseCode) {
        this.licenseCode = licenseCode;
    }

    public String getLicenseName() {
        return licenseName;
    }

    public void setLicenseName(String licenseName) {
        this.licenseName = licenseName;
    }

    public String getLicensePerson() {
        return licensePerson;
    }

    public void setLicensePerson(String licensePerson) {
        this.licensePerson = licensePerson;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
