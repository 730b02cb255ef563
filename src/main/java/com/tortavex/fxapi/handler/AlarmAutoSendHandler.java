/*
 * Turns the reply for action 300139 into an AlarmAutoSendResult and posts it on the event bus.
 * Both handle overloads share mapResult, one parsing the raw text first and the other taking the
 * already parsed object. A failure at any step is only logged, and no result is posted.
 */
package com.tortavex.fxapi.handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.tortavex.core.Logger;
import com.tortavex.core.rx.RxObservable;
import com.tortavex.core.socket.Command;
import com.tortavex.fxapi.result.AlarmAutoSendResult;

@Route(path = "/socket/handler/300139")
public class AlarmAutoSendHandler extends AbstractHandler {
    public AlarmAutoSendHandler() {
    }

    @Override
    public void handle(int action, String content) {
        RxObservable.just(content)
                .map(json->mapJsonObject(json))
                .map(object->mapResult(object))
                .subscribe(result->{
                    post(result);
                },err->{
                    Logger.e(err);
                });
    }

    @Override
    public void handle(Context context, Command command, JSONObject obj) {
        RxObservable.just(obj)
                .map(object->mapResult(object))//解析数据包
                .subscribe(result->{
                    post(result);
                },err->{
                    Logger.e(err);
                });
    }

    /**
     * On success, a msg object, when present, supplies type and state, and fastjson's getIntValue
     * gives 0 for a missing key. On failure, msg is read as plain text instead.
     */
    private AlarmAutoSendResult mapResult(final JSONObject object){
        AlarmAutoSendResult result = new AlarmAutoSendResult();
        result.ok = object.getBoolean("result");
        if (result.ok){
            JSONObject msg = object.getJSONObject("msg");
            if (msg != null){
                result.setType(msg.getIntValue("type"));
                result.setState(msg.getIntValue("state"));
            }
        }else {
            result.msg = object.getString("msg");
        }
        return result;
    }
}
