/*
 * Turns a zone deletion push into a MonitorEvent. getClazz names the payload type, mapEvent casts
 * its argument to that type and fills the event from the payload and the locally known monitor,
 * and getContent builds the event text from area and type.
 */
package com.tortavex.fxapi.handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tortavex.fxapi.model.MonitorEvent;
import com.tortavex.fxapi.model.MonitorInfo;
import com.tortavex.fxapi.model.MonitorSingleZone;

@Route(path = "/socket/handler/100218")
public class YunDunMonitorZoneDeleteHandler extends MonitorEventHandler {

    @Override
    public Class<MonitorEvent.ZoneDelete> getClazz() {
        return MonitorEvent.ZoneDelete.class;
    }

    @Override
    public <T> MonitorEvent mapEvent(final T t) {
        // This cast relies on t being the ZoneDelete type that getClazz reports; any other type
        // throws ClassCastException.
        final MonitorEvent.ZoneDelete zoneDelete = (MonitorEvent.ZoneDelete) t;
        final MonitorInfo monitorInfo = getMonitorInfo(zoneDelete.mid);
        final MonitorEvent monitorEvent = new MonitorEvent();
        monitorEvent.mode = zoneDelete.getEventMode();
        // When the monitor id is not known locally, only mode is set and the event is marked
        // empty; every other field stays unset.
        if(monitorInfo == null) {
            monitorEvent.isEmpty = true;
        } else {
            monitorEvent.name = monitorInfo.monitorName;
            monitorEvent.mid = zoneDelete.mid;
            monitorEvent.operator = zoneDelete.user;
            // A fixed label is stored as the type, and getContent appends it after the area.
            monitorEvent.type = "防区删除";
            monitorEvent.area = zoneDelete.areaid;
            monitorEvent.time = toUnix(zoneDelete.time);
            monitorEvent.networkType = zoneDelete.networktype;
            // Converts the numeric device type into its display string.
            monitorEvent.device = MonitorSingleZone.getEquipmentTypeString(zoneDelete.devicetype);
            monitorEvent.location = zoneDelete.location;
        }
        return monitorEvent;
    }

    @Override
    public String getContent(MonitorEvent event) {
        // For example, area "3" yields "3" followed by the label. An event marked empty has a null
        // area and type, so the result is "nullnull".
        return event.area
                + event.type;
    }
}
