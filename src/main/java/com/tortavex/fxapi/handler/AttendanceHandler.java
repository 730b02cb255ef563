/*
 * Turns an attendance reply into an AttendanceResult and posts it. Because of
 * subscribeOn(AppSchedulers.io()), the whole chain runs on that scheduler: JSON parsing in the
 * string overload, the mapping, and post.
 */
package com.tortavex.fxapi.handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.tortavex.component.util.JsonHelper;
import com.tortavex.core.Logger;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.socket.Command;
import com.tortavex.fxapi.result.AttendanceResult;

import io.reactivex.Observable;

@Route(path = "/socket/handler/300011")
public class AttendanceHandler extends AbstractHandler {

    @Override
    public void handle(int QuestLine, String message) {
        Observable.just(message)
                .map(s -> JsonHelper.parse(s, JSONObject.class))
                .map(json -> mapAttendanceResult(json))
                .subscribeOn(AppSchedulers.io())
                .subscribe(data -> post(data), throwable -> Logger.e(throwable));
    }

    @Override
    public void handle(Context context, Command commandData, JSONObject message) {
        Observable.just(message)
                .map(json -> mapAttendanceResult(json))
                .subscribeOn(AppSchedulers.io())
                .subscribe(data -> post(data), throwable -> Logger.e(throwable));
    }

    private AttendanceResult mapAttendanceResult(JSONObject json) {
        AttendanceResult result = new AttendanceResult();
        result.ok = json.getBoolean("result");
        // On success the state comes from the "stats" field inside the "msg" object. On failure
        // "msg" is a plain string that becomes the error text, so this method fills only one of
        // state or msg.
        if (result.ok) {
            result.state = json.getJSONObject("msg").getInteger("stats");
        } else {
            result.msg = json.getString("msg");
        }
        return result;
    }
}
