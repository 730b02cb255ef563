/*
 * Builder form of AlarmStatusCommand: the same code 300079 and the same {"id":"..."} payload,
 * built when getContent is called.
 */
package com.tortavex.fxapi.command;

import android.text.TextUtils;

import junit.framework.Assert;

public class AlarmStatusCommandBuilder extends CommandBuilder {

    private String mId;

    public String getId() {
        return mId;
    }

    public AlarmStatusCommandBuilder setId(String id) {
        this.mId = id;
        return this;
    }

    @Override
    public String getContent() {
        // A null or empty id fails the JUnit assertion before any text is built.
        Assert.assertTrue(!TextUtils.isEmpty(mId));
        return "{\"id\":\"" + mId + "\"}";
    }

    @Override
    public int getCode() {
        return 300079;
    }
}
