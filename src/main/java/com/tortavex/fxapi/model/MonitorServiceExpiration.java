package com.tortavex.fxapi.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 监控点服务到期信息 (monitor/service/expiration, MonitorApi).
 * JSON: {"mid": 监控点ID, "expiration": 服务到期日 "yyyy-MM-dd"}; expiration is empty or missing
 * while no date has been set.
 */
public class MonitorServiceExpiration implements Serializable {

    @JSONField(name = "mid")
    private String monitorId;
    @JSONField(name = "expiration")
    private String expiration;

    public String getMonitorId() {
        return monitorId;
    }

    public void setMonitorId(String monitorId) {
        this.monitorId = monitorId;
    }

    public String getExpiration() {
        return expiration;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }
}
