/*
 * Declares a single Retrofit GET on user/alipay/orders. Its three arguments become the
 * access_token, user_id and subject_type query parameters, and the reply decodes to an FxApiResult
 * holding a list of Bill.
 */
package com.tortavex.fxapi.webapi;

import com.tortavex.fxapi.result.FxApiResult;
import com.tortavex.fxapi.webapi.user.Bill;

import io.reactivex.Observable;

import java.util.ArrayList;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Alipay pay orders of a user; reached only through AlipayApi.
 */
interface AlipayService {

    @GET("user/alipay/orders")
    Observable<FxApiResult<ArrayList<Bill>>> getPayOrderList(@Query("access_token") String token,
                                                            @Query("user_id") String userId,
                                                            @Query("subject_type") int subjectType);
}
