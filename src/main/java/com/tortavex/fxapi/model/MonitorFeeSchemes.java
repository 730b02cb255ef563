/*
 * Groups the fee plans for one host: fastjson fills monitorId from the JSON key "mid" and
 * feeSchemes from "schemes", and nothing here sorts the list.
 */
package com.tortavex.fxapi.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

public class MonitorFeeSchemes implements Serializable{

    @JSONField(name = "mid")
    private String monitorId;
    @JSONField(name = "schemes")
    private ArrayList<MonitorFeeScheme> feeSchemes;

    public String getMonitorId() {
        return monitorId;
    }

    public void setMonitorId(String monitorId) {
        this.monitorId = monitorId;
    }

    public ArrayList<MonitorFeeScheme> getFeeSchemes() {
        return feeSchemes;
    }

    public void setFeeSchemes(ArrayList<MonitorFeeScheme> feeSchemes) {
        this.feeSchemes = feeSchemes;
    }
}
