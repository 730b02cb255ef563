/*
 * Gathers the inputs for an Alipay order string for a premium: the amount, the description, the
 * policy id, the subject, the used_mobile and used_name values, the user and an optional coupon.
 * The coupon id goes under the key coupon here, while InsurancePayBalanceBody and updatePayFailed
 * send a coupon id under ticket_id, so the key depends on which request is being built.
 */
package com.tortavex.fxapi.webapi.insurance;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 获取保费支付宝订单串, JSON body written by fastjson (snake_case keys like InsurancePaySuccessBody).
 */
public class InsurancePayStringBody {
    /**
     * 支付金额(元)
     */
    @JSONField(name = "amount")
    private double amount;
    /**
     * 订单描述, e.g. "店主(100)"
     */
    @JSONField(name = "body")
    private String body;
    /**
     * 保单id
     */
    @JSONField(name = "id")
    private String id;
    /**
     * 商品类别, "bx" for insurance
     */
    @JSONField(name = "subject")
    private String subject;
    /**
     * Each key comes from its JSONField name, so renaming the Java field does not change what the
     * server receives.
     */
    @JSONField(name = "used_mobile")
    private String usedMobile;
    @JSONField(name = "used_name")
    private String usedName;
    /**
     * user_id is also the key InsurancePayBalanceBody uses for its user.
     */
    @JSONField(name = "user_id")
    private String userId;
    /**
     * 使用的优惠券id, "" for none
     */
    @JSONField(name = "coupon")
    private String coupon;

    /**
     * The amount is a binary double, so sums are inexact: 0.1 + 0.2 yields 0.30000000000000004 if
     * a total is added up before it is set here.
     */
    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getUsedMobile() {
        return usedMobile;
    }

    public void setUsedMobile(String usedMobile) {
        this.usedMobile = usedMobile;
    }

    public String getUsedName() {
        return usedName;
    }

    public void setUsedName(String usedName) {
        this.usedName = usedName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCoupon() {
        return coupon;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }
}
