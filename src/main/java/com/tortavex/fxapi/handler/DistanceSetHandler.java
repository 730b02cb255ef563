/*
 * Updates the user's distance setting from a server reply and keeps Global.userInfo, AdminDB and
 * listeners in step. Both overloads compute a distance, then on the io scheduler write it to
 * Global.userInfo, persist it with AdminDB.updateDistance and broadcast the updated user info.
 */
package com.tortavex.fxapi.handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.tortavex.component.util.JsonHelper;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.rx.RxBus;
import com.tortavex.core.rx.RxObservable;
import com.tortavex.core.socket.Command;
import com.tortavex.fxapi.Global;
import com.tortavex.fxapi.db.AdminDB;

@Route(path = "/socket/handler/300069")
public class DistanceSetHandler extends AbstractHandler {
    @Override
    public void handle(int messageId, String message) {
        RxObservable.just(message)
                .map(it -> JsonHelper.parse(it, JSONObject.class))
                .map(it -> {
                    // A reply that fails to parse, or one without a true "result", keeps the
                    // current distance, so the write below stores the unchanged value.
                    if (it == null) {
                        return Global.userInfo.distance;
                    }
                    if (it.getBooleanValue("result")) {
                        // On success the reply must carry a "msg" object with a "distance" value,
                        // which getInteger reads as an Integer.
                        return it.getJSONObject("msg").getInteger("distance");
                    }
                    return Global.userInfo.distance;
                })
                .subscribeOn(AppSchedulers.io())
                .observeOn(AppSchedulers.io())
                .subscribe(distance -> {
                    Global.userInfo.distance = distance;
                    AdminDB.updateDistance(distance);
                    // This overload posts directly to RxBus, while the other overload calls the
                    // inherited post.
                    RxBus.getInstance().post(Global.userInfo);
                });
    }

    @Override
    public void handle(Context context, Command command, JSONObject jsonObject) {
        RxObservable.just(jsonObject)
                .map(it -> {
                    if (it.getBooleanValue("result")) {
                        return it.getJSONObject("msg").getInteger("distance");
                    }
                    return Global.userInfo.distance;
                })
                .subscribeOn(AppSchedulers.io())
                .observeOn(AppSchedulers.io())
                .subscribe(distance -> {
                    Global.userInfo.distance = distance;
                    AdminDB.updateDistance(distance);
                    post(Global.userInfo);
                });
    }
}
