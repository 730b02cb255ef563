/*
 * Turns timer broadcasts into bus messages. Intents whose action is not ALARM_MANAGER_TIMER are
 * ignored, and the "id" extra chooses between posting a GPS/keep-alive send request and a
 * reconnect request on RxBus.
 */
package com.tortavex.fxapi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tortavex.core.rx.RxBus;
import com.tortavex.fxapi.model.RequestMessage;
import com.tortavex.fxapi.services.AsyncSocketService;

/**
 * AlarmManager的定时广播：8888发送心跳，9999重新连接。
 */
public class AlarmManagerBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!AsyncSocketService.ALARM_MANAGER_TIMER.equals(intent.getAction())) {
            return;
        }
        // A missing extra reads as 0; an id that matches neither constant posts nothing.
        int id = intent.getIntExtra("id", 0);
        if (id == AsyncSocketService.KEEP_LIVE_ID) {
            RxBus.getInstance().post(new RequestMessage(RequestMessage.MESSAGE_TYPE_SEND_GPS));
        } else if (id == AsyncSocketService.RECONNECT_ID) {
            RxBus.getInstance().post(new RequestMessage(RequestMessage.MESSAGE_TYPE_RE_CONNECT));
        }
    }
}
