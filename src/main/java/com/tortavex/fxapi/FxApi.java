/*
 * Routes incoming socket commands to handlers and wraps calls to the web interface that need the
 * access token. handle looks up a provider under HandlerCode.PREFIX plus the command code and
 * parses the content with fastjson; it passes a JSONObject only when the content is an object, and
 * null otherwise. get and request read the secret only when a subscriber subscribes, so init must
 * have run by then, not merely before the Observable is built.
 */
package com.tortavex.fxapi;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tortavex.component.route.FxRouter;
import com.tortavex.core.Logger;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.socket.Command;
import com.tortavex.fxapi.handler.HandlerCode;
import com.tortavex.fxapi.handler.IHandler;
import com.tortavex.fxapi.result.ApiResult;
import com.tortavex.fxapi.result.FxApiResult;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

/**
 * 接口入口：把Socket返回的数据交给路由 "/socket/handler/<code>" 的Handler处理；
 * 为Web接口提供access_token(登录时服务器下发的secret)，请求在io线程执行。
 */
public class FxApi {

    private static String sUid;
    private static String sSecret;

    /**
     * 登录成功后调用
     */
    public static void init(String uid, String secret) {
        sUid = uid;
        sSecret = secret;
    }

    public static void handle(Context context, Command command) {
        IHandler handler = FxRouter.getProvider(HandlerCode.PREFIX + command.getCode(), context);
        if (handler == null) {
            Logger.w("没有处理指令的Handler：" + command.getCode());
            return;
        }
        // 内容不一定是JSON对象(例如300047是数组)，这时Handler自己解析原始内容
        JSONObject json = null;
        try {
            // If parsing fails or gives an array, json stays null and the handler still runs, so
            // it must read command.getContent() itself.
            Object parsed = JSON.parse(command.getContent());
            if (parsed instanceof JSONObject) {
                json = (JSONObject) parsed;
            }
        } catch (Exception e) {
            Logger.w("指令内容不是JSON：" + command.getCode());
        }
        // Handler exceptions are logged and swallowed, so one failing handler never propagates to
        // the code that dispatched the command.
        try {
            handler.handle(context, command, json);
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    public static <T> Observable<FxApiResult<T>> get(Function<String, Observable<FxApiResult<T>>> function) {
        // defer calls getAccessToken at subscription; when not logged in, its
        // IllegalStateException reaches the subscriber's onError instead of being thrown here.
        return Observable.defer(() -> function.apply(getAccessToken())).subscribeOn(AppSchedulers.io());
    }

    public static Observable<ApiResult> request(Function<String, Observable<ApiResult>> function) {
        return Observable.defer(() -> function.apply(getAccessToken())).subscribeOn(AppSchedulers.io());
    }

    private static String getAccessToken() {
        if (sSecret == null) {
            throw new IllegalStateException("未登录");
        }
        return sSecret;
    }
}
