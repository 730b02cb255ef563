/*
 * Builds the list of patrol areas still waiting to be patrolled from a server reply. Each element
 * of "data" gives a monitor id and a distance. The handler looks the id up with getMonitorInfo to
 * fill in name, address and shop photo. Entries that end up without a monitor name are dropped,
 * and the rest are posted one at a time on the main scheduler. Errors are logged with Logger.e.
 */
package com.tortavex.fxapi.handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.tortavex.component.util.JsonHelper;
import com.tortavex.core.Logger;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.socket.Command;
import com.tortavex.fxapi.model.MonitorInfo;
import com.tortavex.fxapi.model.PatrolInfo;

import io.reactivex.Observable;

/**
 * 待巡更区域
 */

@Route(path = "/socket/handler/300111")
public class PatrolWaitListHandler extends AbstractHandler {

    /**
     * Parses the text and then fans "data" out into separate PatrolInfo items.
     */
    @Override
    public void handle(int type, String pkg) {
        // Work runs on the io scheduler and posting on the main one. An exception on any element
        // ends the stream, so later elements are not posted.
        Observable.just(pkg)
                .map(content -> JsonHelper.parse(content, JSONObject.class))
                .map(json -> json.getJSONArray("data"))
                .flatMap(jsonArray -> Observable.fromIterable(jsonArray))
                .map(json -> (JSONObject) json)
                .map(json -> toPatrolInfo(json))
                .map(patrolInfo -> attachData2PatrolInfo(patrolInfo))
                .filter(patrolInfo -> !TextUtils.isEmpty(patrolInfo.monitorName))
                .subscribeOn(AppSchedulers.io())
                .observeOn(AppSchedulers.main())
                .subscribe(patrolInfo -> post(patrolInfo),
                        throwable -> Logger.e(throwable)
                );

    }

    /**
     * Same flow as above, but for JSON that is already parsed.
     */
    @Override
    public void handle(Context context, Command command, JSONObject pkg) {
        // Each element of "data" is cast to JSONObject, so "data" must hold objects.
        Observable.just(pkg)
                .map((json) -> json.getJSONArray("data"))
                .flatMap((jsonArray) -> Observable.fromIterable(jsonArray))
                .map((json) -> (JSONObject) json)
                .map(json -> toPatrolInfo(json))
                .map(patrolInfo -> attachData2PatrolInfo(patrolInfo))
                .filter(patrolInfo -> !TextUtils.isEmpty(patrolInfo.monitorName))
                .subscribeOn(AppSchedulers.io())
                .observeOn(AppSchedulers.main())
                .subscribe(patrolInfo -> post(patrolInfo),
                        throwable -> Logger.e(throwable)
                );

    }

    /**
     * Only the id (stored as mid) and the distance are taken from the server; the rest of the
     * display fields come from the local monitor lookup.
     */
    private PatrolInfo toPatrolInfo(JSONObject json) {
        PatrolInfo patrolInfo = new PatrolInfo();
        patrolInfo.mid = json.getString("id");
        patrolInfo.distance = json.getDouble("distance");
        return patrolInfo;
    }

    /**
     * Enriches the record in place and returns the same instance, so it can be used directly in a
     * map step.
     */
    private PatrolInfo attachData2PatrolInfo(PatrolInfo patrolInfo) {
        // getMonitorInfo may return null. In that case monitorName stays unset and the filter in
        // handle drops the entry.
        MonitorInfo monitorInfo = getMonitorInfo(patrolInfo.mid);
        // Example: for data [{id:"a",distance:1.5},{id:"b",distance:3}] where only "a" has a
        // monitor, only the record for "a" is posted.
        if (monitorInfo != null) {
            patrolInfo.monitorName = monitorInfo.monitorName;
            patrolInfo.address = monitorInfo.address;
            patrolInfo.shopPhoto = monitorInfo.shopPhoto;
        }
        return patrolInfo;
    }
}
