/*
 * Records when a heartbeat reply arrived and, from a JSON reply, the server's login status, and
 * then logs both. The values live in static fields of Heartbeat, so they are shared with any code
 * that reads them and always reflect the latest reply handled.
 */
package com.tortavex.fxapi.handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.tortavex.core.Logger;
import com.tortavex.core.rx.RxObservable;
import com.tortavex.core.socket.Command;
import com.tortavex.core.util.DateUtil;
import com.tortavex.fxapi.model.Heartbeat;

import java.util.Date;

@Route(path = "/socket/handler/300099")
public class HeartbeatHandler extends AbstractHandler {
    @Override
    public void handle(int id, String content) {
        // The plain-text overload refreshes only the time; AppLoginStatus keeps its earlier value.
        Heartbeat.LastHeartbeatTime = new Date();
        LogHeartbeatTime();
    }

    @Override
    public void handle(Context context, Command command, JSONObject json) {
        RxObservable.just(json).subscribe(this::handleHeartbeat);
    }

    /**
     * The status changes only when result is true and msg carries haslogin. In every other case
     * the earlier status stays, but the time is still refreshed, so a failed reply also counts as
     * a heartbeat.
     */
    private void handleHeartbeat(JSONObject object) {
        if (object.containsKey("result")) {
            boolean result = object.getBoolean("result");
            if (result) {
                JSONObject msg = object.getJSONObject("msg");
                if (null != msg) {
                    if (msg.containsKey("haslogin")) {
                        int status = msg.getIntValue("haslogin");
                        Heartbeat.AppLoginStatus = status;
                    }
                }
            }
        }

        Heartbeat.LastHeartbeatTime = new Date();

        LogHeartbeatTime();
    }

    /**
     * The millisecond format separates heartbeats that fall within the same second.
     */
    private void LogHeartbeatTime() {
        Logger.i("receive heartbeat back, time is " + DateUtil.toString(Heartbeat.LastHeartbeatTime, "yyyy-MM-dd HH:mm:ss SSS")
                + ", status is " + Heartbeat.AppLoginStatus);
    }
}
