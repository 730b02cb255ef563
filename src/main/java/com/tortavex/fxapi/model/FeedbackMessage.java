/*
 * A repair or feedback work order, bound field by field from JSON through its setters, plus
 * monitorInfo, which is attached afterwards and is not one of the JSON keys. The int fields state,
 * handleresult, feedbackmethod, type and score default to 0 when a key is absent. Because 0 is
 * itself a meaningful value for state (已提交) and feedbackmethod (微信), a missing key and an explicit
 * 0 can't be told apart.
 */
package com.tortavex.fxapi.model;

import java.io.Serializable;

/**
 * 维修/反馈工单 (push bound by fastjson, FeedbackDB, EngineeringDB).
 * The keys keep the server's spellings (recivetime, recivemobile).
 */
public class FeedbackMessage extends BaseCommandReslut implements Serializable {
    /**
     * Looked up from MonitorDB by mid; not part of the JSON.
     */
    public MonitorInfo monitorInfo;

    private String id;
    private String mid; // 监控主机id
    private String phonenumber; // 反馈人电话
    private String content;
    private int type;
    /**
     * A reply without this key leaves 0, which reads as 微信 rather than as unknown.
     */
    private int feedbackmethod; // 0 微信, 1 中心
    /**
     * All time values are kept as the strings received; nothing here parses them or checks their
     * format.
     */
    private String reporttime;
    /**
     * recivetime and recivemobile keep the server's spelling, while receiveuser is spelled
     * correctly. Renaming any of these setters would stop fastjson from binding that key.
     */
    private String recivetime;
    private String recivemobile;
    private String receiveuser;
    private String handletime;
    private int state; // 0 已提交, 1 已接单, 2 已处理, 3 已评价
    /**
     * Only 1 has a stated meaning; a missing key leaves 0.
     */
    private int handleresult; // 1 已解决
    private String result; // 处理备注
    private int score;
    private String comment;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getFeedbackmethod() {
        return feedbackmethod;
    }

    public void setFeedbackmethod(int feedbackmethod) {
        this.feedbackmethod = feedbackmethod;
    }

    public String getReporttime() {
        return reporttime;
    }

    public void setReporttime(String reporttime) {
        this.reporttime = reporttime;
    }

    public String getRecivetime() {
        return recivetime;
    }

    public void setRecivetime(String recivetime) {
        this.recivetime = recivetime;
    }

    public String getRecivemobile() {
        return recivemobile;
    }

    public void setRecivemobile(String recivemobile) {
        this.recivemobile = recivemobile;
    }

    public String getReceiveuser() {
        return receiveuser;
    }

    public void setReceiveuser(String receiveuser) {
        this.receiveuser = receiveuser;
    }

    public String getHandletime() {
        return handletime;
    }

    public void setHandletime(String handletime) {
        this.handletime = handletime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getHandleresult() {
        return handleresult;
    }

    public void setHandleresult(int handleresult) {
        this.handleresult = handleresult;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
