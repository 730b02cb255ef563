/*
 * Builds a patrol-record query body for code 300102 from chained setters, taking the uid from a
 * field rather than from global state. The keys appear in the order uid, mobile, begin, end, type
 * and monitorid, followed by an optional minid.
 */
package com.tortavex.fxapi.command;

public class PatrolRecordCommandBuilder extends CommandBuilder{
    private String uid;
    private String monitorId;
    private String mobile;
    /**
     * Sent under the key "begin".
     */
    private String start;
    private String end;
    private String type;
    /**
     * Sent under the key "minid", and only when it is greater than zero.
     */
    private int count;

    public String getUid() {
        return uid;
    }

    public PatrolRecordCommandBuilder setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public String getMonitorId() {
        return monitorId;
    }

    public PatrolRecordCommandBuilder setMonitorId(String monitorId) {
        this.monitorId = monitorId;
        return this;
    }

    public String getMobile() {
        return mobile;
    }

    public PatrolRecordCommandBuilder setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public String getStart() {
        return start;
    }

    public PatrolRecordCommandBuilder setStart(String start) {
        this.start = start;
        return this;
    }

    public String getEnd() {
        return end;
    }

    public PatrolRecordCommandBuilder setEnd(String end) {
        this.end = end;
        return this;
    }

    public String getType() {
        return type;
    }

    public PatrolRecordCommandBuilder setType(String type) {
        this.type = type;
        return this;
    }

    public int getCount() {
        return count;
    }

    public PatrolRecordCommandBuilder setCount(int count) {
        this.count = count;
        return this;
    }

    @Override
    public String getContent() {
        StringBuilder builder = new StringBuilder();
        builder.append("{\"uid\":\"");builder.append(uid);
        // Each key literal begins with the quote that closes the previous value, so these appends
        // must stay in this order for the quoting to balance.
        builder.append("\",\"mobile\":\"");builder.append(mobile);
        builder.append("\",\"begin\":\"");builder.append(start);
        builder.append("\",\"end\":\"");builder.append(end);
        builder.append("\",\"type\":\"");builder.append(type);
        builder.append("\",\"monitorid\":\"");builder.append(monitorId);
        // A count of 20 makes the body end in ..."monitorid":"m1","minid":"20"}, while a count of
        // 0 or less makes it end in ..."monitorid":"m1"}.
        if (count > 0 ){
            builder.append("\",\"minid\":\"");builder.append(count);
        }
        // Closes the last value, either monitorid or minid, and then the object.
        builder.append("\"}");
        return builder.toString();
    }

    @Override
    public int getCode() {
        return 300102;
    }
}
