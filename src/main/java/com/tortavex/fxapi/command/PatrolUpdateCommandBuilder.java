/*
 * Builds the body for command code 300075 from an id, a pic, a result and a remark, which are held
 * in m-prefixed fields and set through chained setters.
 */
package com.tortavex.fxapi.command;

import com.tortavex.core.util.StringUtils;

public class PatrolUpdateCommandBuilder extends CommandBuilder {
    private String mId, mPic, mResult, mRemark;

    @Override
    public String getContent() {
        // Only the remark goes through StringUtils.jsonEscape; id, pic and result are formatted as
        // given, and an unset one prints as null.
        return String.format("{\"id\":\"%s\",\"pic\":\"%s\",\"result\":\"%s\",\"remark\":\"%s\"}", mId, mPic, mResult, StringUtils.jsonEscape(mRemark));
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
