/*
 * Converts the reply to a monitor operation into a MonitorOperateResult and posts it. Both handle
 * entries feed the same private map method. The string entry first parses the text into a
 * JSONObject and drops it when parsing gives null. Mapping runs on the io scheduler and posting on
 * main. Any exception in the chain is logged and nothing is posted.
 */
package com.tortavex.fxapi.handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.tortavex.component.util.JsonHelper;
import com.tortavex.core.Logger;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.socket.Command;
import com.tortavex.fxapi.result.MonitorOperateResult;

import io.reactivex.Observable;

@Route(path = "/socket/handler/300038")
public class MonitorOperateHandler extends AbstractHandler {

    @Override
    public void handle(int code, String content) {
        Observable.just(content)
                .map(s -> JsonHelper.parse(s, JSONObject.class))
                .filter(object -> object != null)
                .map(object -> map(object))
                .subscribeOn(AppSchedulers.io())
                .observeOn(AppSchedulers.main())
                .subscribe(result -> post(result), e -> Logger.e(e));
    }

    @Override
    public void handle(Context context, Command command, JSONObject object) {
        Observable.just(object)
                .map(result -> map(result))
                .subscribeOn(AppSchedulers.io())
                .observeOn(AppSchedulers.main())
                .subscribe(result -> post(result), e -> Logger.e(e));
    }

    private MonitorOperateResult map(JSONObject object) {
        MonitorOperateResult result = new MonitorOperateResult();
        // ok is true only when the "result" field reads as the text "true"; any other text gives
        // false.
        result.ok = object.getString("result").equals("true");

        // The id and type come from the nested "msg" object whether or not ok is true.
        JSONObject msg = object.getJSONObject("msg");
        result.monitorId = msg.getString("id");
        result.type = msg.getInteger("type");
        return result;
    }
}
