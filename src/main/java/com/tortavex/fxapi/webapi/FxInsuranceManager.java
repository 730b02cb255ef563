/*
 * Gives the app one static method per insurance endpoint, each returning the Observable from
 * FxApi.get, so callers never pass the access token. Requests with a few scalar arguments build
 * their body here before the call, either as a one-key JSON RequestBody or as a small body object.
 * Requests that take a model pass it straight through. Retrofit sends each call through
 * FxInsuranceService, and this class does not unwrap the FxApiResult envelope, so callers check
 * success and read data themselves.
 */
package com.tortavex.fxapi.webapi;

import com.tortavex.fxapi.FxApi;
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

/**
 * 保险（本公司接口）: static entry points for the insurance endpoints. Each wraps one
 * FxInsuranceService call in FxApi.get, which passes the access token into the lambda.
 */
public class FxInsuranceManager {

    /**
     * Created once when the class loads and shared by all the static methods below.
     */
    private static final FxInsuranceService SERVICE = ServiceFactory.createJsonService(FxInsuranceService.class);

    /**
     * 获取一条参保记录
     */
    public static Observable<FxApiResult<FxInsuranceInfo>> getInsuranceById(String id) {
        return FxApi.get(accessToken -> SERVICE.getInsuranceById(accessToken, id));
    }

    /**
     * 按商户名称搜索
     */
    public static Observable<FxApiResult<List<SearchInsurance>>> searchInsuranceByName(String name) {
        return FxApi.get(accessToken -> SERVICE.searchInsuranceByName(accessToken, name));
    }

    /**
     * 保险首页活动
     */
    public static Observable<FxApiResult<InsuranceActivity>> getActivity() {
        return FxApi.get(accessToken -> SERVICE.getActivity(accessToken));
    }

    /**
     * 保险统计数据（数量、费率、营业执照、邮箱）
     */
    public static Observable<FxApiResult<StatisticsData>> getStatisticsData() {
        return FxApi.get(accessToken -> SERVICE.getStatisticsData(accessToken));
    }

    /**
     * 分页获取参保记录
     *
     * @param type all / month / non / obligation / check / executed / refunded / over
     */
    public static Observable<FxApiResult<List<FxInsuranceInfo>>> getInsurances(String type, int page, int size) {
        // type goes out as plain text with no check here, so a misspelt value reaches the server
        // unchanged.
        return FxApi.get(accessToken -> SERVICE.getInsurances(accessToken, type, page, size));
    }

    /**
     * 新增参保记录，返回服务器保存后的记录（带id）
     */
    public static Observable<FxApiResult<FxInsuranceInfo>> addInsuranceV2(FxInsuranceInfo info) {
        return FxApi.get(accessToken -> SERVICE.addInsuranceV2(accessToken, info));
    }

    public static Observable<FxApiResult<Boolean>> deleteInsurance(String id) {
        // The body is built once, when deleteInsurance is called, and the lambda only captures it;
        // the id goes under the single key id.
        RequestBody body = new JsonRequestBody().add("id", id).toRequestBody();
        return FxApi.get(accessToken -> SERVICE.deleteInsurance(accessToken, body));
    }

    public static Observable<FxApiResult<Boolean>> refund(String id) {
        // This is the same one-key body as deleteInsurance, and only the endpoint differs, so the
        // same id here asks for a refund rather than a deletion.
        RequestBody body = new JsonRequestBody().add("id", id).toRequestBody();
        return FxApi.get(accessToken -> SERVICE.refund(accessToken, body));
    }

    /**
     * 获取支付宝支付串（可用优惠券）
     */
    public static Observable<FxApiResult<String>> getPayString(InsurancePayStringBody body) {
        return FxApi.get(accessToken -> SERVICE.getPayString(accessToken, body));
    }

