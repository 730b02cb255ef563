/*
 * Maps the reply to an alarm-user-info update into an AlarmUserInfoUpdateResult and passes it to
 * post. The string overload parses the text with mapJsonObject first, and any failure is only
 * logged.
 */
package com.tortavex.fxapi.handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.tortavex.core.Logger;
import com.tortavex.core.rx.RxObservable;
import com.tortavex.core.socket.Command;
import com.tortavex.fxapi.result.AlarmUserInfoUpdateResult;

@Route(path = "/socket/handler/300136")
public class AlarmUserInfoUpdateHandler extends AbstractHandler {

    public AlarmUserInfoUpdateHandler() {
    }

    @Override
    public void handle(int QuestLine, String message) {
        RxObservable.just(message)
                .map(s -> mapJsonObject(s))
                .map(json -> mapResult(json))
                .subscribe(result -> post(result), throwable -> Logger.e(throwable));
    }

    @Override
    public void handle(Context context, Command commandData, JSONObject message) {
        RxObservable.just(message)
                .map(json -> mapResult(json))
                .subscribe(result -> post(result), throwable -> Logger.e(throwable));
    }

    private AlarmUserInfoUpdateResult mapResult(JSONObject json) {
        AlarmUserInfoUpdateResult result = new AlarmUserInfoUpdateResult();
        // ok mirrors the "result" key, and msg copies "msg" on both outcomes, so msg is filled
        // whether or not the update succeeded.
        result.ok = json.getBoolean("result");
        result.msg = json.getString("msg");
        return result;
    }
}
