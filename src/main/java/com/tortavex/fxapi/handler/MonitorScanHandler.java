/*
 * Maps the reply to a monitor scan into a MonitorScanResult and posts it. Both entries log the
 * top-level "sn" field and then share mapMonitorScanResult. The string entry parses the text into
 * a JSONObject first. An exception anywhere in the chain goes to Logger.e instead of being posted.
 */
package com.tortavex.fxapi.handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.tortavex.component.util.JsonHelper;
import com.tortavex.core.Logger;
import com.tortavex.core.rx.RxObservable;
import com.tortavex.core.socket.Command;
import com.tortavex.fxapi.result.MonitorScanResult;

@Route(path = "/socket/handler/300127")
public class MonitorScanHandler extends AbstractHandler {

    @Override
    public void handle(int code, String content) {
        RxObservable
                .just(content)
                .map(s -> JsonHelper.parse(s, JSONObject.class))
                .doOnNext(object -> Logger.d(object.getString("sn")))
                .map(object -> mapMonitorScanResult(object))
                .subscribe(result -> post(result), e -> Logger.e(e));
    }

    @Override
    public void handle(Context context, Command command, JSONObject object) {

        RxObservable
                .just(object)
                .doOnNext(object1 -> Logger.d(object1.getString("sn")))
                .map(object1 -> mapMonitorScanResult(object1))
                .subscribe(result -> post(result), e -> Logger.e(e));

    }

    private MonitorScanResult mapMonitorScanResult(JSONObject object) {
        MonitorScanResult result = new MonitorScanResult();
        // getBooleanValue gives false when "result" is absent, so a missing flag takes the failure
        // branch.
        result.ok = object.getBooleanValue("result");

        JSONObject msg = object.getJSONObject("msg");
        if (result.ok) {
            result.sn = msg.getString("sn");
            result.iotNumber = msg.getString("phonenum");
            result.type = msg.getIntValue("devicetype");
        } else {
            // On failure, msg carries a status code. online and id are copied only when their keys
            // are present, so absent keys leave those fields at the result's defaults.
            result.status = msg.getIntValue("code");
            if (msg.containsKey("online")) {
                result.online = msg.getIntValue("online");
            }
            if (msg.containsKey("id")) {
                result.monitorId = msg.getString("id");
            }
        }
        return result;
    }
}
