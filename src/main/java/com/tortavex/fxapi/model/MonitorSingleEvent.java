/*
 * One row from a host's event history, with all five values held as strings exactly as received.
 * type carries the event's text and code its event code, so the two can be read separately. id has
 * a setter and no getter in this class.
 */
package com.tortavex.fxapi.model;

/**
 * 一条历史事件 (reply 300059 data[]: time, areaid, id, type, code)
 */
public class MonitorSingleEvent {
    private String id;
    private String time;
    private String areaId;
    /**
     * 事件类型文字
     */
    private String type;
    /**
     * 事件代码
     */
    private String code;

    public void setId(String id) {
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
