/*
 * Wraps each IotcardService call for IoT card statistics, card lists, recharge orders, payment and
 * flow lookup in a static method. Each method turns its arguments into a lambda from access token
 * to a Retrofit Observable and hands it to FxApi.get, which decides when the lambda runs and with
 * which token. Request bodies for cancel, pay and batch check are built as JSON when the method is
 * called, before anyone subscribes. Only GetRechargeExpires sets a subscribe scheduler here; the
 * other methods leave threading to the caller.
 */
package com.tortavex.fxapi.webapi;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.tortavex.component.util.JsonHelper;
import com.tortavex.core.Logger;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.fxapi.FxApi;
import com.tortavex.fxapi.result.FxApiResult;
import com.tortavex.fxapi.webapi.iotcard.IotcardFlow;
import com.tortavex.fxapi.webapi.iotcard.IotcardInfo;
import com.tortavex.fxapi.webapi.iotcard.IotcardOrder;
import com.tortavex.fxapi.webapi.iotcard.IotcardRecharge;
import com.tortavex.fxapi.webapi.iotcard.IotcardRechargeCheck;
import com.tortavex.fxapi.webapi.iotcard.IotcardStatisticsData;

import io.reactivex.Observable;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class IotcardManager {
    /**
     * Created once when the class loads and shared by every method, since each ServiceFactory call
     * builds a new FxRetrofit.
     */
    private static final IotcardService SERVICE = ServiceFactory.createJsonService(IotcardService.class);

    /**
     * 获取物联网卡集合到期情况统计数据
     */
    public static Observable<FxApiResult<IotcardStatisticsData>> getStatisticsData() {
        return FxApi.get(accessToken -> SERVICE.getStatisticsData(accessToken));
    }

    /**
     * 获取所有物联网卡
     *
     * @param keyword 搜索关键字
     * @param page    页索引
     * @param size    每页大小
     */
    public static Observable<FxApiResult<ArrayList<IotcardInfo>>> getAllIotcards(String keyword, int page, int size) {
        // keyword, page and size go out unchanged as query parameters; Retrofit leaves a null
        // keyword out of the URL.
        return FxApi.get(accessToken -> SERVICE.getAllIotcards(accessToken, keyword, page, size));
    }

    /**
     * 获取已到期物联网卡
     *
     * @param keyword 搜索关键字
     * @param page    页索引
     * @param size    每页大小
     */
    public static Observable<FxApiResult<ArrayList<IotcardInfo>>> getExpiredIotcards(String keyword, int page, int size) {
        return FxApi.get(accessToken -> SERVICE.getExpiredIotcards(accessToken, keyword, page, size));
    }

    /**
     * 获取30天内到期物联网卡
     *
     * @param keyword 搜索关键字
     * @param page    页索引
     * @param size    每页大小
     */
    public static Observable<FxApiResult<ArrayList<IotcardInfo>>> getExpiresIn30DaysIotcards(String keyword, int page, int size) {
        return FxApi.get(accessToken -> SERVICE.getExpiresIn30DaysIotcards(accessToken, keyword, page, size));
    }

    /**
     * 获取指定日期段卡号
     *
     * @param start 查询起始时间点
     * @param stop  查询结束时间点
     * @param type  查询类型
     */
    public static Observable<FxApiResult<ArrayList<IotcardInfo>>> getIotcards(String start, String stop, String type) {
        // start, stop and type are passed as strings exactly as given, with no date formatting or
        // range check here.
        return FxApi.get(accessToken -> SERVICE.getIotcards(accessToken, start, stop, type));
    }

    /**
     * 查询可以充值的卡
     */
    public static Observable<FxApiResult<ArrayList<IotcardRecharge>>> GetRechargeExpires(String category) {
        // Unlike its neighbours, this request is subscribed on the io scheduler, so the network
        // call leaves the subscribing thread.
        return FxApi.get(accessToken -> SERVICE.GetRechargeExpires(accessToken, category))
                .subscribeOn(AppSchedulers.io());
    }

    /**
     * 物联网卡充值，返回支付签名字串
     */
    public static Observable<FxApiResult<String>> getRechargeOrderPayString(String orderId, double fee, String userId) {
        // orderId and userId are joined with a comma into the passBack parameter, e.g. orderId
        // "A1" and userId "u9" give "A1,u9"; fee becomes the amount query value.
        return FxApi.get(accessToken -> SERVICE.getRechargeOrderPayString(accessToken, orderId + "," + userId, fee));
    }

    /**
     * 创建物联网卡续期订单
     */
    public static Observable<FxApiResult<IotcardOrder>> createOrder(IotcardOrder order) {
        return FxApi.get(accessToken -> SERVICE.createOrder(accessToken, order));
    }

    /**
     * 获取创建的物联网卡续期订单
     */
    public static Observable<FxApiResult<ArrayList<IotcardOrder>>> getOrder(int status, int page) {
        return FxApi.get(accessToken -> SERVICE.getOrder(accessToken, status, page));
    }

    /** 实时查询 */
    public static Observable<FxApiResult<IotcardFlow>> getRealIotcardFlow(String num) {
        // The path version is fixed at "v1" and num_type at "sim", so num is sent to the siminfo
        // endpoint as a SIM number.
        return FxApi.get(accessToken -> SERVICE.getRealIotcardFlow("v1", accessToken, "sim", num));
    }

    public static Observable<FxApiResult<IotcardFlow>> getIotcardFlow(String num) {
        // Same result type as getRealIotcardFlow, but calls iotcard/flow with only the number and
        // no version or number type.
        return FxApi.get(accessToken -> SERVICE.getIotcardFlow(accessToken, num));
    }

    /**
     * 取消物联网卡续期订单
     */
    public static Observable<FxApiResult<Boolean>> cancelOrder(String orderId, String userMobile, String userName) {
        // If a put throws JSONException, the trace is printed and the partly filled object is
        // still serialized and sent.
        JSONObject json = new JSONObject();
        try {
            json.put("order_id", orderId);
            json.put("user_mobile", userMobile);
            json.put("user_name", userName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonStr = JsonHelper.toJsonString(json);
        Logger.d(jsonStr);
        // The body is created once here and captured by the lambda, so each time the lambda runs
        // it passes this same body instance.
        RequestBody body = RequestBody.create(MediaType.parse(JsonRequestBody.MEDIA_TYPE_JSON), jsonStr);
        return FxApi.get(accessToken -> SERVICE.cancelOrder(accessToken, body));
    }

    /**
     * 更新物联网卡订单支付信息，确认支付
     */
    public static Observable<FxApiResult<Boolean>> pay(String orderId, double amount, String userId) {
        JSONObject json = new JSONObject();
        try {
            json.put("order_id", orderId);
            // amount is stored as a JSON number, not a string, so 12.5 goes out as 12.5.
            json.put("amount", amount);
            json.put("user_id", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonStr = JsonHelper.toJsonString(json);
        RequestBody body = RequestBody.create(MediaType.parse(JsonRequestBody.MEDIA_TYPE_JSON), jsonStr);
        return FxApi.get(accessToken -> SERVICE.pay(accessToken, body));
    }

    /**
     * 物联网卡批量查询
     *
     * @param cardNums 卡号数组
     */
    public static Observable<FxApiResult<ArrayList<IotcardRechargeCheck>>> checkRechargeNumbers(ArrayList<String> cardNums) {
        // Produces {"cardNums":[...]}; the list is serialized at this point, so later changes to
        // cardNums are not sent.
        RequestBody body = new JsonRequestBody()
                .add("cardNums", cardNums)
                .toRequestBody();
        return FxApi.get(accessToken -> SERVICE.checkRechargeNumbers(accessToken, body));
    }
}
