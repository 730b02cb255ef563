/*
 * Maps a camera-check reply into a CameraCheckResult and posts it. The Command overload maps on
 * AppSchedulers.io() and delivers on AppSchedulers.main(), while the string overload applies no
 * scheduler operators.
 */
package com.tortavex.fxapi.handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.tortavex.core.Logger;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.rx.RxObservable;
import com.tortavex.core.socket.Command;
import com.tortavex.fxapi.result.CameraCheckResult;

@Route(path = "/socket/handler/100154")
public class CameraCheckHandler extends AbstractHandler {

    @Override
    public void handle(int QuestLine, String message) {
        RxObservable.just(message)
                .map(s -> mapJsonObject(s))
                .map(json -> mapResult(json))
                .subscribe(data -> post(data), th -> Logger.e(th));
    }

    @Override
    public void handle(Context context, Command commandData, JSONObject message) {
        RxObservable.just(message)
                .map(json -> mapResult(json))
                .subscribeOn(AppSchedulers.io())
                .observeOn(AppSchedulers.main())
                .subscribe(data -> post(data), th -> Logger.e(th));
    }

    private CameraCheckResult mapResult(JSONObject json) {
        CameraCheckResult result = new CameraCheckResult();
        result.ok = json.getBoolean("result");
        result.msg = json.getString("msg");
        // count is read only for a failed check, and getIntValue turns a missing key into 0. A
        // successful result keeps whatever count it started with.
        if (!result.ok) {
            result.setCount(json.getIntValue("count"));
        }
        return result;
    }
}
