/*
 * Applies a zone map update reply. On success it collects the mid and the area map strings into a
 * MonitorZoneMapUpdateResult, writes them to MonitorDB and posts the result. On failure it keeps
 * only the message text. The database write happens inside the map step, so it completes before
 * posting. Exceptions are logged instead of posted.
 */
package com.tortavex.fxapi.handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tortavex.component.util.JsonHelper;
import com.tortavex.core.Logger;
import com.tortavex.core.rx.RxObservable;
import com.tortavex.core.socket.Command;
import com.tortavex.fxapi.db.MonitorDB;
import com.tortavex.fxapi.result.MonitorZoneMapUpdateResult;

import java.util.ArrayList;

@Route(path = "/socket/handler/100168")
public class MonitorZoneMapUpdateHandler extends AbstractHandler {

    @Override
    public void handle(int code, String content) {
        RxObservable
                .just(content)
                .map(s -> JsonHelper.parse(s, JSONObject.class))
                .map(object -> mapZoneMapUpdateResult(object))
                .subscribe(result -> post(result), e -> Logger.e(e));
    }

    @Override
    public void handle(Context context, Command command, JSONObject object) {
        RxObservable.just(object)
                .map(result -> mapZoneMapUpdateResult(result))
                .subscribe(result -> post(result), e -> Logger.e(e));
    }

    private MonitorZoneMapUpdateResult mapZoneMapUpdateResult(JSONObject object) {
        MonitorZoneMapUpdateResult result = new MonitorZoneMapUpdateResult();
        result.ok = object.getBoolean("result");
        if (result.ok) {
            JSONObject msg = object.getJSONObject("msg");
            result.mid = msg.getString("mid");
            JSONArray areaMap = msg.getJSONArray("areamap");
            if (areaMap != null && !areaMap.isEmpty()) {
                // When areamap is missing or empty, zoneMaps keeps the result's default value, and
                // that value is what updateZoneMaps hands to the database.
                result.zoneMaps = new ArrayList<>();
                for (Object s : areaMap) {
                    // Each element is cast to String. A non-string element throws, and the whole
                    // reply is logged instead of posted.
                    result.zoneMaps.add((String) s);
                }
            }
            updateZoneMaps(result);
        } else {
            result.msg = object.getString("msg");
        }
        return result;
    }

    private void updateZoneMaps(MonitorZoneMapUpdateResult result) {
        // This repeats the caller's ok check, so the method writes nothing if it is called for a
        // failed result.
        if (result.ok) {
            MonitorDB.updateMonitorZoneMaps(result.mid, result.zoneMaps);
        }
    }
}
