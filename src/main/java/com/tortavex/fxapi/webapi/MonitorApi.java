/*
 * Builds monitor update and query requests and runs them through FxApi, which supplies the access
 * token to each service lambda. Each single-field update sends a JSON object holding mid and one
 * field and yields a MonitorInfo result. getBusinessScope subscribes by itself and writes each
 * returned entry into MonitorDB on the io scheduler. The fee scheme and service expiration setters
 * go through FxApi.request and yield a plain ApiResult instead of FxApiResult.
 */
package com.tortavex.fxapi.webapi;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.tortavex.component.util.JsonHelper;
import com.tortavex.core.Logger;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.fxapi.FxApi;
import com.tortavex.fxapi.db.MonitorDB;
import com.tortavex.fxapi.model.MonitorFeeSchemes;
import com.tortavex.fxapi.model.MonitorInfo;
import com.tortavex.fxapi.model.MonitorServiceExpiration;
import com.tortavex.fxapi.result.ApiResult;
import com.tortavex.fxapi.result.FxApiResult;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class MonitorApi {
    /**
     * Built once and shared by all methods rather than per request, since each ServiceFactory call
     * builds a new FxRetrofit.
     */
    private static final MonitorService SERVICE = ServiceFactory.createJsonService(MonitorService.class);

    public static Observable<FxApiResult<MonitorInfo>> updatePhoto(String mid, String photo) {
        // The body is {"mid":mid,"photo":photo}, with photo sent as the given string. A
        // JSONException only prints its trace, and the object is sent with whatever was put.
        JSONObject json = new JSONObject();
        try {
            json.put("mid", mid);
            json.put("photo", photo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // json.toString() gives the JSON text here; the update helper below uses
        // JsonHelper.toJsonString instead.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json.toString());
        return FxApi.get(accessToken -> SERVICE.updatePhoto(accessToken, body));
    }

    public static Observable<FxApiResult<MonitorInfo>> updateMonitorName(String mid, String name) {
        JSONObject json = new JSONObject();
        try {
            json.put("mid", mid);
            json.put("name", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json.toString());
        return FxApi.get(accessToken -> SERVICE.updateMonitorName(accessToken, body));
    }

    public static Observable<FxApiResult<MonitorInfo>> updateAddress(String mid, String address) {
        JSONObject json = new JSONObject();
        try {
            json.put("mid", mid);
            json.put("address", address);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json.toString());
        return FxApi.get(accessToken -> SERVICE.updateAddress(accessToken, body));
    }

    public static Observable<FxApiResult<MonitorInfo>> updateRemark(String mid, String remark) {
        JSONObject json = new JSONObject();
        try {
            json.put("mid", mid);
            json.put("remark", remark);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json.toString());
        return FxApi.get(accessToken -> SERVICE.updateRemark(accessToken, body));
    }

    public static Observable<FxApiResult<MonitorInfo>> updateMonitorMobile(String mid, String mobile) {
        JSONObject json = new JSONObject();
        try {
            json.put("mid", mid);
            json.put("mobile", mobile);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json.toString());
        return FxApi.get(accessToken -> SERVICE.updateMonitorMobile(accessToken, body));
    }

    public static Observable<FxApiResult<MonitorInfo>> updateAreaMap(String mid, String areaMap) {
        JSONObject json = new JSONObject();
        try {
            json.put("mid", mid);
            // The key is sent as lower-case areamap.
            json.put("areamap", areaMap);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json.toString());
        return FxApi.get(accessToken -> SERVICE.updateAreaMap(accessToken, body));
    }

    public static Observable<FxApiResult<MonitorInfo>> updateTelephone(String mid, String telephone) {
        JSONObject json = new JSONObject();
        try {
            json.put("mid", mid);
            // The number goes under the key tel, which the updatetel endpoint receives.
            json.put("tel", telephone);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json.toString());
        return FxApi.get(accessToken -> SERVICE.updateTelephone(accessToken, body));
    }

    /**
     * memberList must not be null, because JSONArray.addAll would throw. The members are copied
     * into the array and sent under the members key.
     */
    public static Observable<FxApiResult<MonitorInfo>> updateMembers(String mid, List<MonitorInfo.Member> memberList) {
        JSONArray json = new JSONArray();
        json.addAll(memberList);
        return MonitorApi.update(mid, "members", json);
    }

    /**
     * Puts data under the given field next to mid, logs the JSON with Logger.d and posts it. The
     * request always goes to SERVICE.updateMembers (monitor/members), whatever field is, and
     * updateMembers is its only caller here.
     */
    private static <T> Observable<FxApiResult<MonitorInfo>> update(String mid, String field, T data) {
        JSONObject json = new JSONObject();
        try {
            json.put("mid", mid);
            json.put(field, data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String jsonStr = JsonHelper.toJsonString(json);
        Logger.d(jsonStr);

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonStr);
        return FxApi.get(accessToken -> SERVICE.updateMembers(accessToken, body));
    }

    /**
     * 获取经营范围，并将获取到的经营范围存入本地数据库
     */
    public static void getBusinessScope() {
        // The returned Disposable is dropped, so the call cannot be cancelled and runs until it
        // completes or fails; errors only print a stack trace.
        FxApi.get(accessToken -> SERVICE.getBusinessScope(accessToken))
                .subscribeOn(AppSchedulers.io())
                .observeOn(AppSchedulers.io())
                .subscribe(result -> MonitorApi.saveBusinessScope(result), Throwable::printStackTrace);
    }

    private static void saveBusinessScope(FxApiResult<HashMap<String, String>> result) {
        // Results with any code other than 100000 are ignored without logging.
        if (result.code != 100000) return;

        HashMap<String, String> businessScope = result.data;
        // A null or empty map saves nothing; otherwise each entry is saved separately, e.g. two
        // entries mean two MonitorDB.saveBusinessScope calls.
        if (businessScope == null || businessScope.size() <= 0) return;

        for (Map.Entry<String, String> entry : businessScope.entrySet()) {
            MonitorDB.saveBusinessScope(entry.getKey(), entry.getValue());
        }
    }

    /**
     * 获取监控点的费用计划
     * @param mid 监控点ID
     */
    public static Observable<FxApiResult<MonitorFeeSchemes>> getMonitorFeeSchemes(String mid) {
        return FxApi.get(accessToken -> SERVICE.getMonitorFeeSchemes(accessToken, mid));
    }

    /**
     * 提交用户设置的费用计划
     */
    public static Observable<ApiResult> setMonitorFeeSchemes(MonitorFeeSchemes monitorFeeSchemes) {
        // FxApi.request, not get, matches the service's plain ApiResult return type.
        return FxApi.request(accessToken -> SERVICE.setMonitorFeeSchemes(accessToken, monitorFeeSchemes));
    }

    public static Observable<FxApiResult<MonitorServiceExpiration>> getMonitorServiceExpiration(String mid) {
        return FxApi.get(accessToken -> SERVICE.getMonitorServiceExpiration(accessToken, mid));
    }

    public static Observable<ApiResult> setMonitorServiceExpiration(MonitorServiceExpiration mse) {
        // Posts mse as the body to the same path that getMonitorServiceExpiration reads with GET.
        return FxApi.request(accessToken -> SERVICE.setMonitorServiceExpiration(accessToken, mse));
    }
}
