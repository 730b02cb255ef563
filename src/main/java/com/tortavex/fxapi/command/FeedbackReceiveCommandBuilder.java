/*
 * Builds the feedback-receive command body from a user id and an order id, tagged with the
 * FEEDBACK_MESSAGE_RECEIVE code.
 */
package com.tortavex.fxapi.command;

/**
 * Description:接收用户反馈std命令生成
 */
public class FeedbackReceiveCommandBuilder extends CommandBuilder {
    private String uid;
    private String orderId;

    public String getUid() {
        return uid;
    }

    public FeedbackReceiveCommandBuilder setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public String getOrderId() {
        return orderId;
    }

    public FeedbackReceiveCommandBuilder setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    @Override
    public String getContent() {
        // The order id is sent under the key "id". An unset field is concatenated as the text
        // null.
        return "{\"uid\":\"" + uid + "\",\"id\":\"" + orderId + "\"}";
    }

    @Override
    public int getCode() {
        return CommandCode.FEEDBACK_MESSAGE_RECEIVE;
    }
}
