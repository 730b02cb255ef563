/*
 * Holds one bill: its id, creation and payment times, payment method text, subject, amount and
 * trade number. AlipayService also decodes its pay-order list into Bill, so both replies share
 * these field names.
 */
package com.tortavex.fxapi.webapi.user;

import java.util.Date;

/**
 * 账单详情 (user/bills/{bill_id}, bound by fastjson)
 */
public class Bill {
    private String id;
    private Date createTime; // 创建时间
    /**
     * Null when the reply carries no payment time, so check for null before formatting it.
     */
    private Date paymentTime; // 支付时间
    /**
     * Text meant for display, not a code, so comparing it against fixed values depends on the
     * server's wording.
     */
    private String payTypeStr; // 支付方式
    private String subject; // 商品名称
    /**
     * The amount is a binary double: adding 0.1 and 0.2 gives 0.30000000000000004, so totals
     * summed over many bills can drift.
     */
    private double totalAmount; // 支付金额
    private String tradeNo; // 交易号

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getPaymentTime() {
        return paymentTime;
    }

    public void setPaymentTime(Date paymentTime) {
        this.paymentTime = paymentTime;
    }

    public String getPayTypeStr() {
        return payTypeStr;
    }

    public void setPayTypeStr(String payTypeStr) {
        this.payTypeStr = payTypeStr;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }
}
