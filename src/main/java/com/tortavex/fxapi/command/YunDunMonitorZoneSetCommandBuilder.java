/*
 * Turns a MonitorZone and its list of MonitorSingleZone entries into the nested JSON body of a
 * zone-set command. The outer object carries the zone's sn and id plus the builder's uid. A msg
 * object holds the delays, the user mobile, a fixed APP user type and a ZoneList array with one
 * object per single zone. Only mobile and uid come from the builder's own fields; everything else
 * is read from the MonitorZone at the moment getContent runs.
 */
package com.tortavex.fxapi.command;

import com.tortavex.core.util.StringUtils;
import com.tortavex.fxapi.model.MonitorSingleZone;
import com.tortavex.fxapi.model.MonitorZone;

public class YunDunMonitorZoneSetCommandBuilder extends CommandBuilder {
    private String mobile;
    private String uid;

    /**
     * getContent dereferences this without a null check, so it must be set before the content is
     * built.
     */
    private MonitorZone monitorZone;

    public MonitorZone getMonitorZone() {
        return monitorZone;
    }

    public YunDunMonitorZoneSetCommandBuilder setMonitorZone(MonitorZone monitorZone) {
        this.monitorZone = monitorZone;
        return this;
    }

    public String getMobile() {
        return mobile;
    }

    public YunDunMonitorZoneSetCommandBuilder setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public String getUid() {
        return uid;
    }

    public YunDunMonitorZoneSetCommandBuilder setUid(String uid) {
        this.uid = uid;
        return this;
    }

    @Override
    public String getContent() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        // SN and the msg keys are capitalised here, while uid and id stay lower case.
        sb.append("\"SN\":\"");
        sb.append(monitorZone.sn);
        sb.append("\"");
        sb.append(",\"uid\":\"");
        sb.append(uid);
        sb.append("\"");
        sb.append(",\"id\":\"");
        sb.append(monitorZone.id);
        sb.append("\"");
        sb.append(",\"msg\":{");
        // The two delays and the numeric zone fields are appended without quotes, whereas strings
        // such as UserMobile are quoted.
        sb.append("\"Delayout\":");
        sb.append(monitorZone.outDelay);
        sb.append(",\"DelayIn\":");
        sb.append(monitorZone.inDelay);
        sb.append(",\"UserMobile\":\"");
        sb.append(mobile);
        sb.append("\"");
        sb.append(",\"UserType\":\"");
        sb.append("APP");
        sb.append("\"");
        sb.append(",\"ZoneList\":[");

        // A null or empty list still yields "ZoneList":[] so the brackets stay balanced.
        if (monitorZone.monitorSingleZones != null
                && monitorZone.monitorSingleZones.size() > 0) {
            for (int i = 0; i < monitorZone.monitorSingleZones.size(); i++) {
                MonitorSingleZone zone = monitorZone.monitorSingleZones.get(i);
                sb.append("{");
                sb.append("\"ID\":");
                sb.append(zone.id);
                sb.append(StringUtils.format(",\"Name\":\"%s\"", zone.location));
                sb.append(",\"Type\":");
                sb.append(zone.type);
                // Several keys do not match the field names: response goes out as ZoneType, save
                // as DelayStatus, bypass as IsPanglu and highPowerConsumptionAlert as
                // TraditionMode.
                sb.append(",\"ZoneType\":");
                sb.append(zone.response);
                sb.append(",\"AlarmType\":");
                sb.append(zone.alarm);
                sb.append(",\"VoiceType\":");
                sb.append(zone.voice);
                sb.append(",\"ZoneStatus\":");
                sb.append(zone.status);
                sb.append(",\"DelayStatus\":");
                sb.append(zone.save);
                sb.append(",\"IsPanglu\":");
                sb.append(zone.bypass);
                sb.append(",\"EquipmentType\":\"");
                sb.append(zone.equipmentType);
                sb.append("\"");
                sb.append(",\"EquipmentVoltage\":\"");
                sb.append(zone.equipmentVoltage);
                sb.append("\"");
                sb.append(",\"EquipmentStrength\":\"");
                sb.append(zone.equipmentStrength);
                sb.append("\"");
                sb.append(",\"EquipmentSN\":\"");
                sb.append(zone.equipmentSN);
                sb.append("\"");
                sb.append(",\"equipmentBatch\":\"");
                sb.append(zone.equipmentBatch);
                sb.append("\"");
                sb.append(",\"equipmentModel\":\"");
                sb.append(zone.equipmentModel);
                sb.append("\"");
                sb.append(",\"Online\":");
                sb.append(zone.online);
                sb.append(",\"TraditionMode\":");
                sb.append(zone.highPowerConsumptionAlert);
                sb.append("}");

                // Commas go between entries only: with three zones, one is written after indices 0
                // and 1 but not after 2.
                if (i != monitorZone.monitorSingleZones.size() - 1)
                    sb.append(",");
            }
        }

        // Closes ZoneList, then msg, then the outer object, in that order.
        sb.append("]");
        sb.append("}");
        sb.append("}");
        return sb.toString();
    }

    @Override
    public int getCode() {
        return CommandCode.YUN_DUN_MONITOR_ZONE_SET;
    }
}
