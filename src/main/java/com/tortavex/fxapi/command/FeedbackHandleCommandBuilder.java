/*
 * Builds the JSON body of the feedback-handling command from four chained setters and pairs it
 * with the FEEDBACK_MESSAGE_HANDLE code.
 */
package com.tortavex.fxapi.command;

/**
 * Description:用户反馈处理std命令生成
 */
public class FeedbackHandleCommandBuilder extends CommandBuilder {
    private String uid;
    private String id;
    private int result;
    private String remark;

    public String getUid() {
        return uid;
    }

    public FeedbackHandleCommandBuilder setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public String getId() {
        return id;
    }

    public FeedbackHandleCommandBuilder setId(String id) {
        this.id = id;
        return this;
    }

    public int getResult() {
        return result;
    }

    public FeedbackHandleCommandBuilder setResult(int result) {
        this.result = result;
        return this;
    }

    public String getRemark() {
        return remark;
    }

    public FeedbackHandleCommandBuilder setRemark(String remark) {
        this.remark = remark;
        return this;
    }


    @Override
    public String getContent() {
        // The keys do not follow the field names: result is written under "state" and remark under
        // "result". Every value, including the int result, is quoted as a string, and an unset
        // string becomes the text null through concatenation. For example, uid "u1", id "7",
        // result 2 and remark "ok" give {"uid":"u1","id":"7","state":"2","result":"ok"}.
        return "{\"uid\":\"" + uid + "\",\"id\":\"" + id + "\","
                + "\"state\":\"" + result + "\",\"result\":\"" + remark + "\"}";
    }

    @Override
    public int getCode() {
        return CommandCode.FEEDBACK_MESSAGE_HANDLE;
    }


}
