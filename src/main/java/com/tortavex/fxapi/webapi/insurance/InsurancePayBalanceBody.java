/*
 * Carries what a balance payment of a premium needs: the amount, the insurance record, the paying
 * user and an optional coupon, each written under the key named in its JSONField.
 */
package com.tortavex.fxapi.webapi.insurance;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 余额支付保费, JSON body written by fastjson (snake_case keys like InsurancePaySuccessBody).
 */
public class InsurancePayBalanceBody {
    /**
     * 支付金额(元)
     */
    @JSONField(name = "amount")
    private double amount;
    /**
     * The JSONField name, not the Java field name, sets the key, so renaming the field still
     * leaves insurance_id in the JSON.
     */
    @JSONField(name = "insurance_id")
    private String insuranceId;
    @JSONField(name = "user_id")
    private String userId;
    /**
     * 使用的优惠券id, "" for none
     */
    @JSONField(name = "ticket_id")
    private String ticketId;

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getInsuranceId() {
        return insuranceId;
    }

    public void setInsuranceId(String insuranceId) {
        this.insuranceId = insuranceId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTicketId() {
        return ticketId;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }
}
