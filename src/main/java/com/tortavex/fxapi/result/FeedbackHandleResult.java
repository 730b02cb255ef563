/*
 * Holds the echoed outcome of handling one work order: which order it was, who handled it, the
 * handle result and the handler's note. The fields follow the reply keys in order under clearer
 * names, so id becomes messageId and result becomes remark. They line up with FeedbackMessage's
 * handleresult, result and handletime.
 */
package com.tortavex.fxapi.result;

/**
 * 维修反馈处理结果 (300064 -> 300065: msg{id, uid, mobile, user, state, result}); handleTime is the local time of the reply.
 * state is the handle result (1 已解决), remark the handler's note.
 */
public class FeedbackHandleResult extends Result {
    private String messageId;
    private String uid;
    private String userMobile;
    private String userName;
    /**
     * Uses the same coding as FeedbackMessage.handleresult, not FeedbackMessage.state; copying it
     * into state would give the order the wrong stage.
     */
    private int state;
    private String remark;
    private String handleTime;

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

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getHandleTime() {
        return handleTime;
    }

    public void setHandleTime(String handleTime) {
        this.handleTime = handleTime;
    }
}
