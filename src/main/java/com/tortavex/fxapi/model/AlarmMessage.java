/*
 * Serializable alarm record. The int constants name status values and result codes, and the fields
 * carry one alarm's device, type, message, handling progress, pictures, times and the people
 * involved. Only status is private. Every other field is public, and only some have getters and
 * setters, so callers may read and write the rest directly.
 */
package com.tortavex.fxapi.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape. Adding,
 * removing or retyping a field makes earlier serialized AlarmMessage objects fail to deserialize.
 */
@SuppressWarnings("serial")
public class AlarmMessage implements Serializable {
    /**
     * 所有报警信息
     */
    public static final int ALARM_MESSAGE_ALL = -1;
    /**
     * 未接收
     */
    public static final int ALARM_MESSAGE_UNRECEIVED = 0;
    /**
     * 已接收
     */
    public static final int ALARM_MESSAGE_RECEIVED = 1;
    /**
     * 完成
     */
    public static final int ALARM_MESSAGE_FINISH = 3;
    public static final int ALARM_MESSAGE_OVER = 4;
    /**
     * 暂无信息
     */
    public static final int ALARM_NO_MESSAGE = 100;
    /**
     * 提交失败
     */
    public static final int ALARM_SUBMIT_FAILED = 101;
    /**
     * Reachable only through getStatus and setStatus. The setter stores any int without checking
     * it against the ALARM_ constants above.
     */
    private int status;
    public int handle;// 0 未处理 1 处理中 2处理完成 3超距报警处理完成
    public String id;// 报警消息唯一标识
    public String time;
    public String monitorid;
    public String type;//SOS 抛12V 被撕 震动
    public String msg;
    public String areaid;
    public String handleResult;// 处置结果
    public String pictures;// 接警图片
    public MonitorInfo monitorInfo;// 设备信息
    public String handleTime;// 处置时间
    public String receiveTime;// 接警时间
    /**
     * Unlike the other times, which are Strings, this one is kept as a long.
     */
    public long arriveTime;//到达时间
    public String userName;// 用户名称
    public String userMobile;// 消息手机
    public String handleName;// 处置名称
    public String handleMobile;
    public String handleRemark;// 处置结果备注
    public int count;
    public boolean ok;
    /**
     * The explicit false equals Java's default for a boolean field, as with ok.
     */
    public boolean misinformation=false;//是否误报

    public String getHandleRemark() {
        return handleRemark;
    }

    public void setHandleRemark(String handleRemark) {
        this.handleRemark = handleRemark;
    }

    public String getHandleResult() {
        return handleResult;
    }

    public void setHandleResult(String handleResult) {
        this.handleResult = handleResult;
    }

    public String getPictures() {
        return pictures;
    }

    public void setPictures(String pictures) {
        this.pictures = pictures;
    }
    public String getMonitorid() {
        return monitorid;
    }

    public void setMonitorid(String monitorid) {
        this.monitorid = monitorid;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }


    public String getAreaid() {
        return areaid;
    }

    public void setAreaid(String areaid) {
        this.areaid = areaid;
    }


    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }


    public int getHandle() {
        return handle;
    }

    public void setHandle(int handle) {
        this.handle = handle;
    }


    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }


}
