/*
 * Builds a MonitorZoneGetResult listing one monitor's zones from a zone query reply and posts it.
 * Both entries share mapMonitorZoneGetResult; the string entry converts the text with
 * mapJsonObject first. Exceptions go to handleError, which only logs them, so a reply that fails
 * to map is not posted.
 */
package com.tortavex.fxapi.handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tortavex.core.Logger;
import com.tortavex.core.rx.RxObservable;
import com.tortavex.core.socket.Command;
import com.tortavex.fxapi.model.KonlanZone;
import com.tortavex.fxapi.result.MonitorZoneGetResult;

import java.util.ArrayList;

@Route(path = "/socket/handler/100069")
public class MonitorZoneGetHandler extends AbstractHandler {

    @Override
    public void handle(int code, String content) {
        RxObservable.just(content)
                .map(s -> mapJsonObject(s))
                .map(object -> mapMonitorZoneGetResult(object))
                .subscribe(result -> post(result), e -> handleError(e));
    }

    @Override
    public void handle(Context context, Command command, JSONObject object) {
        RxObservable.just(object)
                .map(result -> mapMonitorZoneGetResult(result))
                .subscribe(result -> post(result), e -> handleError(e));
    }

    private MonitorZoneGetResult mapMonitorZoneGetResult(JSONObject object) {
        MonitorZoneGetResult result = new MonitorZoneGetResult();
        // The monitor id is read from the top level of the reply, not from a nested msg object.
        result.setMonitorId(object.getString("id"));

        JSONArray areas = object.getJSONArray("data");
        ArrayList<KonlanZone> zones = new ArrayList<>();
        // A missing or empty data array still yields a result, with an empty zone list rather than
        // null.
        if (areas != null && areas.size() > 0) {
            // The raw cast lets the JSONArray be walked as JSONObjects. An element that is not an
            // object throws ClassCastException, which ends mapping and reaches handleError.
            for (JSONObject area : (Iterable<JSONObject>) (Iterable) areas) {
                KonlanZone zone = new KonlanZone();
                zone.setNo(area.getString("AreaID"));
                zone.setLocation(area.getString("Location"));
                // IsPangLu and ProberStyle are read with getIntValue, so absent keys give 0.
                zone.setBypass(area.getIntValue("IsPangLu"));
                zone.setProber(area.getIntValue("ProberStyle"));
                zones.add(zone);
            }
        }
        result.setKonlanZones(zones);
        return result;
    }

    private void handleError(Throwable e) {
        Logger.e(e);
    }
}
