/*
 * Lets callers ask for a user's pay orders without handling the access token: FxApi.get hands the
 * token to the lambda, which builds the Retrofit call.
 */
package com.tortavex.fxapi.webapi;

import com.tortavex.fxapi.FxApi;
import com.tortavex.fxapi.result.FxApiResult;
import com.tortavex.fxapi.webapi.user.Bill;

import io.reactivex.Observable;

import java.util.ArrayList;

/**
 * 支付宝订单：按支付科目类型列出用户的支付记录。
 */
public class AlipayApi {

    private static AlipayService SERVICE = ServiceFactory.createJsonService(AlipayService.class);

    /**
     * subjectType is passed on unchanged as the subject_type query value.
     */
    public static Observable<FxApiResult<ArrayList<Bill>>> getPayOrderList(String userId, int subjectType) {
        return FxApi.get((token) -> SERVICE.getPayOrderList(token, userId, subjectType));
    }
}