    /**
     * 获取支付宝支付串
     *
     * @param ids     参保记录id，多个以逗号分隔
     * @param amount  金额(元)
     * @param remark  订单描述
     * @param subject 商品类别，保险为 "bx"
     */
    public static Observable<FxApiResult<String>> getInsurancePayOrderString(String ids, double amount, String remark, String subject) {
        // All five values travel in the URL query of a GET rather than in a body. ids may join
        // several record ids with commas, e.g. "a1,b2" for two records paid together.
        return FxApi.get(accessToken -> SERVICE.getInsurancePayOrderString(accessToken, ids, amount, remark, subject));
    }

    /**
     * 余额支付
     */
    public static Observable<FxApiResult<Boolean>> payByBalance(InsurancePayBalanceBody body) {
        return FxApi.get(accessToken -> SERVICE.payByBalance(accessToken, body));
    }

    /**
     * Reports a finished payment with a prepared body object, while updatePayFailed handles the
     * failed case and returns the coupon.
     */
    public static Observable<FxApiResult<Boolean>> updatePaySuccess(InsurancePaySuccessBody body) {
        return FxApi.get(accessToken -> SERVICE.updatePaySuccess(accessToken, body));
    }

    /**
     * 支付失败，退回使用的优惠券
     */
    public static Observable<FxApiResult<Boolean>> updatePayFailed(String ticketId) {
        // The coupon id goes under the key ticket_id, which is the key InsurancePayBalanceBody
        // uses for its coupon.
        RequestBody body = new JsonRequestBody().add("ticket_id", ticketId).toRequestBody();
        return FxApi.get(accessToken -> SERVICE.updatePayFailed(accessToken, body));
    }

    /**
     * 检查支付结果，data 为 1 表示已支付
     */
    public static Observable<FxApiResult<Integer>> checkInsurancePayResult(String ids) {
        return FxApi.get(accessToken -> SERVICE.checkInsurancePayResult(accessToken, ids));
    }

    /**
     * 保存平安支付会话
     */
    public static Observable<FxApiResult<Boolean>> updatePaySession(String cpcNoticeNo, String paySessionId, String insuranceId) {
        // The three strings go to the InsuranceSession constructor in this order. Because all of
        // them are Strings, swapping cpcNoticeNo and paySessionId would still compile and would
        // send the wrong values.
        InsuranceSession session = new InsuranceSession(cpcNoticeNo, paySessionId, insuranceId);
        return FxApi.get(accessToken -> SERVICE.updatePaySession(accessToken, session));
    }

    public static Observable<FxApiResult<Boolean>> updatePolicyUrl(String insuranceId, String url) {
        // Built before the call, this object pairs the insurance record id with the policy
        // document address.
        InsurancePolicyUrlInfo info = new InsurancePolicyUrlInfo(insuranceId, url);
        return FxApi.get(accessToken -> SERVICE.updatePolicyUrl(accessToken, info));
    }

    public static Observable<FxApiResult<Boolean>> updatePolicyNo(String insuranceId, String applyPolicyNo, String validateCode, String policyNo) {
        // The four String arguments are passed in constructor order. The compiler cannot catch a
        // swap between applyPolicyNo and policyNo, so keep the order when editing.
        InsurancePolicyNo info = new InsurancePolicyNo(insuranceId, applyPolicyNo, validateCode, policyNo);
        return FxApi.get(accessToken -> SERVICE.updatePolicyNo(accessToken, info));
    }

    /**
     * 营业执照图片地址
     */
    public static Observable<FxApiResult<String>> getLicense() {
        return FxApi.get(accessToken -> SERVICE.getLicense(accessToken));
    }

    public static Observable<FxApiResult<Boolean>> updateLicense(String url) {
        // Shares the insurance/license path with getLicense; this call sends the new address under
        // the key url.
        RequestBody body = new JsonRequestBody().add("url", url).toRequestBody();
        return FxApi.get(accessToken -> SERVICE.updateLicense(accessToken, body));
    }
}
