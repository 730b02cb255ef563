/*
 * Declares the Retrofit endpoints for IoT card data, relative to the base URL the service is
 * created with. Every method takes the caller's access token as the access_token query parameter
 * and returns an Observable of FxApiResult; Retrofit starts the request only when that Observable
 * is subscribed. Reads use GET with query parameters, while order creation, cancel, pay and batch
 * check use POST with a body. The double amount of the pay-string call is written with its string
 * form, so 100 goes out as 100.0.
 */
package com.tortavex.fxapi.webapi;

import com.tortavex.fxapi.result.FxApiResult;
import com.tortavex.fxapi.webapi.iotcard.IotcardFlow;
import com.tortavex.fxapi.webapi.iotcard.IotcardInfo;
import com.tortavex.fxapi.webapi.iotcard.IotcardOrder;
import com.tortavex.fxapi.webapi.iotcard.IotcardRecharge;
import com.tortavex.fxapi.webapi.iotcard.IotcardRechargeCheck;
import com.tortavex.fxapi.webapi.iotcard.IotcardStatisticsData;

import io.reactivex.Observable;

import java.util.ArrayList;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Package-private, so it is reached through classes in this package such as IotcardManager;
 * Retrofit generates the implementation from these annotations.
 */
interface IotcardService {
    /**
     * Takes only the token and returns a single IotcardStatisticsData rather than a list.
     */
    @GET("iotcard/getStatisticsData")
    Observable<FxApiResult<IotcardStatisticsData>> getStatisticsData(@Query("access_token") String
                                                                             accessToken);

    /**
     * The Java parameter is named cardNum but is sent as keyword; page and size are sent as given,
     * with no default.
     */
    @GET("iotcard/getall")
    Observable<FxApiResult<ArrayList<IotcardInfo>>> getAllIotcards(
            @Query("access_token") String accessToken,
            @Query("keyword") String cardNum, @Query("page") int pageIndex, @Query("size") int
            pageSize);

    /**
     * Same parameters and result type as getall; only the path differs.
     */
    @GET("iotcard/getexpired")
    Observable<FxApiResult<ArrayList<IotcardInfo>>> getExpiredIotcards(
            @Query("access_token") String accessToken,
            @Query("keyword") String cardNum, @Query("page") int pageIndex, @Query("size") int
            pageSize);

    /**
     * Parameters come in the same order as getall, so callers pass token, keyword, page, size.
     */
    @GET("iotcard/getexpiresin30days")
    Observable<FxApiResult<ArrayList<IotcardInfo>>> getExpiresIn30DaysIotcards(
            @Query("access_token") String accessToken, @Query("keyword") String cardNum,
            @Query("page") int pageIndex, @Query("size") int pageSize);

    /**
     * Has no page or size parameters, unlike the keyword lists above.
     */
    @GET("iotcard/getIotcards")
    Observable<FxApiResult<ArrayList<IotcardInfo>>> getIotcards(@Query("access_token") String
                                                                        accessToken,
                                                                @Query("start") String start,
                                                                @Query("stop") String stop,
                                                                @Query("type") String type);

    /**
     * 查询可以充值的卡
     */
    @GET("iotcard/recharge/expires")
    Observable<FxApiResult<ArrayList<IotcardRecharge>>> GetRechargeExpires(@Query("access_token")
                                                                                   String accessToken
            , @Query("category") String category);

    /**
     * 物联网卡充值，返回支付签名字串
     */
    @GET("iotcard/recharge/paystring")
    Observable<FxApiResult<String>> getRechargeOrderPayString(@Query("access_token") String
                                                                      accessToken, @Query
                                                              ("passBack") String passBack,
                                                              @Query("amount") double fee);

    /**
     * 创建物联网卡续期订单
     */
    @POST("iotcard/recharge/order")
    Observable<FxApiResult<IotcardOrder>> createOrder(@Query("access_token") String accessToken,
                                                      @Body IotcardOrder order);

    /**
     * 获取创建的物联网卡续期订单
     */
    @GET("iotcard/recharge/order")
    Observable<FxApiResult<ArrayList<IotcardOrder>>> getOrder(@Query("access_token") String accessToken,
                                                              @Query("status") int status,
                                                              @Query("page") int page);

    /** 实时查询 */
    @GET("{version}/iotcard/siminfo")
    Observable<FxApiResult<IotcardFlow>> getRealIotcardFlow(@Path("version") String version,
            @Query("access_token") String accessToken, @Query("num_type") String numType,
            @Query("num") String num); /* numType = sim */

    /**
     * Unlike the siminfo call, this path has no version segment and no num_type parameter. The
     * endpoints below share the iotcard/recharge prefix, and GET and POST on
     * iotcard/recharge/order are told apart only by method.
     */
    @GET("iotcard/flow")
    Observable<FxApiResult<IotcardFlow>> getIotcardFlow(@Query("access_token") String accessToken,
                                                        @Query("num") String num);

    /**
     * 取消物联网卡续期订单
     */
    @POST("iotcard/recharge/order/cancel")
    Observable<FxApiResult<Boolean>> cancelOrder(@Query("access_token") String accessToken, @Body
            RequestBody body);

    /**
     * 更新物联网卡订单支付信息，确认支付
     */
    @POST("iotcard/recharge/pay")
    Observable<FxApiResult<Boolean>> pay(@Query("access_token") String accessToken, @Body
            RequestBody body);

    /**
     * 物联网卡批量查询
     */
    @POST("iotcard/recharge/nums/check")
    Observable<FxApiResult<ArrayList<IotcardRechargeCheck>>> checkRechargeNumbers(
            @Query("access_token") String accessToken, @Body RequestBody body);
}
