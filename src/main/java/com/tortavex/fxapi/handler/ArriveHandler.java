/*
 * Records when a monitor point's destination was reached. A reply whose "result" is true has its
 * "msg" object passed to handleArrive, which stores the arrival time through AlarmDB. Replies with
 * a false or missing "result" are dropped by the filter, since getBooleanValue reads an absent key
 * as false.
 */
package com.tortavex.fxapi.handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.tortavex.core.Logger;
import com.tortavex.core.rx.RxObservable;
import com.tortavex.core.socket.Command;
import com.tortavex.core.util.DateUtil;
import com.tortavex.fxapi.db.AlarmDB;

import java.util.Date;

//目的地到达队列
@Route(path = "/socket/handler/300107")
public class ArriveHandler extends AbstractHandler {

    @Override
    public void handle(int QuestLine, String message) {
        RxObservable.just(message)
                .map(s -> mapJsonObject(s))
                .filter(json -> json.getBooleanValue("result"))
                .map(json -> json.getJSONObject("msg"))
                .subscribe(data -> handleArrive(data), th -> Logger.e(th));
    }

    @Override
    public void handle(Context context, Command commandData, JSONObject message) {
        RxObservable.just(message)
                .filter(json -> json.getBooleanValue("result"))
                .map(json -> json.getJSONObject("msg"))
                .subscribe(data -> handleArrive(data), th -> Logger.e(th));
    }

    private void handleArrive(JSONObject result) {
        String id = result.getString("mid");
        String timeData = result.getString("time");

        // Without a "mid" there is no record to update, so the reply is ignored.
        if(TextUtils.isEmpty(id)) return;

        // The server time is parsed with the yyyy-MM-dd HH:mm:ss pattern. When "time" is absent or
        // empty, the current moment is used instead; both values go through DateUtil.toUnix.
        AlarmDB.updateArriveTime(id, TextUtils.isEmpty(timeData) ? DateUtil.toUnix(new Date()) : DateUtil.toUnix(timeData, "yyyy-MM-dd HH:mm:ss"));
    }
}
