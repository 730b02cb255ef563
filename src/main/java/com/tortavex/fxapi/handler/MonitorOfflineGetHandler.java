/*
 * Turns a reply that lists monitor ids into a MonitorList of the matching monitors that
 * getMonitorInfo can find. Parsing and lookup run on the io scheduler, and the list is posted on
 * the main scheduler. Errors go to Logger.e.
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
import com.tortavex.fxapi.model.MonitorIdList;
import com.tortavex.fxapi.model.MonitorInfo;
import com.tortavex.fxapi.model.MonitorList;

import io.reactivex.Observable;

@Route(path = "/socket/handler/300090")
public class MonitorOfflineGetHandler extends AbstractHandler {

    @Override
    public void handle(int protocolId, String content) {
        Observable.just(content)
                .map(json -> JsonHelper.parse(json, MonitorIdList.class))
                .map(this::mapMonitorList)
                .subscribeOn(AppSchedulers.io())
                .observeOn(AppSchedulers.main())
                .subscribe(this::post, Logger::e);
    }

    @Override
    public void handle(Context context, Command command, JSONObject data) {
        Observable.just(command.getContent())
                .map(json -> JsonHelper.parse(json, MonitorIdList.class))
                .map(this::mapMonitorList)
                .subscribeOn(AppSchedulers.io())
                .observeOn(AppSchedulers.main())
                .subscribe(this::post, Logger::e);
    }

    /**
     * Ids are looked up one at a time in list order. An id with no record, or whose record has an
     * empty monitor name, is dropped, so the result can be shorter than the id list. A null or
     * empty data list gives an empty MonitorList.
     */
    private MonitorList mapMonitorList(MonitorIdList monitorIdList) {
        MonitorList monitorList = new MonitorList();
        if (monitorIdList.data != null && monitorIdList.data.size() > 0) {
            for (int i = 0; i < monitorIdList.data.size(); i++) {
                MonitorInfo monitorInfo = getMonitorInfo(monitorIdList.data.get(i));
                if (monitorInfo != null && !TextUtils.isEmpty(monitorInfo.monitorName)) {
                    monitorList.add(monitorInfo);
                }
            }
        }
        return monitorList;
    }
}
