/*
 * Syncs the server's list of alarms into AlarmDB without posting anything. The data array is split
 * into one event per entry. Each entry is decoded into an AlarmMessage, given its monitor record,
 * filtered by the alarm distance rule and stored through syncAlarmMessage. An error on any entry
 * ends the stream, so later entries are not synced, and errors are only logged.
 */
package com.tortavex.fxapi.handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tortavex.component.map.LatLng;
import com.tortavex.component.map.MapUtils;
import com.tortavex.component.util.JsonHelper;
import com.tortavex.core.Logger;
import com.tortavex.core.socket.Command;
import com.tortavex.core.util.DateUtil;
import com.tortavex.fxapi.Global;
import com.tortavex.fxapi.db.AlarmDB;
import com.tortavex.fxapi.model.AlarmMessage;

import io.reactivex.Observable;

import java.util.Arrays;

/**
 * 同步报警情况处理类
 * HandleState
 * 0 表示警情未处理
 * 1 表示警情已处理
 */
@Route(path = "/socket/handler/300109")
public class AlarmSyncHandler extends AbstractHandler {
    public AlarmSyncHandler() {
    }

    @Override
    public void handle(int action, String content) {
        // No scheduler is set here, so the whole chain runs on the thread that calls handle.
        Observable.just(content)
                .map(json-> JsonHelper.parse(json,JSONObject.class))//解析数据包
                .map(obj->obj.getJSONArray("data"))//获取 json 数组 data
                .flatMap(array->Observable.fromIterable(Arrays.asList(array.toArray(new JSONObject[array.size()]))))//列表项转为单独事件
                .map(object->decode(object))//解码得到报警信息
                .doOnNext(event->setMonitorInfo(event))//附加报警中心信息
                .filter(event->isInAlarmDistance(event))//过滤掉距离不符合要求的数据
                .doOnNext(event->AlarmDB.syncAlarmMessage(event))//单独事件入库更新
                .subscribe(event->{},err->{
                    Logger.e(err);
                });
    }

    @Override
    public void handle(Context context, Command command, JSONObject obj) {
        // Copying into a JSONObject array needs every entry to be an object, and a missing data
        // array throws when flatMap reads its size.
        Observable.just(obj)
                .map(json->json.getJSONArray("data"))//解析数据包
                .flatMap(array->Observable.fromIterable(Arrays.asList(array.toArray(new JSONObject[array.size()]))))//列表项转为单独事件
                .map(json->decode(json))//解码得到报警信息
                .doOnNext(event->setMonitorInfo(event))//附加报警中心信息
                .filter(event->isInAlarmDistance(event))//过滤掉距离不符合要求的数据
                .doOnNext(event->AlarmDB.syncAlarmMessage(event))//单独事件入库更新
                .subscribe(event->{},err->{
                    Logger.e(err);
                });
    }

    /**
     * Both handleResult and handleRemark are filled from Remarks, and ArriveTime is converted with
     * the yyyy-MM-dd HH:mm:ss pattern.
     */
    private AlarmMessage decode(final JSONObject json){
        final String type = "type";
        final String time = "time";
        AlarmMessage message = new AlarmMessage();
        message.monitorid = json.getString("monitorid");
        message.id = json.getString("id");
        message.arriveTime = DateUtil.toUnix(json.getString("ArriveTime"),"yyyy-MM-dd HH:mm:ss");
        message.userMobile = json.getString("usermobile");
        message.userName = json.getString("username");
        message.areaid = json.getString("areaid");
        message.handleResult = json.getString("Remarks");
        message.handleMobile = json.getString("Mobile");
        message.handleName = json.getString("Person");
        message.handle = json.getInteger("HandleState");
        message.handleRemark = json.getString("Remarks");
        message.receiveTime = json.getString("RecieveTime");
        message.handleTime = json.getString("HandleTime");
        message.pictures = "";
        message.type = json.getString(type);
        message.time = json.getString(time);
        // Pictures are joined with ";" separators: entries a.jpg and b.jpg build ";a.jpg;b.jpg",
        // and dropping the first character leaves "a.jpg;b.jpg". A missing or empty array leaves
        // an empty string.
        JSONArray array = json.getJSONArray("AlarmPicture");
        StringBuilder builder = new StringBuilder();
        if (array != null && array.size() > 0){
            for (Object item:array){
                builder.append(";");
                builder.append(item);
            }
            //去掉开头多余的分隔符
            if (builder.length() > 0){
                builder.deleteCharAt(0);
            }
        }
        message.pictures = builder.toString();
        return message;
    }

    private AlarmMessage setMonitorInfo(AlarmMessage message){
        message.monitorInfo = getMonitorInfo(message.monitorid);
        return message;
    }

    /**
     * Follows the same rule as AlarmGetHandler: the alarm is kept when the location, the limit
     * setting or the monitor coordinates are unavailable; otherwise the setting times 1000 must
     * exceed the straight-line distance. Unlike that handler, entries whose monitor is unknown
     * pass here, since a null monitorInfo returns true and no name check comes first.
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
}
