package com.tortavex.fxapi.command;

public class PatrolUpdateCommandBuilder extends CommandBuilder {
    private String mId, mPic, mResult, mRemark;

    @Override
    public String getContent() {
        // The key order is always id, pic, result, remark. Unset fields are written as "null".
        return String.format("{\"id\":\"%s\",\"pic\":\"%s\",\"result\":\"%s\",\"remark\":\"%s\"}", mId, mPic, mResult, escapeJson(mRemark));
    }

    private static String escapeJson(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public String getId() {
        return mId;
    }

    public PatrolUpdateCommandBuilder setId(String id) {
        mId = id;
        return this;
    }

    public String getPic() {
        return mPic;
    }

    public PatrolUpdateCommandBuilder setPic(String pic) {
        mPic = pic;
        return this;
    }

    public String getResult() {
        return mResult;
    }

    public PatrolUpdateCommandBuilder setResult(String result) {
        mResult = result;
        return this;
    }

    public String getRemark() {
        return mRemark;
    }

    public PatrolUpdateCommandBuilder setRemark(String remark) {
        mRemark = remark;
        return this;
    }

    @Override
    public int getCode() {
        return 300075;
    }
}
