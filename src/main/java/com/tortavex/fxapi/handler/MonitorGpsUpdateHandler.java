/*
 * Handles a monitor GPS update reply. Replies without a "result" key are dropped. The rest become
 * a MonitorGpsUpdateResult, and a successful one updates the monitor's coordinates in MonitorDB.
 * Mapping and the database write run on AppSchedulers.io(), and post runs on AppSchedulers.main().
 */
package com.tortavex.fxapi.handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.tortavex.component.util.JsonHelper;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.socket.Command;
import com.tortavex.fxapi.db.MonitorDB;
import com.tortavex.fxapi.result.MonitorGpsUpdateResult;

import io.reactivex.Observable;

@Route(path = "/socket/handler/300055")
public class MonitorGpsUpdateHandler extends AbstractHandler {

    @Override
    public void handle(int protocolId, String content) {
        Observable.just(content)
                .map(json -> JsonHelper.parse(json, JSONObject.class))
                .filter(data -> data.containsKey("result"))
                .map(this::mapMonitorGpsUpdateResult)
                .doOnNext(this::updateMonitorGps)
                .subscribeOn(AppSchedulers.io())
                .observeOn(AppSchedulers.main())
                .subscribe(this::post);
    }

    @Override
    public void handle(Context context, Command command, JSONObject data) {
        Observable.just(data)
                .filter(data1 -> data1.containsKey("result"))
                .map(this::mapMonitorGpsUpdateResult)
                .doOnNext(this::updateMonitorGps)
                .subscribeOn(AppSchedulers.io())
                .observeOn(AppSchedulers.main())
                .subscribe(this::post);
    }

    /**
     * The sender fields fid, uid and platform sit at the top level, while mid and gps sit inside
     * "msg". The gps text is split on commas with longitude first, so "120.1,30.2" gives longitude
     * 120.1 and latitude 30.2. A value without a comma fails on gps[1].
     */
    private MonitorGpsUpdateResult mapMonitorGpsUpdateResult(JSONObject data) {
        MonitorGpsUpdateResult monitorGpsUpdateResult = new MonitorGpsUpdateResult();
        monitorGpsUpdateResult.ok = data.getBoolean("result");
        if (monitorGpsUpdateResult.ok) {
            monitorGpsUpdateResult.fid = data.getString("fid");
            monitorGpsUpdateResult.uid = data.getString("uid");
            monitorGpsUpdateResult.platform = data.getString("platform");
            JSONObject imsg = data.getJSONObject("msg");
            monitorGpsUpdateResult.mid = imsg.getString("mid");
            // gps 格式为 "经度,纬度"
            String[] gps = imsg.getString("gps").split(",");
            monitorGpsUpdateResult.latitude = Double.parseDouble(gps[1]);
            monitorGpsUpdateResult.longitude = Double.parseDouble(gps[0]);
        } else {
            monitorGpsUpdateResult.msg = data.getString("msg");
        }
        return monitorGpsUpdateResult;
    }

    /**
     * A failed reply leaves the stored coordinates unchanged, but the result is still posted.
     */
    private void updateMonitorGps(MonitorGpsUpdateResult monitorGpsUpdateResult) {
        if (!monitorGpsUpdateResult.ok) return;
        MonitorDB.updateMonitorGps(monitorGpsUpdateResult.mid,
                monitorGpsUpdateResult.latitude, monitorGpsUpdateResult.longitude);
    }
}
