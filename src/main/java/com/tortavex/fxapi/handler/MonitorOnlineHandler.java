/*
 * Turns an online or offline push for a monitor into a MonitorEvent and gives its display text.
 * mapEvent looks up the stored monitor by the pushed mid. When nothing is found, the event only
 * carries its mode and is marked empty. Otherwise it is filled from the push plus the stored
 * monitor name. getContent picks the label from the mode alone.
 */
package com.tortavex.fxapi.handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.text.TextUtils;

import com.tortavex.fxapi.model.MonitorEvent;
import com.tortavex.fxapi.model.MonitorInfo;
import com.tortavex.fxapi.model.MonitorSingleZone;

@Route(path = "/socket/handler/300114")
public class MonitorOnlineHandler extends MonitorEventHandler {

    @Override
    public Class<MonitorEvent.Online> getClazz() {
        return MonitorEvent.Online.class;
    }

    @Override
    public <T> MonitorEvent mapEvent(T t) {
        MonitorEvent.Online onlineEvent = (MonitorEvent.Online) t;
        MonitorInfo monitor = getMonitorInfo(onlineEvent.mid);

        MonitorEvent event = new MonitorEvent();
        event.mode = onlineEvent.getEventMode();

        if (monitor == null) {
            event.isEmpty = true;
        } else {
            event.mid = onlineEvent.mid;
            event.name = monitor.monitorName;
            event.time = toUnix(onlineEvent.time);
            // An empty or null signal string gives 0; otherwise the text is parsed as a decimal
            // integer, so "75" becomes 75.
            event.signal = TextUtils.isEmpty(onlineEvent.signalStrength) ? 0 : Integer.parseInt(onlineEvent.signalStrength);
            event.networkType = onlineEvent.networktype;
            event.device = MonitorSingleZone.getEquipmentTypeString(onlineEvent.devicetype);
            event.location = "";
        }
        return event;
    }

    @Override
    public String getContent(MonitorEvent event) {
        // 310 is the online event mode
        return event.mode == MonitorEvent.EVENT_ONLINE ? "主机上线" : "主机离线";
    }
}
