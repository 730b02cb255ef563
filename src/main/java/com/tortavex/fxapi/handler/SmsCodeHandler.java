/*
 * Maps the server's reply to a voice or SMS code request into an SmsCodeResult with a success flag
 * and message, and posts it. The string overload parses first; the JSONObject overload maps
 * directly.
 */
package com.tortavex.fxapi.handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.tortavex.component.util.JsonHelper;
import com.tortavex.core.socket.Command;
import com.tortavex.fxapi.result.SmsCodeResult;

import io.reactivex.Observable;

/**
 * 手机语音验证码返回处理
 */
@Route(path = "/socket/handler/300003")
public class SmsCodeHandler extends AbstractHandler {

    /**
     * Parses the text into a JSONObject before mapping it.
     */
    @Override
    public void handle(int type, String pkg) {
        Observable.just(pkg)
                .map((content) -> JsonHelper.parse(content, JSONObject.class))
                .map((json) -> mapResult(json))
                .subscribe((result) -> post(result));
    }

    /**
     * The JSON is already parsed, so it is mapped directly.
     */
    @Override
    public void handle(Context context, Command command, JSONObject pkg) {
        Observable.just(pkg)
                .map((json) -> mapResult(json))
                .subscribe((result) -> post(result));
    }

    private SmsCodeResult mapResult(JSONObject json) {
        SmsCodeResult sendCodeResult = new SmsCodeResult();
        // getBooleanValue yields false when "result" is missing, so a reply without the flag is
        // reported as a failure.
        sendCodeResult.ok = json.getBooleanValue("result");
        sendCodeResult.msg = json.getString("msg");
        return sendCodeResult;
    }
}
