/*
 * Retrofit endpoints that fetch an OCR token string, one with access and refresh tokens and one
 * needing only a uid.
 */
package com.tortavex.fxapi.webapi;

import com.tortavex.fxapi.result.FxApiResult;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

interface OcrService {
    @GET("token/ocr")
    Observable<FxApiResult<String>> getAccessToken(@Query("access_token") String accessToken, @Query("refresh_token") String refreshToken);

    @GET("token/ocr/limit")
    Observable<FxApiResult<String>> getLimitAccessToken(@Query("uid") String uid);
}
