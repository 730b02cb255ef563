/*
 * Maps the server's reply to a monitor-add request into a MonitorAddResult and posts it on the
 * main thread, with mapping done on the io scheduler. The string overload first parses the content
 * into a JSONObject, while the JSON overload maps the object directly. Nothing is written to the
 * database here.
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
 * 拉康添加云盾客户监控主机
 */

@Route(path = "/socket/handler/300134")
public class KonlanMonitorAddHandler extends AbstractHandler {
    @Override
    public void handle(int id, String content) {
        Observable.just(content)
                .map(s -> JsonHelper.parse(s, JSONObject.class))
                .map(this::mapMonitorAddResult)
                .subscribeOn(AppSchedulers.io())
                .observeOn(AppSchedulers.main())
                .subscribe(monitorAddResult -> {
                    post(monitorAddResult);
                });
    }

    @Override
    public void handle(Context context, Command command, JSONObject json) {
        Observable.just(json)
                .map(o -> mapMonitorAddResult(o))
                .subscribeOn(AppSchedulers.io())
                .observeOn(AppSchedulers.main())
                .subscribe(monitorAddResult -> {
                    post(monitorAddResult);
                });
    }

    private MonitorAddResult mapMonitorAddResult(JSONObject o) {
        MonitorAddResult result = new MonitorAddResult();
        // getBooleanValue yields false when "result" is absent, so such a reply is treated as a
        // failure and only msg is read.
        result.ok = o.getBooleanValue("result");
        if (result.ok) {
            JSONObject msg = o.getJSONObject("msg");
            // A successful reply without msg leaves ok true with every monitor field at its
            // default.
            if (null != msg) {
                result.id = msg.getString("id");
                result.monitorName = msg.getString("monitorname");
                result.address = msg.getString("address");
                result.areaMap = msg.getString("areamap");
                result.shopPhoto = msg.getString("shopphoto");
                result.type = msg.getIntValue("type");
                JSONArray g = msg.getJSONArray("gps");
                // gps is read as [longitude, latitude]. For gps [120.1, 30.2], longitude is 120.1
                // and latitude 30.2. An array of any other length leaves both coordinates unset.
                if (g != null && g.size() == 2) {
                    result.latitude = Double.parseDouble(g.get(1).toString());
                    result.longitude = Double.parseDouble(g.get(0).toString());
                }
                result.begin = msg.getIntValue("begin");
                result.end = msg.getIntValue("end");
                result.remark = msg.getString("remark");
                // Unlike LionKingMonitorAddHandler, this mapping also reads the online state.
                result.online = msg.getIntValue("online");

                // fxType is fixed at 2 here and at 0 in LionKingMonitorAddHandler, so the value
                // shows which of the two handlers built the result.
                result.fxType = 2;
            }
        } else {
            result.msg = o.getString("msg");
        }
        return result;
    }
}
