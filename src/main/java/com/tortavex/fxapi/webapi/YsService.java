/*
 * Retrofit declaration of the YS REST calls used by YsApi, each sent as a form-encoded POST to the
 * base URL that YsApi supplies. The token call takes the app key and secret, while the three
 * live-video calls take an access token and a source string.
 */
package com.tortavex.fxapi.webapi;

import com.tortavex.fxapi.webapi.ys.VideoLiveAddress;
import com.tortavex.fxapi.webapi.ys.VideoLiveInfo;
import com.tortavex.fxapi.webapi.ys.YsAccessTokenResult;
import com.tortavex.fxapi.webapi.ys.YsApiResult;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

interface YsService {

    @FormUrlEncoded
    @POST("api/lapp/token/get")
    Observable<YsAccessTokenResult> getYsAccessToken(@Field("appKey") String appKey, @Field("appSecret") String appSecret);

    @FormUrlEncoded
    @POST("api/lapp/live/video/open")
    Observable<YsApiResult<List<VideoLiveInfo>>> openVideoLive(@Field("accessToken") String accessToken, @Field("source") String source);

    @FormUrlEncoded
    @POST("api/lapp/live/video/close")
    Observable<YsApiResult<List<VideoLiveInfo>>> closeVideoLive(@Field("accessToken") String accessToken, @Field("source") String source);

    @FormUrlEncoded
    @POST("api/lapp/live/address/get")
    Observable<YsApiResult<List<VideoLiveAddress>>> getVideoLiveAddress(@Field("accessToken") String accessToken, @Field("source") String source);


}
