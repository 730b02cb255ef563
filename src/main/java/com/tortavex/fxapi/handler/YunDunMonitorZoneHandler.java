/*
 * Parses a monitor zone list reply into a YunDunMonitorZoneResult that holds delays, serial
 * number, id and one MonitorSingleZone per list entry, then posts it on the main scheduler. Both
 * overloads share the mapper and drop any result whose monitorZone.sn is empty. That includes
 * every failed reply, because sn is set only on success, so a failure message is never posted.
 * Exceptions in the chain are logged.
 */
package com.tortavex.fxapi.handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.tortavex.component.util.JsonHelper;
import com.tortavex.core.Logger;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.rx.RxObservable;
import com.tortavex.core.socket.Command;
import com.tortavex.fxapi.model.MonitorSingleZone;
import com.tortavex.fxapi.model.MonitorZone;
import com.tortavex.fxapi.result.YunDunMonitorZoneResult;

import java.util.ArrayList;
import java.util.Locale;

@Route(path = "/socket/handler/100211")
public class YunDunMonitorZoneHandler extends AbstractHandler {

    @Override
    public void handle(int code, final String content) {
        RxObservable.just(content)
                .map(s -> JsonHelper.parse(s, JSONObject.class))
                .map(this::mapMonitorZoneResult)
                //排除SN为空的数据
                .filter(result -> !TextUtils.isEmpty(result.monitorZone.sn))
                .observeOn(AppSchedulers.main())
                .subscribe(result -> post(result), e -> Logger.e(e));
    }

    @Override
    public void handle(Context context, Command command, final JSONObject object) {
        RxObservable.just(object)
                .map(this::mapMonitorZoneResult)
                //排除SN为空的数据
                .filter(result -> !TextUtils.isEmpty(result.monitorZone.sn))
                .observeOn(AppSchedulers.main())
                .subscribe(result -> post(result), e -> Logger.e(e));
    }

    private YunDunMonitorZoneResult mapMonitorZoneResult(final JSONObject o) {
        final YunDunMonitorZoneResult result = new YunDunMonitorZoneResult();
        // Created before the ok check so that the filter can read sn on both paths.
        result.monitorZone = new MonitorZone();
        result.ok = o.getBooleanValue("result");
        if (result.ok) {
            result.monitorZone.monitorSingleZones = new ArrayList<>();
            final JSONObject msg = o.getJSONObject("msg");
            // Each delay falls back to 30 when its key is absent. Note the key spelling:
            // "Delayout" has a lowercase o, while "DelayIn" has an uppercase I.
            if(msg.containsKey("Delayout")) {
                result.monitorZone.outDelay = msg.getIntValue("Delayout");
            } else {
                result.monitorZone.outDelay = 30;
            }
            if(msg.containsKey("DelayIn")) {
                result.monitorZone.inDelay = msg.getIntValue("DelayIn");
            } else {
                result.monitorZone.inDelay = 30;
            }
            if(msg.containsKey("SN")) {
                result.monitorZone.sn = msg.getString("SN");
            }
            // The id is taken from the outer object, not from msg, and stays null when absent.
            if(o.containsKey("id")) {
                result.monitorZone.id = o.getString("id");
            }
            // The double cast lets the loop treat each array element as a JSONObject without a
            // per-element check. A non-object element throws ClassCastException, and a missing
            // "ZoneList" gives a null array and a NullPointerException. Either way the whole
            // result is lost to the error handler.
            for (JSONObject zoneObject : (Iterable<JSONObject>) (Iterable) msg.getJSONArray("ZoneList")) {
                MonitorSingleZone monitorSingleZone = new MonitorSingleZone();
                // "id".toUpperCase(Locale.CHINA) is "ID", so the zone id is read from the key
                // "ID".
                monitorSingleZone.id = zoneObject.getIntValue("id".toUpperCase(Locale.CHINA));
                monitorSingleZone.type = zoneObject.getIntValue("Type");
                monitorSingleZone.response = zoneObject.getIntValue("ZoneType");
                monitorSingleZone.alarm = zoneObject.getIntValue("AlarmType");
                monitorSingleZone.voice = zoneObject.getIntValue("VoiceType");
                monitorSingleZone.status = zoneObject.getIntValue("ZoneStatus");
                monitorSingleZone.save = zoneObject.getIntValue("DelayStatus");
                // bypass is read from "IsPanglu", and highPowerConsumptionAlert further down is
                // read from "TraditionMode".
                monitorSingleZone.bypass = zoneObject.getIntValue("IsPanglu");
                monitorSingleZone.equipmentType= zoneObject.getIntValue("EquipmentType");
                monitorSingleZone.equipmentVoltage= zoneObject.getIntValue("EquipmentVoltage");
                monitorSingleZone.equipmentStrength= zoneObject.getIntValue("EquipmentStrength");
                monitorSingleZone.equipmentUpdateTime= zoneObject.getString("EquipmentUpdateTime");
                monitorSingleZone.online = zoneObject.getIntValue("Online");
                monitorSingleZone.highPowerConsumptionAlert = zoneObject.getIntValue("TraditionMode");
                monitorSingleZone.equipmentBatch = zoneObject.getString("EquipmentBatch");
                monitorSingleZone.equipmentModel = zoneObject.getString("EquipmentModel");
                monitorSingleZone.equipmentSN = zoneObject.getString("EquipmentSN");
                // When "Name" is absent, location keeps its default and is not overwritten with
                // null.
                if(zoneObject.containsKey("Name")) {
                    monitorSingleZone.location = zoneObject.getString("Name");
                }
                result.monitorZone.monitorSingleZones.add(monitorSingleZone);
            }
        } else {
            result.msg = o.getString("msg");
        }
        return result;
    }
}
