/*
 * One coupon as bound by fastjson. The expiry is a java.util.Date, so fastjson must turn the
 * server's time value into a Date during binding, and the amount is a double in yuan.
 */
package com.tortavex.fxapi.model;

import java.util.Date;

/**
 * 优惠券 (user/tickets, bound by fastjson)
 */
public class Ticket {
    private String id;
    /**
     * Held as a double, so adding 0.1 and 0.2 gives 0.30000000000000004; round the value before
     * showing it.
     */
    private double amount; // 金额(元)
    private String name;
    private Date expirationTime; // 有效期至
    /**
     * For category and status, only the value noted beside each field has a stated meaning; a
     * missing key leaves 0.
     */
    private int category; // 1 保险
    private int status; // 0 未使用

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(Date expirationTime) {
        this.expirationTime = expirationTime;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
