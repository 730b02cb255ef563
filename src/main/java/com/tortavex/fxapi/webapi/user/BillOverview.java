/*
 * Serializable holder for one payment record (subject, payment time, amount and trade number),
 * whose toString prints the fields as comma-separated key=value pairs with underscore key names.
 */
package com.tortavex.fxapi.webapi.user;

import java.io.Serializable;
import java.util.Date;

/**
 * 账单概览
 */
public class BillOverview implements Serializable {
    /**
     * 商品名称
     */
    public String subject;
    /**
     * 支付时间
     */
    public Date paymentTime;
    /**
     * 支付金额
     */
    public double totalAmount;
    /**
     * 交易号
     */
    public String tradeNo;

    @Override
    public String toString() {
        return "subject=" + subject +
                ",gmt_payment=" + paymentTime +
                ",total_amount=" + totalAmount +
                ",trade_no=" + tradeNo;
    }
}
