/*
 * Handles malfunction events in the shared event pipeline. The payload is parsed as
 * MonitorEvent.Malfunction and mapped to a MonitorEvent, and the message content joins area and
 * type.
 */
package com.tortavex.fxapi.handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tortavex.fxapi.model.MonitorEvent;
import com.tortavex.fxapi.model.MonitorInfo;
import com.tortavex.fxapi.model.MonitorSingleZone;

/**
 * 故障事件
 */
@Route(path = "/socket/handler/300118")
public class MonitorMalfunctionHandler extends MonitorEventHandler {

    @Override
    public Class<MonitorEvent.Malfunction> getClazz() {
        return MonitorEvent.Malfunction.class;
    }

    /**
     * mode is set from code and type before the monitor lookup. If getMonitorInfo finds no monitor
     * for mid, the event is only flagged isEmpty and the pipeline drops it. Otherwise the fields
     * are copied, the name comes from the monitor record, and the device type is turned into text.
     */
    @Override
    public <T> MonitorEvent mapEvent(T t) {
        MonitorEvent.Malfunction m = (MonitorEvent.Malfunction) t;
        MonitorInfo monitorInfo = getMonitorInfo(m.mid);

        MonitorEvent event = new MonitorEvent();
        event.mode = MonitorEvent.getEventType(m.code, m.type);

        if (monitorInfo == null) {
            event.isEmpty = true;
        } else {
            event.mid = m.mid;
            event.type = m.type;
            event.area = m.area;
            event.name = monitorInfo.monitorName;
            event.time = toUnix(m.time);
            event.networkType = m.networktype;
            event.device = MonitorSingleZone.getEquipmentTypeString(m.devicetype);
            event.location = m.location;
        }

        return event;
    }

    @Override
    public String getContent(MonitorEvent event) {
        return event.area + event.type;
    }
}
