/*
 * Maps the server's answer to an SMS code check into an SmsCodeResult with ok and msg, and posts
 * it. The string overload parses the text first; the JSONObject overload maps directly.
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
 * 验证短信验证码的结果返回处理。
 */

@Route(path = "/socket/handler/300004")
public class VeritySmsCodeHandler extends AbstractHandler{

    /**
     * Parses the text, maps it, and posts on the calling thread, because no scheduler is set.
     */
    @Override
    public void handle(int type, String pkg) {
        Observable.just(pkg)
                .map((content) -> JsonHelper.parse(content, JSONObject.class))
                .map((json) -> mapResult(json))
                .subscribe((result) -> post(result));
    }

    /**
     * Same mapping as the string overload, for JSON that is already parsed.
     */
    @Override
    public void handle(Context context, Command command, JSONObject pkg) {
        Observable.just(pkg)
                .map((json) -> mapResult(json))
                .subscribe((result) -> post(result));
    }

    private SmsCodeResult mapResult(JSONObject json) {
        SmsCodeResult result = new SmsCodeResult();
        // getBooleanValue treats a missing flag as false, so the code is then reported as not
        // verified.
        result.ok = json.getBooleanValue("result");
        result.msg = json.getString("msg");
        return result;
    }
}
