/*
 * Fetches Qiniu upload tokens; the normal token goes through FxApi.get with an access token.
 */
package com.tortavex.fxapi.webapi;

import com.tortavex.fxapi.FxApi;
import com.tortavex.fxapi.result.FxApiResult;

import io.reactivex.Observable;

public class QiniuManager {
    private static final QiniuService SERVICE = ServiceFactory.createJsonService(QiniuService.class);

    /**
     * 获取七牛资源上传token
     */
    public static Observable<FxApiResult<String>> getUploadToken() {
        return FxApi.get(accessToken -> SERVICE.getUploadToken(accessToken));
    }

    /**
     * 获取受限的七牛资源上传token。注：此api不需要access_token
     *
     * @param uid 用户id
     */
    public static Observable<FxApiResult<String>> getLimitUploadToken(String uid) {
        // Calls the service directly, bypassing FxApi.get, so no access token is attached; only
        // uid is sent.
        return SERVICE.getLimitUploadToken(uid);
    }
}
