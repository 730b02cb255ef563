/*
 * Maps the forgotten-password reply to a UserPasswordUpdateResult with a success flag and message,
 * and delivers it on the main scheduler. The string overload posts through RxBus.getInstance()
 * directly, while the JSONObject overload uses the inherited post.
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
import com.tortavex.fxapi.result.UserPasswordUpdateResult;

/**
 * 忘记密码
 */

@Route(path = "/socket/handler/300008")
public class UserPasswordForgotHandler extends AbstractHandler {

    /**
     * Parses and maps on the io scheduler, then posts to RxBus on the main one.
     */
    @Override
    public void handle(int type, String pkg) {
        RxObservable.just(pkg)
                .map((json) -> JsonHelper.parse(json, JSONObject.class))
                .map((jsonObject) -> mapResult(jsonObject))
                .subscribeOn(AppSchedulers.io())
                .observeOn(AppSchedulers.main())
                .subscribe((result) -> RxBus.getInstance().post(result));
    }

    /**
     * Same mapping, but delivered through post instead of RxBus directly.
     */
    @Override
    public void handle(Context context, Command command, JSONObject pkg) {
        RxObservable.just(pkg)
                .map((jsonObject) -> mapResult(jsonObject))
                .subscribeOn(AppSchedulers.io())
                .observeOn(AppSchedulers.main())
                .subscribe((result) -> post(result));
    }

    private UserPasswordUpdateResult mapResult(JSONObject jsonObject) {
        UserPasswordUpdateResult result = new UserPasswordUpdateResult();
        // A missing "result" counts as false, so such a reply is reported as a failure.
        result.ok = jsonObject.getBooleanValue("result");
        result.msg = jsonObject.getString("msg");
        return result;
    }
}
