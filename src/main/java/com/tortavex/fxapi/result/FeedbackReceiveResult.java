/*
 * Extends Result with the fields of a repair-feedback acceptance: the message id, the accepting
 * user's uid, mobile and name, and the receive time. Each is a String filled through its setter
 * and stays null until that setter runs.
 */
package com.tortavex.fxapi.result;

/**
 * 维修反馈接单结果 (300062 -> 300063: msg{id, uid, mobile, user}); receiveTime is the local time of the reply.
 */
public class FeedbackReceiveResult extends Result {
    private String messageId;
    private String uid;
    private String userMobile;
    private String userName;
    /**
     * Kept as text, so no date parsing or time zone is applied here; getReceiveTime returns
     * exactly the string the setter received.
     */
    private String receiveTime;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(String receiveTime) {
        this.receiveTime = receiveTime;
    }
}
