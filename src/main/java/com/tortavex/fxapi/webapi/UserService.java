/*
 * Retrofit declaration of the user endpoints that UserApi calls; it is package-private, so only
 * classes in this package can use it. Each method maps to one relative path, with @Query values
 * appended to the URL, @Path values substituted into it, and @Body objects serialized as the
 * request body. Most calls carry the session token as the access_token query parameter, while the
 * three registration endpoints send none.
 */
package com.tortavex.fxapi.webapi;

import com.tortavex.fxapi.model.Ticket;
import com.tortavex.fxapi.result.ApiResult;
import com.tortavex.fxapi.result.FxApiResult;
import com.tortavex.fxapi.webapi.user.ActiveInfo;
import com.tortavex.fxapi.webapi.user.Bill;
import com.tortavex.fxapi.webapi.user.BillOverview;
import com.tortavex.fxapi.webapi.user.UserBalance;
import com.tortavex.fxapi.webapi.user.UserLicenseBody;

import io.reactivex.Observable;

import java.util.ArrayList;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

interface UserService {

    @GET("user/balance/v2")
    Observable<FxApiResult<UserBalance>> getBalance(@Query("access_token") String token, @Query("user_id") String userId);

    @GET("user/redenvelope/install")
    Observable<FxApiResult<Long>> openInstallRedEnvelopes(@Query("access_token") String token, @Query("user_id") String userId);

    @GET("user/withdraw")
    Observable<FxApiResult<String>> withdraw(@Query("access_token") String token, @Query("user_id") String userId, @Query("amount") double amount, @Query("account") String account);

    @GET("user/bills")
    Observable<FxApiResult<ArrayList<BillOverview>>> getBillDetails(@Query("access_token") String token, @Query("user_id") String userId, @Query("page") int page, @Query("size") int pageSize);

    @GET("user/recharge/paystring")
    Observable<FxApiResult<String>> getPayString(@Query("access_token") String token, @Query("user_id") String userId, @Query("amount") double amount);

    @GET("user/recharge/check")
    Observable<ApiResult> checkRecharge(@Query("access_token") String token, @Query("trade_no") String tradeNo);

    @GET("user/bills/{bill_id}")
    Observable<FxApiResult<Bill>> getBill(@Path("bill_id") String billId, @Query("access_token") String token);

    @GET("user/alipay/account/{user_id}")
    Observable<FxApiResult<ArrayList<String>>> getAlipayAccounts(@Path("user_id") String userId, @Query("access_token") String token);

    @POST("user/alipay/account")
    Observable<FxApiResult<ArrayList<String>>> addAlipayAccount(@Query("access_token") String token, @Body RequestBody body);

    @GET("user/register/code")
    Observable<ApiResult> getRegisterSecurityCode(@Query("mobile") String mobile);

    @POST("user/register/license")
    Observable<ApiResult> updateLicenseInfo(@Body UserLicenseBody licenseBody);

    @POST("user/register")
    Observable<FxApiResult<String>> register(@Body RequestBody body);

    @GET("user/active/friends")
    Observable<FxApiResult<ArrayList<ActiveInfo>>> getActiveFriends(@Query("access_token") String token, @Query("uid") String uid);

    @GET("user/alarm/email")
    Observable<FxApiResult<String>> getEmail(@Query("access_token") String token);

    @POST("user/alarm/email")
    Observable<FxApiResult<String>> updateEmail(@Query("access_token") String token, @Body RequestBody body);


    @GET("user/tickets")
    Observable<FxApiResult<ArrayList<Ticket>>> getTickets(@Query("access_token") String token, @Query("category") int category, @Query("status") int status);
}
