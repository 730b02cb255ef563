/*
 * Turns a list of monitor ids from the server into a MonitorList of locally known monitors and
 * posts it on the main thread. Both overloads parse the content as a MonitorIdList and drop
 * replies whose data is null or empty. They then resolve each id through getMonitorInfo on the io
 * scheduler and log any error instead of posting.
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

@Route(path = "/socket/handler/300122")
public class GetDisarmingMonitorsHandler extends AbstractHandler {
    @Override
    public void handle(int id, String content) {
        Observable.just(content)
                .map(s -> JsonHelper.parse(s, MonitorIdList.class))
                .filter(monitorMap -> {
                    // A missing or empty id list ends the stream silently, so subscribers receive
                    // no empty MonitorList for it.
                    return monitorMap.data != null && monitorMap.data.size() > 0;
                })
                .map(list -> mapMonitorList(list))
                .subscribeOn(AppSchedulers.io())
                .observeOn(AppSchedulers.main())
                .subscribe(list -> {
                    // A list can still be posted with zero entries when none of the ids resolve to
                    // a named monitor.
                    post(list);
                }, e -> {
                    Logger.e(e);
                })
        ;
    }

    @Override
    public void handle(Context context, Command command, JSONObject json) {
        Observable.just(command.getContent())
                .map(content -> JsonHelper.parse(content, MonitorIdList.class))
                .filter(monitorMap -> {
                    return monitorMap.data != null && monitorMap.data.size() > 0;
                })
                .map(list -> mapMonitorList(list))
                .subscribeOn(AppSchedulers.io())
                .observeOn(AppSchedulers.main())
                .subscribe(list -> {
                    post(list);
                }, e -> {
                    Logger.e(e);
                })
        ;
    }

    /**
     * Keeps the input order and skips ids that getMonitorInfo cannot resolve or whose monitor name
     * is empty. For ids [a, b, c] where only b is unknown, the result holds the infos for a and c.
     */
    private MonitorList mapMonitorList(MonitorIdList list) {
        MonitorList result = new MonitorList();
        for (int i = 0; i < list.data.size(); i++) {
            MonitorInfo monitorInfo = getMonitorInfo(list.data.get(i));
            if(monitorInfo != null && !TextUtils.isEmpty(monitorInfo.monitorName)) {
                result.add(monitorInfo);
            }
        }
        return result;
    }
}
