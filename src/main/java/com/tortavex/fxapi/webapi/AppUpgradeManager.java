package com.tortavex.fxapi.webapi;

import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.fxapi.model.UpdateInfo;

import io.reactivex.Observable;

/**
 * App 升级检测. Reads the JSON endpoint app/upgrade; the reply is a bare UpdateInfo, with no
 * envelope and no access token.
 */
public class AppUpgradeManager {
    private static final UpgradeService SERVICE = ServiceFactory.createJsonService(UpgradeService.class);

    /**
     * 获取最新版本信息. The request runs on the io scheduler; callers only pick the observing
     * thread.
     */
    public static Observable<UpdateInfo> getUpdateInfo() {
        return SERVICE.getUpgradeInfo()
                .subscribeOn(AppSchedulers.io());
    }
}
