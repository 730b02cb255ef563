/*
 * Maps a zone bypass reply into a YunDunMonitorZoneBypassResult holding the monitor id, the area
 * id and a bypass flag. It accepts raw JSON text or a parsed object, posts the result, and only
 * logs failures in the chain.
 */
package com.tortavex.fxapi.handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.tortavex.component.util.JsonHelper;
import com.tortavex.core.Logger;
import com.tortavex.core.rx.RxObservable;
import com.tortavex.core.socket.Command;
import com.tortavex.fxapi.result.YunDunMonitorZoneBypassResult;

@Route(path = "/socket/handler/300132")
public class YunDunMonitorZoneBypassHandler extends AbstractHandler {

    @Override
    public void handle(int code, final String content) {
        RxObservable.just(content)
                .map(s -> JsonHelper.parse(s, JSONObject.class))
                .map(this::mapBypassResult)
                .subscribe(result -> post(result), e -> Logger.e(e));
    }

    @Override
    public void handle(Context context, Command command, final JSONObject object) {
        RxObservable.just(object)
                .map(this::mapBypassResult)
                .subscribe(result -> post(result), e -> Logger.e(e));
    }

    /**
     * Unlike the options and zone mappers, this one checks no "result" flag and copies the fields
     * directly.
     */
    private YunDunMonitorZoneBypassResult mapBypassResult(final JSONObject o) {
        YunDunMonitorZoneBypassResult yunDunMonitorZoneBypassResult = new YunDunMonitorZoneBypassResult();
        yunDunMonitorZoneBypassResult.monitorId = o.getString("mid");
        yunDunMonitorZoneBypassResult.areaId = o.getString("areaid");
        // The flag is inverted from "style". For example, style 1 gives bypass 0, style 2 gives 1,
        // and a missing style reads as 0, which also gives 1.
        yunDunMonitorZoneBypassResult.bypass = o.getIntValue("style") == 1 ? 0 : 1;
        return yunDunMonitorZoneBypassResult;
    }
}
