/*
 * Builds the content of a FEEDBACK_MESSAGE_GET command from the mobile, uid, skip, type, state and
 * result fields. All of them are written as quoted strings by plain concatenation, without
 * escaping.
 */
package com.tortavex.fxapi.command;

public class FeedbackGetCommandBuilder extends CommandBuilder {
    private String uid;
    private String mobile;
    /**
     * Sent under the minid key rather than under its own name.
     */
    private int skip;
    private int type;
    /**
     * An untouched field is 0 and goes out as "0".
     */
    private int state;
    private String result;

    public String getUid() {
        return uid;
    }

    public FeedbackGetCommandBuilder setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public String getMobile() {
        return mobile;
    }

    public FeedbackGetCommandBuilder setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public int getSkip() {
        return skip;
    }

    public FeedbackGetCommandBuilder setSkip(int skip) {
        this.skip = skip;
        return this;
    }

    public int getType() {
        return type;
    }

    public FeedbackGetCommandBuilder setType(int type) {
        this.type = type;
        return this;
    }

    public int getState() {
        return state;
    }

    public FeedbackGetCommandBuilder setState(int state) {
        this.state = state;
        return this;
    }

    public String getResult() {
        return result;
    }

    public FeedbackGetCommandBuilder setResult(String result) {
        this.result = result;
        return this;
    }

    /**
     * E.g. mobile "m", uid "u", skip 20, type 1, state -1 and result unset give
     * {"mobile":"m","uid":"u","minid":"20","type":"1","result":"null","state":""}.
     */
    @Override
    public String getContent() {
        // a state of -1 sends an empty state
        return "{\"mobile\":\"" + mobile + "\",\"uid\":\"" + uid + "\",\"minid\":\"" + skip + "\",\"type\":\"" + type + "\",\"result\":\"" + result + "\",\"state\":\"" + (state == -1 ? "" : state) + "\"}";
    }

    @Override
    public int getCode() {
        return CommandCode.FEEDBACK_MESSAGE_GET;
    }
}
