/*
 * Holds one fee plan keyed by its length in months, with fastjson filling the four fields from
 * JSON keys of the same names. compareTo sorts schemes by month, ascending.
 */
package com.tortavex.fxapi.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class MonitorFeeScheme implements Serializable, Comparable {

    @JSONField(name = "month")
    private int month;
    @JSONField(name = "originalFee")
    private int originalFee;
    @JSONField(name = "vipFee")
    private int vipFee;
    @JSONField(name = "coverage")
    private int coverage;


    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getOriginalFee() {
        return originalFee;
    }

    public void setOriginalFee(int originalFee) {
        this.originalFee = originalFee;
    }

    public int getVipFee() {
        return vipFee;
    }

    public void setVipFee(int vipFee) {
        this.vipFee = vipFee;
    }

    public int getCoverage() {
        return coverage;
    }

    public void setCoverage(int coverage) {
        this.coverage = coverage;
    }

    @Override
    public int compareTo(Object o) {
        // Orders ascending by month: 3 against 12 gives -1, and equal months give 0. An argument
        // that is not a MonitorFeeScheme throws ClassCastException, and null throws
        // NullPointerException when s.month is read.
        MonitorFeeScheme s = (MonitorFeeScheme) o;
        return month > s.month ? 1 : (month < s.month ? -1 : 0);
    }
}
