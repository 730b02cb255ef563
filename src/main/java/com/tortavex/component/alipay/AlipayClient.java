/*
 * Runs an Alipay app payment off the main thread and turns the SDK's raw result map into an
 * AlipayResult. payV2 wraps a PayTask in an Observable, calls the SDK's blocking payV2 with the
 * order string, and then passes the returned map to mapAlipayResult. The mapper fills status and
 * memo first. It then parses the nested "result" JSON for the signature fields and the
 * trade-response fields, and returns early with whatever it has when either JSON layer is absent.
 */
package com.tortavex.component.alipay;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.tortavex.component.util.JsonHelper;
import com.tortavex.core.rx.AppSchedulers;

import io.reactivex.Observable;

import java.util.Map;

public class AlipayClient {
    public static Observable<AlipayResult> payV2(Activity context, String orderInfo) {
        // The PayTask is built on the calling thread when just() runs. subscribeOn moves only the
        // payment call and the mapping onto the io scheduler, and subscribers are also notified
        // there unless they observeOn another scheduler.
        return Observable.just(new PayTask(context))
                .map(payTask -> payTask.payV2(orderInfo, true))
                .map(stringStringMap -> mapAlipayResult(stringStringMap))
                .subscribeOn(AppSchedulers.io());
    }

    /**
     * Maps the raw result map returned by the Alipay SDK to an {@link AlipayResult}.
     */
    private static AlipayResult mapAlipayResult(Map<String, String> map) {
        AlipayResult result = new AlipayResult();
        result.setStatus(map.get("resultStatus"));
        result.setMemo(map.get("memo"));

        // When parsing yields null, the result carries only status and memo.
        JSONObject resultObj = JsonHelper.parse(map.get("result"), JSONObject.class);
        if (resultObj == null) {
            return result;
        }
        result.setSign(resultObj.getString("sign"));
        result.setSignType(resultObj.getString("sign_type"));

        JSONObject payResponse = resultObj.getJSONObject("alipay_trade_app_pay_response");
        if (payResponse == null) {
            return result;
        }

        result.setCode(payResponse.getString("code"));
        result.setMsg(payResponse.getString("msg"));
        result.setAppId(payResponse.getString("app_id"));
        result.setAuthAppId(payResponse.getString("auth_app_id"));
        result.setCharset(payResponse.getString("charset"));
        result.setTime(payResponse.getDate("timestamp"));
        result.setOutTradeNo(payResponse.getString("out_trade_no"));
        result.setTradeNo(payResponse.getString("trade_no"));
        // fastjson's getDoubleValue returns 0 when total_amount is missing, so an absent amount
        // and a zero amount look the same.
        result.setTotalAmount(payResponse.getDoubleValue("total_amount"));
        result.setSellerId(payResponse.getString("seller_id"));

        return result;
    }
}
