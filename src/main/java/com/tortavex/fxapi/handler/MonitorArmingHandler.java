/*
 * Supplies the arming and disarming specifics for MonitorEventHandler. It parses replies as
 * ArmingAndDisarming, maps them to a MonitorEvent whose mode comes from the item's own
 * getEventMode, and builds a short text from type and mode.
 */
package com.tortavex.fxapi.handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tortavex.fxapi.model.MonitorEvent;
import com.tortavex.fxapi.model.MonitorInfo;
import com.tortavex.fxapi.model.MonitorSingleZone;

/**
 * 孵店宝布撤防处理
 */

@Route(path = "/socket/handler/300117")
public class MonitorArmingHandler extends MonitorEventHandler {

    @Override
    public Class<MonitorEvent.ArmingAndDisarming> getClazz() {
        return MonitorEvent.ArmingAndDisarming.class;
    }

    @Override
    public <T> MonitorEvent mapEvent(T data) {
        MonitorEvent.ArmingAndDisarming arming = (MonitorEvent.ArmingAndDisarming)data;
        // An unknown monitor id yields an event with only mode set and isEmpty true.
        MonitorInfo info = getMonitorInfo(arming.mid);
        MonitorEvent event = new MonitorEvent();
        event.mode = arming.getEventMode();
        if (null == info) {
            event.isEmpty = true;
        } else {
            event.name = info.monitorName;
            event.mid = arming.mid;
            event.type = arming.type;
            event.operator = arming.user;
            event.isNoticed = arming.isNoticed();
            event.networkType = arming.networktype;
            event.device = MonitorSingleZone.getEquipmentTypeString(arming.devicetype);
            // The time is converted by the inherited toUnix, not by calling DateUtil directly as
            // the alarm handler does.
            event.time = toUnix(arming.time);
            // These events have no location, so an empty string is stored instead of leaving the
            // field unset.
            event.location = "";
        }
        return event;
    }

    @Override
    public String getContent(MonitorEvent event) {
        StringBuilder builder = new StringBuilder();
        // The text is the type followed by the arming label when mode equals EVENT_ARMING. Any
        // other mode gets the disarming label.
        builder.append(event.type);
        // 301 为布防事件
        builder.append(event.mode == MonitorEvent.EVENT_ARMING ? "布防" : "撤防");
        return builder.toString();
    }
}
