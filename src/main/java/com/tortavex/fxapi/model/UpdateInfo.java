package com.tortavex.fxapi.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * App 升级信息 (UpgradeService: app/upgrade as JSON, YundunApp/updatefile-v2.xml as XML).
 * Bound by fastjson through the setters, and by SimpleXML through the annotated fields.
 */
@Root(strict = false)
public class UpdateInfo {
    /**
     * 最新版本号, compared with the installed versionCode
     */
    @Element(required = false)
    private int versionCode;
    /**
     * 更新说明
     */
    @Element(required = false)
    private String description;
    /**
     * 是否强制更新
     */
    @Element(required = false)
    public boolean force;
    /**
     * APK path, relative to the download host
     */
    @Element(required = false)
    private String updateUrl;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }
}
