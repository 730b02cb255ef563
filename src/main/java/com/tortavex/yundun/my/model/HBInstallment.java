/*
 * An immutable pair of period count and rate, set only through the constructor and read through
 * two getters.
 */
package com.tortavex.yundun.my.model;

/**
 * 花呗分期方案：期数和费率（百分数，如 2.3 表示 2.3%）。
 */
public class HBInstallment {
    private int count;
    private double rate;

    public HBInstallment(int count, double rate) {
        this.count = count;
        this.rate = rate;
    }

    public int getCount() {
        return count;
    }

    public double getRate() {
        return rate;
    }
}
