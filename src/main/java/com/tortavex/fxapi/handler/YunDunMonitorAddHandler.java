/*
 * Maps the server's reply to adding a security point into a MonitorAddResult. It fills the point's
 * details on success or the error text on failure, and posts it on the main scheduler after
 * mapping on the io scheduler.
 */
package com.tortavex.fxapi.handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tortavex.component.util.JsonHelper;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.socket.Command;
import com.tortavex.fxapi.result.MonitorAddResult;

import io.reactivex.Observable;

/**
 * 添加安防点
 */

@Route(path = "/socket/handler/300129")
public class YunDunMonitorAddHandler extends AbstractHandler {

    /**
     * Parses the text and then maps it the same way as the JSONObject overload.
     */
    @Override
    public void handle(int type, String pkg) {
        Observable.just(pkg)
                .map((content) -> JsonHelper.parse(content, JSONObject.class))
                .map((json) -> mapMonitorAddResult(json))
                .subscribeOn(AppSchedulers.io())
                .observeOn(AppSchedulers.main())
                .subscribe((result) -> post(result));
    }

    /**
     * The JSON is already parsed, so mapping starts directly.
     */
    @Override
    public void handle(Context context, Command command, JSONObject pkg) {
        Observable.just(pkg)
                .map((json) -> mapMonitorAddResult(json))
                .subscribeOn(AppSchedulers.io())
                .observeOn(AppSchedulers.main())
                .subscribe((result) -> post(result));
    }

    private MonitorAddResult mapMonitorAddResult(JSONObject json) {
        MonitorAddResult result = new MonitorAddResult();
        // On success "msg" is an object with the point's fields; otherwise it is the error text.
        result.ok = json.getBooleanValue("result");
        if (result.ok) {
            JSONObject msg = json.getJSONObject("msg");
            // With ok true but no "msg", the result is posted with only the flag set.
            if (msg != null) {
                result.id = msg.getString("id");
                result.monitorName = msg.getString("monitorname");
                result.address = msg.getString("address");
                result.areaMap = msg.getString("areamap");
                result.shopPhoto = msg.getString("shopphoto");
                result.type = msg.getIntValue("type");

                // gps 为 [经度, 纬度]
                JSONArray jsonArray = msg.getJSONArray("gps");
                // Coordinates are set only for a two-element array. Example: [120.1, 30.2] gives
                // longitude 120.1 and latitude 30.2; any other size leaves both untouched.
                if (jsonArray != null && jsonArray.size() == 2) {
                    result.latitude = Double.parseDouble(jsonArray.get(1).toString());
                    result.longitude = Double.parseDouble(jsonArray.get(0).toString());
                }
                // getIntValue yields 0 for missing begin, end, online or type.
                result.begin = msg.getIntValue("begin");
                result.end = msg.getIntValue("end");
                result.remark = msg.getString("remark");
                result.online = msg.getIntValue("online");
                // fxType is fixed at 1 for every point added through this handler.
                result.fxType = 1;
            }
        } else {
            result.msg = json.getString("msg");
        }
        return result;
    }
}
