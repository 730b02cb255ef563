/*
 * Maps a monitor status reply into a MonitorStatusResult, mapping on the io scheduler and posting
 * on main. The string entry parses the text into a JSONObject first; the object entry maps
 * directly. Both share mapMonitorStatus and log any exception. A successful reply fills the state
 * fields from the nested msg object, while a failed one keeps msg as plain text.
 */
package com.tortavex.fxapi.handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.tortavex.component.util.JsonHelper;
import com.tortavex.core.Logger;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.rx.RxObservable;
import com.tortavex.core.socket.Command;
import com.tortavex.fxapi.result.MonitorStatusResult;

@Route(path = "/socket/handler/300120")
public class MonitorStatusHandler extends AbstractHandler {

    @Override
    public void handle(int code, String content) {
        RxObservable
                .just(content)
                .map(s -> JsonHelper.parse(s, JSONObject.class))
                .map(object -> mapMonitorStatus(object))
                .subscribeOn(AppSchedulers.io())
                .observeOn(AppSchedulers.main())
                .subscribe(result -> post(result), e -> Logger.e(e));
    }

    @Override
    public void handle(Context context, Command command, JSONObject object) {
        RxObservable
                .just(object)
                .map(result -> mapMonitorStatus(result))
                .subscribeOn(AppSchedulers.io())
                .observeOn(AppSchedulers.main())
                .subscribe(result -> post(result), e -> Logger.e(e));
    }

    private MonitorStatusResult mapMonitorStatus(JSONObject object) {
        MonitorStatusResult result = new MonitorStatusResult();
        result.ok = object.getBoolean("result");
        if (result.ok) {
            JSONObject msg = object.getJSONObject("msg");
            result.id = msg.getString("id");
            result.online = msg.getIntValue("online");
            result.status = msg.getIntValue("status");
            // The signal field is filled from the "xinhao" key. Like the other getIntValue reads
            // here, a missing key gives 0.
            result.signal = msg.getIntValue("xinhao");
            result.pgm1 = msg.getString("pgm1");
            result.pgm2 = msg.getString("pgm2");
        } else {
            // In this branch "msg" is read as a string, not an object, so the same key holds the
            // error text when the reply fails.
            result.msg = object.getString("msg");
        }
        return result;
    }

}
