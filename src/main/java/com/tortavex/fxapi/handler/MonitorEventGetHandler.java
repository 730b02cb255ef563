/*
 * Turns a reply that lists one monitor's events into a MonitorEventList and passes it to post. The
 * monitor id comes from "mid", and each element of the "data" array becomes a MonitorSingleEvent.
 * Errors in parsing or mapping go to Logger.e.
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
import com.tortavex.fxapi.model.MonitorEventList;
import com.tortavex.fxapi.model.MonitorSingleEvent;

import java.util.ArrayList;

@Route(path = "/socket/handler/300059")
public class MonitorEventGetHandler extends AbstractHandler {

    @Override
    public void handle(int protocolId, String content) {
        RxObservable.just(content)
                .map(json -> JsonHelper.parse(json, JSONObject.class))
                .map(this::mapSingleMonitorEventList)
                .subscribe(this::post, Logger::e);
    }

    @Override
    public void handle(Context context, Command command, JSONObject data) {
        RxObservable.just(data)
                .map(this::mapSingleMonitorEventList)
                .subscribe(this::post, Logger::e);
    }

    private MonitorEventList mapSingleMonitorEventList(JSONObject data) {
        MonitorEventList mel = new MonitorEventList();
        mel.setMid(data.getString("mid"));
        mel.setEvents(getMonitorSingleEvents(data.getJSONArray("data")));
        return mel;
    }

    /**
     * A missing "data" array gives an empty list rather than null, and null elements are skipped,
     * so the list holds one event per non-null element. The double cast lets the raw JSONArray be
     * iterated as JSONObject items. An element that is not an object fails with a
     * ClassCastException during iteration.
     */
    private ArrayList<MonitorSingleEvent> getMonitorSingleEvents(JSONArray data) {
        ArrayList<MonitorSingleEvent> mseList = new ArrayList<>();
        if (data != null) {
            for (JSONObject d : (Iterable<JSONObject>) (Iterable) data) {
                if (d != null) mseList.add(getMonitorSingleEvent(d));
            }
        }
        return mseList;
    }

    /**
     * Every field is copied as a string, with "areaid" going into the area id. A key absent from
     * the element leaves its field null.
     */
    private MonitorSingleEvent getMonitorSingleEvent(JSONObject data) {
        MonitorSingleEvent monitorSingleEvent = new MonitorSingleEvent();
        monitorSingleEvent.setTime(data.getString("time"));
        monitorSingleEvent.setAreaId(data.getString("areaid"));
        monitorSingleEvent.setId(data.getString("id"));
        monitorSingleEvent.setType(data.getString("type"));
        monitorSingleEvent.setCode(data.getString("code"));
        return monitorSingleEvent;
    }
}
