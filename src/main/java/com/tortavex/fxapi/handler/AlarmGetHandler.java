/*
 * Handles an incoming alarm push. The payload becomes an AlarmMessage and gains its monitor record
 * from MonitorDB. It is dropped unless that record has a name and lies within the user's alarm
 * distance. Kept alarms are saved, posted, and raise a notification while still unreceived, then
 * reduced to a Message that is stored as the last message and posted too, so subscribers see two
 * events per alarm.
 */
package com.tortavex.fxapi.handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.tortavex.component.map.LatLng;
import com.tortavex.component.map.MapUtils;
import com.tortavex.component.util.JsonHelper;
import com.tortavex.core.Logger;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.socket.Command;
import com.tortavex.fxapi.Global;
import com.tortavex.fxapi.db.AlarmDB;
import com.tortavex.fxapi.db.MessageDB;
import com.tortavex.fxapi.model.AlarmMessage;
import com.tortavex.fxapi.model.Message;
import com.tortavex.fxapi.notification.INotificationService;
import com.tortavex.fxapi.notification.NotificationIds;

import io.reactivex.Observable;

@Route(path = "/socket/handler/300020")
public class AlarmGetHandler extends AbstractHandler {
    public AlarmGetHandler() {
    }

    @Override
    public void handle(int action, String content) {
        // In RxJava only the subscribeOn nearest the source picks the thread the source emits on,
        // so parsing, both saves and postAndNotification all run on the io scheduler; only the
        // final post moves to main through observeOn.
        Observable.just(content)
                .map(json-> JsonHelper.parse(json,AlarmMessage.class))//解析数据包
                .map(event->attachMonitorInfo(event))//附加中心信息
                .filter(event->event.monitorInfo != null && !TextUtils.isEmpty(event.monitorInfo.monitorName) && isInAlarmDistance(event))//过滤掉距离不符合要求的数据
                .doOnNext(event->AlarmDB.saveAlarmMessage(event))
                .subscribeOn(AppSchedulers.io())
                .doOnNext(event->postAndNotification(event))//分发消息并显示通知
                .subscribeOn(AppSchedulers.main())
                .map(event->transfer2Message(event))//转为简易消息
                .doOnNext(message->MessageDB.saveLastMessage(message))
                .subscribeOn(AppSchedulers.io())
                .observeOn(AppSchedulers.main())
                .subscribe(message->{
                    post(message);
                },err->{
                    Logger.e(err);
                });
    }

    @Override
    public void handle(Context context, Command command, JSONObject obj) {
        // The parsed obj argument is ignored; the raw command content is parsed again as an
        // AlarmMessage.
        Observable.just(command.getContent())
                .map(json-> JsonHelper.parse(json,AlarmMessage.class))//解析数据包
                .map(event->attachMonitorInfo(event))//附加中心信息
                .filter(event->event.monitorInfo != null && !TextUtils.isEmpty(event.monitorInfo.monitorName) && isInAlarmDistance(event))//过滤掉距离不符合要求的数据
                .doOnNext(event->AlarmDB.saveAlarmMessage(event))
                .subscribeOn(AppSchedulers.io())
                .doOnNext(event->postAndNotification(event))//分发消息并显示通知
                .subscribeOn(AppSchedulers.main())
                .map(event->transfer2Message(event))//转为简易消息
                .doOnNext(message->MessageDB.saveLastMessage(message))
                .subscribeOn(AppSchedulers.io())
                .observeOn(AppSchedulers.main())
                .subscribe(message->{
                    post(message);
                },err->{
                    Logger.e(err);
                });
    }

    /**
     * A message already marked received reports the receiving user as the handler, by copying
     * userName and userMobile into the handle fields.
     */
    private AlarmMessage attachMonitorInfo(AlarmMessage event){
        if (event.getHandle() == AlarmMessage.ALARM_MESSAGE_RECEIVED){
            event.handleName = event.userName;
            event.handleMobile = event.userMobile;
        }
        event.monitorInfo = getMonitorInfo(event.monitorid);
        return event;
    }

    /**
     * Keeps the alarm whenever the check cannot be made: no last location, the distance limit
     * switched off, or the monitor lacking positive coordinates. Otherwise the setting is
     * multiplied by 1000 and must exceed the straight-line distance. With a setting of 5, a
     * monitor 4200 away is kept and one exactly 5000 away is dropped.
     */
    private boolean isInAlarmDistance(AlarmMessage event){
        if (!Global.hasLocation()) return true;
        if (!Global.userInfo.isAlarmDistanceLimitOpening()) return true;
        if (event.monitorInfo == null ||
                event.monitorInfo.latitude <= 0 ||
                event.monitorInfo.longitude <= 0) return true;

        LatLng latLng = new LatLng(Global.lastLocation.getLatitude(), Global.lastLocation.getLongitude());
        LatLng latLng1 = new LatLng(event.monitorInfo.latitude, event.monitorInfo.longitude);
        double lineDistance = MapUtils.calculateLineDistance(latLng, latLng1);
        return Global.userInfo.getAlarmDistance() * 1000 > lineDistance;
    }

    /**
     * The alarm event is posted in every case, but a notification is shown only for an unreceived
     * alarm.
     */
    private void postAndNotification(AlarmMessage event){
        post(event);
        if (event.getHandle() == AlarmMessage.ALARM_MESSAGE_UNRECEIVED){
            INotificationService service = getProvider("/notification/101",mContext);
            service.showNotification(NotificationIds.ALARM,event);
        }
    }

    /**
     * Content joins a bracketed type and an area notice, each left out when its field is empty;
     * type X and area 3 give "[X]3 防区出现警情 ". The count is 1 for an unreceived alarm and 0
     * otherwise.
     */
    private Message transfer2Message(AlarmMessage event){
        Message message = new Message();
        message.setType(0);
        message.setTitle(event.monitorInfo.monitorName);
        String type = TextUtils.isEmpty(event.type)?"":"[" + event.type + "]";
        message.setContent(type + (!TextUtils.isEmpty(event.getAreaid())?event.getAreaid() + " 防区出现警情 ":""));
        message.setTime(event.getTime());
        message.setCount(event.getHandle() == AlarmMessage.ALARM_MESSAGE_UNRECEIVED?1:0);
        return message;
    }
}
