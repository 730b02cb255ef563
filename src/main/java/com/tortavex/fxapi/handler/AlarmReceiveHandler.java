/*
 * Handles the reply to receiving an alarm (action 300017). The reply is mapped to an AlarmMessage,
 * and the stored alarm is marked received when a monitor id came back. Then, on the main
 * scheduler, the event is posted and the alarm notification cancelled. Database work happens on
 * the io scheduler.
 */
package com.tortavex.fxapi.handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.tortavex.core.Logger;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.socket.Command;
import com.tortavex.fxapi.db.AlarmDB;
import com.tortavex.fxapi.model.AlarmMessage;
import com.tortavex.fxapi.notification.INotificationService;
import com.tortavex.fxapi.notification.NotificationIds;

import io.reactivex.Observable;

@Route(path = "/socket/handler/300017")
public class AlarmReceiveHandler extends AbstractHandler {

    public AlarmReceiveHandler() {
    }

    @Override
    public void handle(int action, String content) {
        Observable.just(content)
                .map(json-> mapJsonObject(json))//解析数据包
                .map(object-> mapAlarmMessage(object))
                .doOnNext(event->updateDB(event))//消息数据库更新
                .subscribeOn(AppSchedulers.io())//调度到 IO 线程
                .observeOn(AppSchedulers.main())//调度到主线程
                .subscribe(event->{
                    postAndNotification(event);
                },err->{
                    Logger.e(err);//处理异常信息
                });
    }

    @Override
    public void handle(Context context, Command command, JSONObject json) {
        Observable.just(json)
                .map(object-> mapAlarmMessage(object))
                .doOnNext(event->updateDB(event))//消息数据库更新
                .subscribeOn(AppSchedulers.io())//调度到 IO 线程
                .observeOn(AppSchedulers.main())//调度到主线程
                .subscribe(event->{
                    postAndNotification(event);
                },err->{
                    Logger.e(err);//处理异常信息
                });
    }

    /**
     * Starts from a failed event with a generic retry message, which is what a null object yields.
     * result is compared as the text "true", so a missing key throws and ends in the logged error
     * path. A failed reply that still names a monitor is filled like a success but keeps ok false
     * and the generic message; without one, the server's msg.msg text replaces it.
     */
    private AlarmMessage mapAlarmMessage(JSONObject object){
        AlarmMessage event = new AlarmMessage();
        event.ok = false;
        event.msg = "系统异常，请重试";
        if (object != null){
            boolean result = object.getString("result").equals("true");
            JSONObject msg = object.getJSONObject("msg");
            if (result){
                event.monitorid = msg.getString("monitorid");
                event.handleMobile = msg.getString("mobile");
                event.handleName = msg.getString("name");
                event.receiveTime = msg.getString("time");
            }else {
                if (msg.containsKey("monitorid")){
                    event.monitorid = msg.getString("monitorid");
                    event.handleMobile = msg.getString("mobile");
                    event.handleName = msg.getString("name");
                    event.receiveTime = msg.getString("time");
                }else {
                    //系统异常
                    event.msg = msg.getString("msg");
                }
            }
            event.ok = result;
        }
        return event;
    }

    /**
     * Pure error replies carry no monitor id and leave the database alone.
     */
    private void updateDB(AlarmMessage event){
        if (!TextUtils.isEmpty(event.monitorid)){//更新数据警情数据状态
            AlarmDB.receiveAlarmMessage(event);//通过 monitorid 查询数据更新
        }
    }

    /**
     * The notification stays only when the reply failed and named no monitor; every other case
     * cancels it.
     */
    private void postAndNotification(AlarmMessage event){
        post(event);//分发警情消息
        if (event.ok || !TextUtils.isEmpty(event.monitorid)){
            INotificationService service = getProvider("/notification/101",mContext);
            service.cancelNotification(NotificationIds.ALARM);//取消通知
        }
    }
}
