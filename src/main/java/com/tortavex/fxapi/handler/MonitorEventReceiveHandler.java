/*
 * Handles the reply to a change of the user's event receiving setting. The reply becomes a
 * ReceiveEventResult, a successful one writes its state to UserDB, and the result is posted. Work
 * runs on AppSchedulers.io(), and errors go to Logger.e.
 */
package com.tortavex.fxapi.handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.tortavex.component.util.JsonHelper;
import com.tortavex.core.Logger;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.socket.Command;
import com.tortavex.fxapi.db.UserDB;
import com.tortavex.fxapi.result.ReceiveEventResult;

import io.reactivex.Observable;

@Route(path = "/socket/handler/300094")
public class MonitorEventReceiveHandler extends AbstractHandler {

    @Override
    public void handle(int protocolId, String content) {
        Observable.just(content)
                .map(json -> JsonHelper.parse(json, JSONObject.class))
                .map(this::mapReceiveEventResult)
                .doOnNext(this::syncData)
                .subscribeOn(AppSchedulers.io())
                .subscribe(this::post, Logger::e);
    }

    @Override
    public void handle(Context context, Command command, JSONObject data) {
        Observable.just(data)
                .map(this::mapReceiveEventResult)
                .doOnNext(this::syncData)
                .subscribeOn(AppSchedulers.io())
                .subscribe(this::post, Logger::e);
    }

    /**
     * ok needs a "result" key whose string form equals "true", so both a boolean true and the text
     * "true" count. A missing key means failure rather than an exception. On success the mobile
     * and the integer state come from "msg", and a missing state reads as 0 through getIntValue.
     */
    private ReceiveEventResult mapReceiveEventResult(JSONObject data) {
        ReceiveEventResult receiveEventResult = new ReceiveEventResult();
        receiveEventResult.ok = data.containsKey("result") &&
                data.getString("result").equals("true");
        if (receiveEventResult.ok) {
            JSONObject imsg = data.getJSONObject("msg");
            receiveEventResult.mobile = imsg.getString("mobile");
            receiveEventResult.state = imsg.getIntValue("state");
        } else {
            receiveEventResult.msg = data.getString("msg");
        }
        return receiveEventResult;
    }

    /**
     * A failed reply changes nothing locally. Only the state is stored; mobile stays in the result
     * for the post.
     */
    private void syncData(ReceiveEventResult receiveEventResult) {
        if (!receiveEventResult.ok) return;
        UserDB.updateReceiveEvent(receiveEventResult.state);
    }
}
