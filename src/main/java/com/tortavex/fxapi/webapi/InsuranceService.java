/*
 * Declares the relayed insurer calls, each answering with an FxApiResult whose data
 * InsuranceManager unwraps. The address lookups narrow step by step: all provinces, then the
 * cities of a province code, then the counties of a province and city code. The remaining calls
 * cover the document upload, the application, the pay status, the policy number and the real pay
 * address.
 */
package com.tortavex.fxapi.webapi;

import com.tortavex.fxapi.result.FxApiResult;
import com.tortavex.fxapi.webapi.insurance.AddressInfo;
import com.tortavex.fxapi.webapi.insurance.ApplyResult;
import com.tortavex.fxapi.webapi.insurance.InsuranceInfo;
import com.tortavex.fxapi.webapi.insurance.InsuranceQueryPolicyInfo;
import com.tortavex.fxapi.webapi.insurance.InsuranceQueryPolicyResult;
import com.tortavex.fxapi.webapi.insurance.InsuranceScheme;
import com.tortavex.fxapi.webapi.insurance.InsuranceUploadDocument;
import com.tortavex.fxapi.webapi.insurance.InsuranceUploadResult;
import com.tortavex.fxapi.webapi.insurance.PayStatus;

import io.reactivex.Observable;

import java.util.ArrayList;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit interface for the Ping An insurer calls, relayed by the back end under
 * insurance/pingan/... Every call sends the token as the access_token query parameter; the
 * insurer's own reply is the data of the usual envelope.
 */
interface InsuranceService {
    @GET("insurance/pingan/provinces")
    Observable<FxApiResult<AddressInfo>> getProvinces(@Query("access_token") String accessToken);

    @GET("insurance/pingan/cities")
    Observable<FxApiResult<AddressInfo>> getCities(@Query("access_token") String accessToken, @Query("province") String provinceCode);

    /**
     * The query keys are province and city, because the Java parameter names never reach the URL.
     */
    @GET("insurance/pingan/counties")
    Observable<FxApiResult<AddressInfo>> getCounties(@Query("access_token") String accessToken, @Query("province") String provinceCode, @Query("city") String cityCode);

    @GET("insurance/pingan/schemes")
    Observable<FxApiResult<ArrayList<InsuranceScheme>>> querySchemes(@Query("access_token") String accessToken);

    @POST("insurance/pingan/document")
    Observable<FxApiResult<InsuranceUploadResult>> uploadDocumentAttachment(@Query("access_token") String accessToken, @Body InsuranceUploadDocument document);

    @POST("insurance/pingan/apply")
    Observable<FxApiResult<ApplyResult>> applyPolicy(@Query("access_token") String accessToken, @Body InsuranceInfo info);

    /**
     * These query keys are camelCase, paySessionId and cpcNoticeNo, unlike the single-word keys of
     * the address lookups.
     */
    @GET("insurance/pingan/pay/status")
    Observable<FxApiResult<PayStatus>> queryPayStatus(@Query("access_token") String accessToken, @Query("paySessionId") String paySessionId, @Query("cpcNoticeNo") String cpcNoticeNo);

    /**
     * A lookup sent as a POST, with a body object holding the apply policy number.
     */
    @POST("insurance/pingan/policy")
    Observable<FxApiResult<InsuranceQueryPolicyResult>> queryPolicyNo(@Query("access_token") String accessToken, @Body InsuranceQueryPolicyInfo info);

    /**
     * data is a plain String address, so unwrap rejects it only when it is null and not when it is
     * empty.
     */
    @POST("insurance/pingan/pay/url")
    Observable<FxApiResult<String>> getRealPayUrl(@Query("access_token") String accessToken, @Body RequestBody body);
}
