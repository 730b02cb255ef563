/*
 * Processes the reply to handling an alarm (action 300019). The reply becomes an
 * AlarmHandleResult, AlarmDB is updated with it, and the alarm notification is cancelled. Only
 * after that is the result posted, so subscribers see the stored state already changed. An error
 * at any step is logged and stops the post.
 */
package com.tortavex.fxapi.handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.tortavex.component.util.JsonHelper;
import com.tortavex.core.Logger;
import com.tortavex.core.rx.RxObservable;
import com.tortavex.core.socket.Command;
import com.tortavex.fxapi.db.AlarmDB;
import com.tortavex.fxapi.notification.INotificationService;
import com.tortavex.fxapi.notification.NotificationIds;
import com.tortavex.fxapi.result.AlarmHandleResult;

/**
 * 警情响应消息处理
 */

@Route(path = "/socket/handler/300019")
public class AlarmHandler extends AbstractHandler {
    public AlarmHandler() {
    }

    @Override
    public void handle(int action, String content) {
        RxObservable.just(content)
                .map(json-> JsonHelper.parse(json,JSONObject.class))
                .map(object->mapResult(object))
                .doOnNext(result->updateAndNoticeAlarmMessage(result))
                .subscribe(result->{
                    post(result);
                },event->{
                    Logger.e(event);
                });
    }

    @Override
    public void handle(Context context, Command command, JSONObject obj) {
        RxObservable.just(obj)
                .map(object->mapResult(object))
                .doOnNext(result->updateAndNoticeAlarmMessage(result))
                .subscribe(result->{
                    post(result);
                },error->{
                    Logger.e(error);
                });
    }

    /**
     * getBooleanValue treats a missing result as false. On success, mobile, name, time and monitor
     * id come from the msg object; on failure, the error text is nested one level deeper, in
     * msg.msg.
     */
    private AlarmHandleResult mapResult(final JSONObject object){
        AlarmHandleResult result = new AlarmHandleResult();
        result.ok = object.getBooleanValue("result");
        if (result.ok){
            final JSONObject msgObject = object.getJSONObject("msg");
            result.mobile = msgObject.getString("mobile");
            result.name = msgObject.getString("name");
            result.time = msgObject.getString("time");
            result.monitorId = msgObject.getString("monitorid");
        }else {
            result.msg = object.getJSONObject("msg").getString("msg");
        }
        return result;
    }

    /**
     * Runs for failed results as well as successful ones, since nothing before it checks ok.
     */
    private void updateAndNoticeAlarmMessage(AlarmHandleResult result){
        AlarmDB.handleAlarmMessage(result);
        notice();
    }

    /**
     * Clears the ALARM notification through the provider registered at /notification/101.
     */
    private void notice(){
        INotificationService service = getProvider("/notification/101",mContext);
        service.cancelNotification(NotificationIds.ALARM);
    }
}
