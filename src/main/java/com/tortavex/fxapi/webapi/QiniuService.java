/*
 * Retrofit endpoints for upload tokens: token/upload takes the access token, and
 * token/upload/limit takes only a uid.
 */
package com.tortavex.fxapi.webapi;

import com.tortavex.fxapi.result.FxApiResult;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

interface QiniuService {
    @GET("token/upload")
    Observable<FxApiResult<String>> getUploadToken(@Query("access_token") String accessToken);

    @GET("token/upload/limit")
    Observable<FxApiResult<String>> getLimitUploadToken(@Query("uid") String uid);
}
