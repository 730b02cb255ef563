/*
 * Turns a reply that is a JSON array of SIM records into a MonitorMobileGetResult. Parsing runs on
 * the io scheduler, and the result is posted on the main scheduler. Both entry points parse the
 * string content, and the second ignores its JSONObject argument.
 */
package com.tortavex.fxapi.handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tortavex.core.Logger;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.socket.Command;
import com.tortavex.fxapi.model.MonitorMobileInfo;
import com.tortavex.fxapi.result.MonitorMobileGetResult;

import io.reactivex.Observable;

import java.util.ArrayList;

@Route(path = "/socket/handler/300047")
public class MonitorMobileGetHandler extends AbstractHandler {

    @Override
    public void handle(int protocolId, String content) {
        Observable.just(content)
                .map(JSONArray::parseArray)
                .map(this::mapMonitorMobileGetResult)
                .subscribeOn(AppSchedulers.io())
                .observeOn(AppSchedulers.main())
                .subscribe(this::post, Logger::e);
    }

    @Override
    public void handle(Context context, Command command, JSONObject data) {
        Observable.just(command.getContent())
                .map(JSONArray::parseArray)
                .map(this::mapMonitorMobileGetResult)
                .subscribeOn(AppSchedulers.io())
                .observeOn(AppSchedulers.main())
                .subscribe(this::post, Logger::e);
    }

    /**
     * ok is always true here. An empty array leaves monitorMobileList null rather than empty.
     * Otherwise records that are null or lack either "PhoneNum" or "ICCID" are skipped, so the
     * list can still end up empty.
     */
    private MonitorMobileGetResult mapMonitorMobileGetResult(JSONArray arrays) {
        MonitorMobileGetResult mmgr = new MonitorMobileGetResult();
        mmgr.ok = true;
        if (arrays.size() > 0) {
            mmgr.monitorMobileList = new ArrayList<>();
            for (JSONObject s : (Iterable<JSONObject>) (Iterable) arrays) {
                if (s == null || !s.containsKey("PhoneNum") || !s.containsKey("ICCID")) continue;
                MonitorMobileInfo monitorMobileInfo = new MonitorMobileInfo();
                monitorMobileInfo.setIccid(s.getString("ICCID"));
                monitorMobileInfo.setMobile(s.getString("PhoneNum"));
                mmgr.monitorMobileList.add(monitorMobileInfo);
            }
        }
        return mmgr;
    }
}
