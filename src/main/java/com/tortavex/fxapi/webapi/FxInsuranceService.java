/*
 * Maps each insurance request onto an HTTP call under insurance/. Lookups, lists and checks use
 * GET with query parameters, while writes and payment steps use POST. Each reply is an FxApiResult
 * envelope whose data type is the one named in the method's return type. It is package-private,
 * and FxInsuranceManager supplies the token to it through FxApi.get.
 */
package com.tortavex.fxapi.webapi;

import com.tortavex.fxapi.model.FxInsuranceInfo;
import com.tortavex.fxapi.model.SearchInsurance;
import com.tortavex.fxapi.model.StatisticsData;
import com.tortavex.fxapi.result.FxApiResult;
import com.tortavex.fxapi.webapi.insurance.InsuranceActivity;
import com.tortavex.fxapi.webapi.insurance.InsurancePayBalanceBody;
import com.tortavex.fxapi.webapi.insurance.InsurancePayStringBody;
import com.tortavex.fxapi.webapi.insurance.InsurancePaySuccessBody;
import com.tortavex.fxapi.webapi.insurance.InsurancePolicyNo;
import com.tortavex.fxapi.webapi.insurance.InsurancePolicyUrlInfo;
import com.tortavex.fxapi.webapi.insurance.InsuranceSession;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit interface for the back end's own insurance endpoints (insurance/...). Every call sends
 * the token as the access_token query parameter; bodies are JSON.
 */
interface FxInsuranceService {
    @GET("insurance/get")
    Observable<FxApiResult<FxInsuranceInfo>> getInsuranceById(@Query("access_token") String accessToken, @Query("id") String id);

    @GET("insurance/search")
    Observable<FxApiResult<List<SearchInsurance>>> searchInsuranceByName(@Query("access_token") String accessToken, @Query("name") String name);

    @GET("insurance/activity")
    Observable<FxApiResult<InsuranceActivity>> getActivity(@Query("access_token") String accessToken);

    @GET("insurance/statistics")
    Observable<FxApiResult<StatisticsData>> getStatisticsData(@Query("access_token") String accessToken);

    @GET("insurance/list")
    Observable<FxApiResult<List<FxInsuranceInfo>>> getInsurances(@Query("access_token") String accessToken, @Query("type") String type, @Query("page") int page, @Query("size") int size);

    /**
     * The FxInsuranceInfo model itself is the body, written by the service's converter; the
     * reply's data is the saved record.
     */
    @POST("insurance/v2")
    Observable<FxApiResult<FxInsuranceInfo>> addInsuranceV2(@Query("access_token") String accessToken, @Body FxInsuranceInfo info);

    /**
     * Takes a prebuilt RequestBody, so the key names come from the caller and not from a model
     * class; refund, updatePayFailed and updateLicense work the same way.
     */
    @POST("insurance/delete")
    Observable<FxApiResult<Boolean>> deleteInsurance(@Query("access_token") String accessToken, @Body RequestBody body);

    @POST("insurance/refund")
    Observable<FxApiResult<Boolean>> refund(@Query("access_token") String accessToken, @Body RequestBody body);

    @POST("insurance/pay/paystring")
    Observable<FxApiResult<String>> getPayString(@Query("access_token") String accessToken, @Body InsurancePayStringBody body);

    /**
     * Unlike getPayString, which posts a body object, this request carries its five values in the
     * query string, so amount and remark appear in the URL.
     */
    @GET("insurance/pay/orderstring")
    Observable<FxApiResult<String>> getInsurancePayOrderString(@Query("access_token") String accessToken, @Query("ids") String ids, @Query("amount") double amount, @Query("remark") String remark, @Query("subject") String subject);

    @POST("insurance/pay/balance")
    Observable<FxApiResult<Boolean>> payByBalance(@Query("access_token") String accessToken, @Body InsurancePayBalanceBody body);

    @POST("insurance/pay/success")
    Observable<FxApiResult<Boolean>> updatePaySuccess(@Query("access_token") String accessToken, @Body InsurancePaySuccessBody body);

    @POST("insurance/pay/failed")
    Observable<FxApiResult<Boolean>> updatePayFailed(@Query("access_token") String accessToken, @Body RequestBody body);

    @GET("insurance/pay/check")
    Observable<FxApiResult<Integer>> checkInsurancePayResult(@Query("access_token") String accessToken, @Query("ids") String ids);

    @POST("insurance/pay/session")
    Observable<FxApiResult<Boolean>> updatePaySession(@Query("access_token") String accessToken, @Body InsuranceSession session);

    @POST("insurance/policy/url")
    Observable<FxApiResult<Boolean>> updatePolicyUrl(@Query("access_token") String accessToken, @Body InsurancePolicyUrlInfo info);

    @POST("insurance/policy/no")
    Observable<FxApiResult<Boolean>> updatePolicyNo(@Query("access_token") String accessToken, @Body InsurancePolicyNo policyNo);

    @GET("insurance/license")
    Observable<FxApiResult<String>> getLicense(@Query("access_token") String accessToken);

    /**
     * GET and POST share this path, and only the HTTP method tells reading the license address
     * apart from replacing it.
     */
    @POST("insurance/license")
    Observable<FxApiResult<Boolean>> updateLicense(@Query("access_token") String accessToken, @Body RequestBody body);
}
