/*
 * Parses a pushed delayed-security setting into a YsSetting and posts it, logging any parse error
 * with Logger.e. Both overloads parse text.
 */
package com.tortavex.fxapi.handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.tortavex.component.util.JsonHelper;
import com.tortavex.core.Logger;
import com.tortavex.core.rx.RxObservable;
import com.tortavex.core.socket.Command;
import com.tortavex.fxapi.model.YsSetting;

/**
 * 延时安防推送处理
 */
@Route(path = "/socket/handler/300143")
public class YsSettingUpdateHandler extends AbstractHandler {

    @Override
    public void handle(int type, String pkg) {
        // The whole payload is parsed straight into YsSetting, with no result flag to check.
        RxObservable.just(pkg)
                .map((content) -> JsonHelper.parse(content, YsSetting.class))
                .subscribe((ysSetting) -> post(ysSetting),
                        (throwable) -> Logger.e(throwable));
    }

    @Override
    public void handle(Context context, Command command, JSONObject pkg) {
        // Ignores pkg and parses command.getContent() instead.
        RxObservable.just(command.getContent())
                .map((content) -> JsonHelper.parse(content, YsSetting.class))
                .subscribe((ysSetting) -> post(ysSetting),
                        (throwable) -> Logger.e(throwable));
    }
}
