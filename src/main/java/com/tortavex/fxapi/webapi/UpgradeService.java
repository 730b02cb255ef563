/*
 * Two token-free GETs that return UpdateInfo directly, not wrapped in FxApiResult; one reads a
 * static XML file.
 */
package com.tortavex.fxapi.webapi;

import com.tortavex.fxapi.model.UpdateInfo;

import io.reactivex.Observable;

import retrofit2.http.GET;

interface UpgradeService {
    @GET("YundunApp/updatefile-v2.xml")
    Observable<UpdateInfo> getUpdateInfo();

    @GET("app/upgrade")
    Observable<UpdateInfo> getUpgradeInfo();
}
