package com.tortavex.fxapi.handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.tortavex.component.util.JsonHelper;
import com.tortavex.core.rx.RxBus;
import com.tortavex.core.rx.RxObservable;
import com.tortavex.core.socket.Command;
import com.tortavex.fxapi.Global;
import com.tortavex.fxapi.model.RequestMessage;
import com.tortavex.fxapi.result.PatrolSwitchResult;

/**
 * 巡更开关post处理
 */

@Route(path = "/socket/handler/300071")
public class PatrolSwitchHandler extends AbstractHandler {

    /**
     * Parses the reply into a PatrolSwitchResult. On success it first posts a RequestMessage, then
     * always posts the result.
     */
    @Override
    public void handle(int type, String pkg) {
        RxObservable.just(pkg)
                .map(content -> JsonHelper.parse(content, JSONObject.class))
                .map(json -> mapResult(json))
                .subscribe(result -> {
                    // The message type follows Global.userInfo.state: 7 when it is 1, otherwise 6.
                    // The message is built on every reply but posted only when ok.
                    RequestMessage message = new RequestMessage(Global.userInfo.state == 1 ? 7 : 6);
                    if (result.ok) {
                        // set before the result is posted: the screens redraw from it, while the
                        // service handles the message (and sets it too) on another thread
                        Global.userInfo.state = message.getMsgType() == RequestMessage.MESSAGE_TYPE_START_AUTO_PATROL ? 1 : 0;
                        RxBus.getInstance().post(message);
                    }
                    RxBus.getInstance().post(result);
                });
    }

    @Override
    public void handle(Context context, Command command, JSONObject pkg) {
        RxObservable.just(pkg)
                .map(json -> mapResult(json))
                .subscribe(result -> {
                    RequestMessage message = new RequestMessage(Global.userInfo.state == 1 ? 7 : 6);
                    if (result.ok) {
                        // set before the result is posted: the screens redraw from it, while the
                        // service handles the message (and sets it too) on another thread
                        Global.userInfo.state = message.getMsgType() == RequestMessage.MESSAGE_TYPE_START_AUTO_PATROL ? 1 : 0;
                        RxBus.getInstance().post(message);
                    }
                    RxBus.getInstance().post(result);
                });
    }

    /**
     * getBooleanValue reads a missing "result" as false, so an absent flag counts as failure.
     */
    private PatrolSwitchResult mapResult(JSONObject json) {
        PatrolSwitchResult result = new PatrolSwitchResult();
        result.ok = json.getBooleanValue("result");
        result.msg = json.getString("msg");
        return result;
    }
}
