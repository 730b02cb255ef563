/*
 * Turns a zone update reply into a MonitorZoneUpdateResult carrying the success flag and the
 * message, then posts it. Both entries share one mapping method and log any failure.
 */
package com.tortavex.fxapi.handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.tortavex.core.Logger;
import com.tortavex.core.rx.RxObservable;
import com.tortavex.core.socket.Command;
import com.tortavex.fxapi.result.MonitorZoneUpdateResult;

@Route(path = "/socket/handler/100232")
public class MonitorZoneUpdateHandler extends AbstractHandler {

    @Override
    public void handle(int code, String content) {
        RxObservable.just(content)
                .map(s -> mapJsonObject(s))
                .map(object -> mapMonitorZoneUpdateResult(object))
                .subscribe(result -> post(result), e -> Logger.e(e));
    }

    @Override
    public void handle(Context context, Command command, JSONObject object) {
        RxObservable.just(object)
                .map(result -> mapMonitorZoneUpdateResult(result))
                .subscribe(result -> post(result), e -> Logger.e(e));
    }

    private MonitorZoneUpdateResult mapMonitorZoneUpdateResult(JSONObject object) {
        MonitorZoneUpdateResult result = new MonitorZoneUpdateResult();
        result.ok = object.getBoolean("result");
        // msg is read as a string whether or not the update succeeded, so callers get the server
        // text in both cases.
        result.msg = object.getString("msg");
        return result;
    }
}
