/*
 * Converts the server's answer to an alarm distance update into an AlarmDistanceUpdateResult and
 * posts it. Mapping runs on the io scheduler and the post on the main scheduler, and errors are
 * only logged.
 */
package com.tortavex.fxapi.handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.tortavex.component.util.JsonHelper;
import com.tortavex.core.Logger;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.socket.Command;
import com.tortavex.fxapi.result.AlarmDistanceUpdateResult;

import io.reactivex.Observable;

@Route(path = "/socket/handler/300113")
public class AlarmDistanceUpdateHandler extends AbstractHandler {
    public AlarmDistanceUpdateHandler() {
    }

    @Override
    public void handle(int action, String content) {
        Observable.just(content)
                .map(json-> JsonHelper.parse(json,JSONObject.class))
                .map(object->mapAlarmDistanceSetResult(object))
                .subscribeOn(AppSchedulers.io())
                .observeOn(AppSchedulers.main())
                .subscribe(result->{
                    post(result);
                },error->{
                    Logger.e(error);
                });
    }

    @Override
    public void handle(Context context, Command command, JSONObject obj) {
        Observable.just(obj)
                .map(object-> mapAlarmDistanceSetResult(object))
                .subscribeOn(AppSchedulers.io())
                .observeOn(AppSchedulers.main())
                .subscribe(result->{
                    post(result);
                },error->{
                    Logger.e(error);
                });
    }

    /**
     * A false result carries the error text directly in msg. A true result carries an object whose
     * distance field becomes the new value, so on success a missing msg object throws and ends in
     * the logged error path instead of a post.
     */
    private AlarmDistanceUpdateResult mapAlarmDistanceSetResult(JSONObject object){
        AlarmDistanceUpdateResult result = new AlarmDistanceUpdateResult();
        result.ok = object.getBoolean("result");
        if (!result.ok){
            result.msg = object.getString("msg");
        }else {
            result.distance = object.getJSONObject("msg").getInteger("distance");
        }
        return result;
    }
}
