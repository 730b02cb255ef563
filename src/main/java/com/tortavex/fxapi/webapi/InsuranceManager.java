/*
 * Sends insurer requests through the back end and gives callers the insurer's reply object instead
 * of the FxApiResult envelope. Each method asks FxApi.get for the envelope Observable and then
 * maps it through unwrap, which either returns data or throws. Because the throw happens inside
 * map, RxJava delivers it to the subscriber's onError, so callers handle failures there instead of
 * testing a success flag.
 */
package com.tortavex.fxapi.webapi;

import com.tortavex.fxapi.FxApi;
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

/**
 * 平安保险接口（经服务器转发）：地区、方案、影像资料上传、投保、支付状态、保单号。
 * Callers get the insurer's reply itself; a reply whose envelope is not a success becomes an
 * error carrying the server's message.
 */
public class InsuranceManager {

    private static final InsuranceService SERVICE = ServiceFactory.createJsonService(InsuranceService.class);

    /**
     * 全部省份（AddressInfo.proviceList）
     */
    public static Observable<AddressInfo> getProvinces() {
        return FxApi.get(accessToken -> SERVICE.getProvinces(accessToken)).map(InsuranceManager::unwrap);
    }

    /**
     * 省份下的城市（AddressInfo.cityList）
     */
    public static Observable<AddressInfo> getCities(String provinceCode) {
        return FxApi.get(accessToken -> SERVICE.getCities(accessToken, provinceCode)).map(InsuranceManager::unwrap);
    }

    /**
     * 城市下的区县（AddressInfo.cityList）
     */
    public static Observable<AddressInfo> getCounties(String provinceCode, String cityCode) {
        return FxApi.get(accessToken -> SERVICE.getCounties(accessToken, provinceCode, cityCode)).map(InsuranceManager::unwrap);
    }

    /**
     * Returns the scheme list itself. An empty list passes unwrap, since unwrap rejects only a
     * null data.
     */
    public static Observable<ArrayList<InsuranceScheme>> querySchemes() {
        return FxApi.get(accessToken -> SERVICE.querySchemes(accessToken)).map(InsuranceManager::unwrap);
    }

    /**
     * 上传投保影像资料，返回影像资料组id
     */
    public static Observable<InsuranceUploadResult> uploadDocumentAttachment(InsuranceUploadDocument document) {
        return FxApi.get(accessToken -> SERVICE.uploadDocumentAttachment(accessToken, document)).map(InsuranceManager::unwrap);
    }

    /**
     * 投保，成功时 resultCode 为 "200" 并带支付地址
     */
    public static Observable<ApplyResult> applyPolicy(InsuranceInfo info) {
        return FxApi.get(accessToken -> SERVICE.applyPolicy(accessToken, info)).map(InsuranceManager::unwrap);
    }

    /**
     * 查询支付状态，已支付时 resultCode 为 "SUCCESS"
     */
    public static Observable<PayStatus> queryPayStatus(String paySessionId, String cpcNoticeNo) {
        return FxApi.get(accessToken -> SERVICE.queryPayStatus(accessToken, paySessionId, cpcNoticeNo)).map(InsuranceManager::unwrap);
    }

    /**
     * 按投保单号查询保单号
     */
    public static Observable<InsuranceQueryPolicyResult> queryPolicyNo(String applyPolicyNo) {
        // The request object is built before subscribing and captured by the lambda; applyPolicyNo
        // is its only value.
        InsuranceQueryPolicyInfo info = new InsuranceQueryPolicyInfo(applyPolicyNo);
        return FxApi.get(accessToken -> SERVICE.queryPolicyNo(accessToken, info)).map(InsuranceManager::unwrap);
    }

    /**
     * 由投保返回的支付地址得到真实的支付页面地址（带 cpcNoticeNo 和 paySessionId）
     */
    public static Observable<String> getRealPayUrl(String payUrl) {
        // payUrl goes under the camelCase JSON key payUrl, unlike the snake_case keys used by the
        // insurance bodies.
        RequestBody body = new JsonRequestBody().add("payUrl", payUrl).toRequestBody();
        return FxApi.get(accessToken -> SERVICE.getRealPayUrl(accessToken, body)).map(InsuranceManager::unwrap);
    }

    /**
     * Turns an envelope into its data. For example, a reply with code 401 and msg "token expired"
     * throws an IllegalStateException with the message "[401]token expired", and a null msg prints
     * as "null".
     */
    private static <T> T unwrap(FxApiResult<T> result) {
        // A success with null data is rejected too. RxJava 2's map may not emit null, and without
        // this check it would fail with a NullPointerException that carries neither the code nor
        // the message.
        if (!result.isSuccess() || result.data == null) {
            throw new IllegalStateException("[" + result.code + "]" + result.msg);
        }
        return result.data;
    }
}
