/*
 * Builds the list of nearby monitors for a self patrol from a reply's data array and posts it.
 * Each entry gives an id, a distance and a time. The id is looked up in MonitorDB, and the entry
 * is filled in with the address, name and photo from the stored record. Entries whose monitor is
 * not stored locally, or is stored with an empty name, are dropped, so the posted list can be
 * shorter than the reply.
 */
package com.tortavex.fxapi.handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tortavex.component.util.JsonHelper;
import com.tortavex.core.rx.RxObservable;
import com.tortavex.core.socket.Command;
import com.tortavex.fxapi.db.MonitorDB;
import com.tortavex.fxapi.model.MonitorInfo;
import com.tortavex.fxapi.model.PatrolSelfInfo;
import com.tortavex.fxapi.model.PatrolSelfInfoList;

@Route(path = "/socket/handler/300131")
public class PatrolSelfGetNearbyMonitorHandler extends AbstractHandler {

    @Override
    public void handle(int code, String content) {
        RxObservable.just(content)
                .map(s -> JsonHelper.parse(s, JSONObject.class))
                .map(object -> mapPatrolSelfInfoList(object))
                .subscribe(list -> post(list));
    }

    @Override
    public void handle(Context context, Command command, JSONObject object) {
        RxObservable.just(object)
                .map(result -> mapPatrolSelfInfoList(result))
                .subscribe(list -> post(list));
    }

    private PatrolSelfInfoList mapPatrolSelfInfoList(JSONObject object) {
        JSONArray infoJsonArray = object.getJSONArray("data");
        PatrolSelfInfoList infoList = new PatrolSelfInfoList();
        // A missing or empty data array still posts an empty list rather than skipping the post.
        if (infoJsonArray != null && !infoJsonArray.isEmpty()) {
            for (JSONObject info : (Iterable<JSONObject>) (Iterable) infoJsonArray) {
                PatrolSelfInfo patrolSelfInfo = new PatrolSelfInfo();
                patrolSelfInfo.monitorId = info.getString("id");
                // Distance and time stay as strings, exactly as sent.
                patrolSelfInfo.distance = info.getString("distance");
                patrolSelfInfo.time = info.getString("time");
                // One database lookup runs per entry, inside the map step, before the list is
                // posted.
                MonitorInfo monitorInfo = MonitorDB.getMonitorById(patrolSelfInfo.monitorId);
                // only keep monitors known locally with a name
                if (monitorInfo != null && !TextUtils.isEmpty(monitorInfo.monitorName)) {
                    patrolSelfInfo.address = monitorInfo.address;
                    patrolSelfInfo.monitorName = monitorInfo.monitorName;
                    patrolSelfInfo.photo = monitorInfo.shopPhoto;
                    infoList.add(patrolSelfInfo);
                }
            }
        }
        return infoList;
    }
}
