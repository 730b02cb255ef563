/*
 * Declares the monitor endpoints as a package-private Retrofit interface used by MonitorApi. Each
 * call sends the access token as the access_token query parameter. The update endpoints take a
 * prebuilt RequestBody and return FxApiResult<MonitorInfo>, while fee scheme and service
 * expiration are read with GET and written with POST on the same path.
 */
package com.tortavex.fxapi.webapi;

import com.tortavex.fxapi.model.MonitorFeeSchemes;
import com.tortavex.fxapi.model.MonitorInfo;
import com.tortavex.fxapi.model.MonitorServiceExpiration;
import com.tortavex.fxapi.result.ApiResult;
import com.tortavex.fxapi.result.FxApiResult;

import io.reactivex.Observable;

import java.util.HashMap;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit implements this from the annotations, and nothing is sent until a returned Observable
 * is subscribed.
 */
interface MonitorService {
    /**
     * Each update path takes the JSON body as given, so the caller sets the field names inside it,
     * not this interface.
     */
    @POST("monitor/updatephoto")
    Observable<FxApiResult<MonitorInfo>> updatePhoto(@Query("access_token") String accessToken, @Body RequestBody requestBody);

    @POST("monitor/updatename")
    Observable<FxApiResult<MonitorInfo>> updateMonitorName(@Query("access_token") String accessToken, @Body RequestBody requestBody);

    @POST("monitor/updateaddress")
    Observable<FxApiResult<MonitorInfo>> updateAddress(@Query("access_token") String accessToken, @Body RequestBody requestBody);

    @POST("monitor/updateremark")
    Observable<FxApiResult<MonitorInfo>> updateRemark(@Query("access_token") String accessToken, @Body RequestBody requestBody);

    @POST("monitor/updatemobile")
    Observable<FxApiResult<MonitorInfo>> updateMonitorMobile(@Query("access_token") String accessToken, @Body RequestBody requestBody);

    @POST("monitor/updateareamap")
    Observable<FxApiResult<MonitorInfo>> updateAreaMap(@Query("access_token") String accessToken, @Body RequestBody requestBody);

    /**
     * Posted to updatetel; MonitorApi puts the number under the tel key.
     */
    @POST("monitor/updatetel")
    Observable<FxApiResult<MonitorInfo>> updateTelephone(@Query("access_token") String accessToken, @Body RequestBody requestBody);

    /**
     * Shares the MonitorInfo result of the single-field updates but takes the members body built
     * in MonitorApi.update.
     */
    @POST("monitor/members")
    Observable<FxApiResult<MonitorInfo>> updateMembers(@Query("access_token") String accessToken, @Body RequestBody requestBody);

    /**
     * 获取经营范围
     */
    @GET("monitor/getbusinessscope")
    Observable<FxApiResult<HashMap<String, String>>> getBusinessScope(@Query("access_token") String accessToken);

    /**
     * 获取监控点的费用计划
     */
    @GET("monitor/fee/scheme")
    Observable<FxApiResult<MonitorFeeSchemes>> getMonitorFeeSchemes(@Query("access_token") String accessToken, @Query("mid") String mid);

    /**
     * 设置监控点的费用计划
     */
    @POST("monitor/fee/scheme")
    Observable<ApiResult> setMonitorFeeSchemes(@Query("access_token") String accessToken, @Body MonitorFeeSchemes monitorFeeSchemes);

    /**
     * 获取监控点的服务期限
     */
    @GET("monitor/service/expiration")
    Observable<FxApiResult<MonitorServiceExpiration>> getMonitorServiceExpiration(@Query("access_token") String accessToken, @Query("mid") String mid);

    /**
     * 设置监控点的服务期限
     */
    @POST("monitor/service/expiration")
    Observable<ApiResult> setMonitorServiceExpiration(@Query("access_token") String accessToken, @Body MonitorServiceExpiration monitorServiceExpiration);
}
