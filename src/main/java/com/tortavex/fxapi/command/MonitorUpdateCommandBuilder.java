/*
 * Turns a MonitorInfo into the MONITOR_UPDATE JSON body by appending to a single StringBuilder.
 * Most text fields pass through StringUtils.jsonEscape; optional ones are first checked with
 * TextUtils.isEmpty and swapped for a default, and the member list becomes a nested array.
 * setMonitorInfo must be called before getContent, because every field read goes through
 * monitorInfo.
 */
package com.tortavex.fxapi.command;

import android.text.TextUtils;

import com.tortavex.core.util.StringUtils;
import com.tortavex.fxapi.model.MonitorInfo;

import java.util.List;

public class MonitorUpdateCommandBuilder extends CommandBuilder {
    /**
     * Every value in the body comes from this object, and getContent reads it only when it runs.
     */
    private MonitorInfo monitorInfo;

    public MonitorInfo getMonitorInfo() {
        return monitorInfo;
    }

    public MonitorUpdateCommandBuilder setMonitorInfo(MonitorInfo monitorInfo) {
        this.monitorInfo = monitorInfo;
        return this;
    }

    @Override
    public String getContent() {
        StringBuilder builder = new StringBuilder();

        builder.append("{");
        builder.append("\"monitorname\":\"");builder.append(StringUtils.jsonEscape(monitorInfo.monitorName));
        // From here on, each key literal begins with the quote that closes the previous string
        // value, so these appends must stay in this order for the quoting to balance.
        builder.append("\",\"id\":\"");builder.append(StringUtils.jsonEscape(monitorInfo.id));
        builder.append("\",\"uid\":\"");builder.append(StringUtils.jsonEscape(monitorInfo.uid));
        // Null or empty optional text becomes "" here and does not go through jsonEscape.
        builder.append("\",\"indexnumber\":\"");builder.append(TextUtils.isEmpty(monitorInfo.number)?"":StringUtils.jsonEscape(monitorInfo.number));
        builder.append("\",\"address\":\"");builder.append(TextUtils.isEmpty(monitorInfo.address) ? "":StringUtils.jsonEscape(monitorInfo.address));
        builder.append("\",\"monitormobile\":\"");builder.append(TextUtils.isEmpty(monitorInfo.monitorMobile) ? "" : StringUtils.jsonEscape(monitorInfo.monitorMobile));
        builder.append("\",\"tel\":\"");builder.append(TextUtils.isEmpty(monitorInfo.tel) ? "": StringUtils.jsonEscape(monitorInfo.tel));
        // begintime and endtime are appended without quotes, so they go out as bare JSON values.
        builder.append("\",\"begintime\":");builder.append(monitorInfo.begin);
        builder.append(",\"endtime\":");builder.append(monitorInfo.end);
        // The GPS array puts longitude before latitude, as in [120.5,30.25].
        builder.append(",\"GPS\":[");builder.append(monitorInfo.longitude);builder.append(",");builder.append(monitorInfo.latitude);builder.append("]");
        // An empty sn or ipsn is sent as "0", not as an empty string.
        builder.append(",\"sn\":\"");builder.append(TextUtils.isEmpty(monitorInfo.sn) ? "0": StringUtils.jsonEscape(monitorInfo.sn));
        builder.append("\",\"ipsn\":\"");builder.append(TextUtils.isEmpty(monitorInfo.ipsn) ? "0": StringUtils.jsonEscape(monitorInfo.ipsn));
        builder.append("\",\"remark\":\"");builder.append(TextUtils.isEmpty(monitorInfo.remark) ? "": StringUtils.jsonEscape(monitorInfo.remark));
        builder.append("\",\"shopphoto\":\"");builder.append(TextUtils.isEmpty(monitorInfo.shopPhoto) ? "": StringUtils.jsonEscape(monitorInfo.shopPhoto));
        // areaMap is inserted without quotes or escaping, so it must already be JSON array text;
        // an empty value becomes [].
        builder.append("\",\"areamaps\":");builder.append(TextUtils.isEmpty(monitorInfo.areaMap) ? "[]": monitorInfo.areaMap);
        builder.append(",\"type\":\"");builder.append(TextUtils.isEmpty(monitorInfo.businessScope) ? "": StringUtils.jsonEscape(monitorInfo.businessScope));
        builder.append("\",\"Member\":[");

        List<MonitorInfo.Member> members = monitorInfo.members;
        // A null or empty list leaves "Member":[] and skips the comma trim.
        if (members != null && members.size() > 0) {
            for (MonitorInfo.Member member : members) {
                builder.append("{");
                builder.append("\"Mobile\":\"");builder.append(StringUtils.jsonEscape(member.mobile));
                builder.append("\",\"SendType\":");builder.append(member.sendType);
                builder.append(",\"BeiZhu\":\"");builder.append(StringUtils.jsonEscape(member.beiZhu));
                // Each member object ends with a comma, so two members end in "},", and the
                // deleteCharAt below removes only that last comma.
                builder.append("\"},");
            }
            builder = builder.deleteCharAt(builder.length() - 1);
        }
        builder.append("]").append("}");

        return builder.toString();
    }

    @Override
    public int getCode() {
        return CommandCode.MONITOR_UPDATE;
    }
}
