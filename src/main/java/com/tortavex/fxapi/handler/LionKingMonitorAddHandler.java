/*
 * Maps the server's reply to a monitor-add request into a MonitorAddResult and posts it, without
 * touching the database. No schedulers are set, so parsing, mapping and posting run on the calling
 * thread. Any exception is logged instead of posted. The mapping matches
 * KonlanMonitorAddHandler's, except that online is not read and fxType is 0.
 */
package com.tortavex.fxapi.handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tortavex.component.util.JsonHelper;
import com.tortavex.core.Logger;
import com.tortavex.core.socket.Command;
import com.tortavex.fxapi.result.MonitorAddResult;

import io.reactivex.Observable;

/**
 * 狮王添加一个监控主机，收到回执后不保存数据库，只推送结果
 */

@Route(path = "/socket/handler/300040")
public class LionKingMonitorAddHandler extends AbstractHandler {
    @Override
    public void handle(int id, String content) {
        // The content is parsed into a JSONObject first, so a parse failure reaches the same error
        // callback as a mapping failure.
        Observable.just(content)
                .map(s -> JsonHelper.parse(s, JSONObject.class))
                .map(jsonObject -> mapMonitorAddResult(jsonObject))
                .subscribe(monitorAddResult -> {
                    post(monitorAddResult);
                }, e -> {
                    Logger.e(e);
                })
                ;
    }

    @Override
    public void handle(Context context, Command command, JSONObject json) {
        Observable.just(json)
                .map(object -> mapMonitorAddResult(object))
                .subscribe(m -> {
                    post(m);
                }, e -> {
                    Logger.e(e);
                });
    }

    private MonitorAddResult mapMonitorAddResult(JSONObject o) {
        MonitorAddResult result = new MonitorAddResult();
        // A missing "result" reads as false, so the reply is treated as a failure.
        result.ok = o.getBooleanValue("result");
        if (result.ok) {
            JSONObject msg = o.getJSONObject("msg");
            // A successful reply must carry msg. Without it, this read throws, the subscriber's
            // error callback logs the exception, and nothing is posted.
            result.id = msg.getString("id");
            result.monitorName = msg.getString("monitorname");
            result.address = msg.getString("address");
            result.areaMap = msg.getString("areamap");
            result.shopPhoto = msg.getString("shopphoto");
            result.type = msg.getIntValue("type");
            JSONArray g = msg.getJSONArray("gps");
            // gps is read as [longitude, latitude], and only two-element arrays set coordinates.
            if (g != null && g.size() == 2) {
                result.latitude = Double.parseDouble(g.get(1).toString());
                result.longitude = Double.parseDouble(g.get(0).toString());
            }
            result.begin = msg.getIntValue("begin");
            result.end = msg.getIntValue("end");
            result.remark = msg.getString("remark");

            // fxType 0 marks results from this handler; online is not read and keeps its default.
            result.fxType = 0;
        } else {
            result.msg = o.getString("msg");
        }
        return result;
    }
}
