/*
 * Supplies the alarm-specific parts of MonitorEventHandler: the class that replies are parsed
 * into, how an alarm becomes a MonitorEvent, and the notification text built from that event.
 */
package com.tortavex.fxapi.handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.text.TextUtils;

import com.tortavex.core.util.DateUtil;
import com.tortavex.fxapi.model.MonitorEvent;
import com.tortavex.fxapi.model.MonitorInfo;
import com.tortavex.fxapi.model.MonitorSingleZone;

@Route(path = "/socket/handler/300115")
public class MonitorAlarmHandler extends MonitorEventHandler {

    @Override
    public Class<MonitorEvent.Alarm> getClazz() {
        return MonitorEvent.Alarm.class;
    }

    /**
     * When the monitor id is unknown locally, only mode is set and isEmpty marks the event.
     * Otherwise the name comes from local info and the remaining fields from the alarm, with its
     * time string converted to Unix time.
     */
    @Override
    public <T> MonitorEvent mapEvent(T data) {
        MonitorEvent.Alarm alarm = (MonitorEvent.Alarm)data;
        MonitorInfo info = getMonitorInfo(alarm.monitorid);
        MonitorEvent event = new MonitorEvent();
        // The mode depends on both code and type, and it is set even for an event marked empty.
        event.mode = MonitorEvent.getEventType(alarm.code, alarm.type);
        if (null == info) {
            event.isEmpty = true;
        } else {
            event.name = info.monitorName;
            event.mid = alarm.monitorid;
            event.type = alarm.type;
            event.area = alarm.areaid;
            event.time = DateUtil.toUnix(alarm.time, "yyyy-MM-dd HH:mm:ss");
            event.networkType = alarm.networktype;
            event.device = MonitorSingleZone.getEquipmentTypeString(alarm.devicetype);
            event.location = alarm.location;
        }
        return event;
    }

    @Override
    public String getContent(MonitorEvent event) {
        // The text is the area followed directly by the type with no separator; a null or empty
        // area gives just the type.
        StringBuilder builder = new StringBuilder();
        builder.append(TextUtils.isEmpty(event.area) ? "" : event.area);
        builder.append(event.type);
        return builder.toString();
    }
}
