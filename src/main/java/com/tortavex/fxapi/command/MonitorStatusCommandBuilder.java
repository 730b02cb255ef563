package com.tortavex.fxapi.command;

import android.text.TextUtils;

import junit.framework.Assert;

/**
 * Live status query of one monitor. The reply (300120) is read by MonitorStatusHandler.
 */
public class MonitorStatusCommandBuilder extends CommandBuilder {

    private String mId;

    public MonitorStatusCommandBuilder setId(String id) {
        this.mId = id;
        return this;
    }

    @Override
    public String getContent() {
        Assert.assertTrue(!TextUtils.isEmpty(mId));
        return "{\"id\":\"" + mId + "\"}";
    }

    @Override
    public int getCode() {
        return CommandCode.MONITOR_STATUS_GET;
    }
}
