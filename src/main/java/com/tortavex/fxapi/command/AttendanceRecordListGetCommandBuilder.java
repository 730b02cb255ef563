/*
 * Builds the JSON content for an attendance-record list request and pairs it with
 * ATTENDANCE_RECORD_LIST_GET through CommandBuilder.build. Setters chain and only store values,
 * and getContent reads them when it is called. When mobiles holds entries the content carries a
 * mobile array. Otherwise it is a plain object with uid and minid.
 */
package com.tortavex.fxapi.command;

import com.tortavex.core.util.StringUtils;

public class AttendanceRecordListGetCommandBuilder extends CommandBuilder {
    private String[] mobiles;
    private int count;
    private String uid;

    public String[] getMobiles() {
        return mobiles;
    }

    public AttendanceRecordListGetCommandBuilder setMobiles(String[] mobiles) {
        this.mobiles = mobiles;
        return this;
    }

    public int getCount() {
        return count;
    }

    public AttendanceRecordListGetCommandBuilder setCount(int count) {
        // Negative counts are stored as 0, so the count > 0 tests in getContent treat them as
        // unset.
        this.count = count < 0 ? 0 : count;
        return this;
    }

    public String getUid() {
        return uid;
    }

    public AttendanceRecordListGetCommandBuilder setUid(String uid) {
        this.uid = uid;
        return this;
    }

    @Override
    public String getContent() {
        if (mobiles != null && mobiles.length > 0) {
            StringBuilder array = new StringBuilder("[");

            for (String mobile : mobiles) {
                array.append("\"").append(mobile).append("\"").append(",");
            }

            // Drops the comma after the last entry before closing the array; e.g. mobiles
            // {"a","b"} becomes ["a","b"], and a null entry appears as "null".
            array = new StringBuilder(array.substring(0, array.length() - 1) + "]");

            return "{" +
                    "\"uid\":\"" + uid + "\"," +
                    "\"mobile\":" + array + "" +
                    (count > 0 ? ",\"minid\":\"" + count + "\"" : "") +
                    "}";
        }
        // With no mobiles, a count of 0 still writes the minid key, with an empty value, whereas
        // the array layout leaves minid out entirely.
        return StringUtils.format("{\"uid\":\"%s\",\"minid\":\"%s\"}", uid, count > 0 ? count + "" : "");
    }

    @Override
    public int getCode() {
        return CommandCode.ATTENDANCE_RECORD_LIST_GET;
    }
}
