/*
 * Builds the CommandCode.ALARM_RECORD_GET query: uid, mobile, time range, image flag and monitor
 * id every time, plus minid and status only when positive. getContent leaves the last quoted value
 * open so that each optional field can close it before adding its own.
 */
package com.tortavex.fxapi.command;

public class AlarmRecordGetCommandBuilder extends CommandBuilder {

    private String begin; //开始时间
    private String end;  //结束时间
    /**
     * Sent under the key type, not image.
     */
    private String image; //图片。1：有;0:无/或为空
    /**
     * Sent as minid only when greater than 0; a value of 0 or less leaves it out.
     */
    private int count;
    /**
     * Sent as status only when greater than 0.
     */
    private int status;
    private String monitorId;
    private String uid;
    private String mobile;

    public String getMonitorId() {
        return monitorId;
    }

    public AlarmRecordGetCommandBuilder setMonitorId(String monitorId) {
        this.monitorId = monitorId;
        return this;
    }

    public String getMobile() {
        return mobile;
    }

    public AlarmRecordGetCommandBuilder setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public String getBegin() {
        return begin;
    }

    public AlarmRecordGetCommandBuilder setBegin(String begin) {
        this.begin = begin;
        return this;
    }

    public String getEnd() {
        return end;
    }

    public AlarmRecordGetCommandBuilder setEnd(String end) {
        this.end = end;
        return this;
    }

    public String getImage() {
        return image;
    }

    public AlarmRecordGetCommandBuilder setImage(String image) {
        this.image = image;
        return this;
    }

    public int getCount() {
        return count;
    }

    public AlarmRecordGetCommandBuilder setCount(int count) {
        this.count = count;
        return this;
    }

    public int getStatus() {
        return status;
    }

    public AlarmRecordGetCommandBuilder setStatus(int status) {
        this.status = status;
        return this;
    }

    public String getUid() {
        return uid;
    }

    public AlarmRecordGetCommandBuilder setUid(String uid) {
        this.uid = uid;
        return this;
    }

    @Override
    public String getContent() {
        StringBuilder builder = new StringBuilder();
        builder.append("{")
                .append("\"uid\":\"").append(uid).append("\"")
                .append(",\"mobile\":\"").append(mobile).append("\"")
                .append(",\"begin\":\"").append(begin).append("\"")
                .append(",\"end\":\"").append(end).append("\"")
                .append(",\"type\":\"").append(image).append("\"")
                .append(",\"monitorid\":\"").append(monitorId);
        if (count > 0)
            builder.append("\",\"minid\":\"").append(count);
        if (status > 0) {
            builder.append("\",\"status\":\"").append(status);
        }
        // Closes whichever value was written last, then the object.
        builder.append("\"}");
        return builder.toString();
    }

    @Override
    public int getCode() {
        return CommandCode.ALARM_RECORD_GET;
    }
}
