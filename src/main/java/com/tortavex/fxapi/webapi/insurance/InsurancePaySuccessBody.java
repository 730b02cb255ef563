/*
 * Carries a payment-success notice as a bean. fastjson maps its private fields to and from
 * snake_case JSON keys through @JSONField, and plain getters and setters give access to them.
 */
package com.tortavex.fxapi.webapi.insurance;

import com.alibaba.fastjson.annotation.JSONField;

public class InsurancePaySuccessBody {
    @JSONField(name = "insurance_id")
    private String insuranceId;//投保单号
    @JSONField(name = "ticket_id")
    private String ticketId;//保单号
    @JSONField(name = "used_name")
    private String usedName;//被保险人姓名
    @JSONField(name = "used_mobile")
    private String usedMobile;//被保险人电话
    /**
     * A boxed Double, so the amount stays null when the key is absent instead of defaulting to 0.
     */
    @JSONField(name = "used_amount")
    private Double usedAmount;//保费

    public String getInsuranceId() {
        return insuranceId;
    }

    public void setInsuranceId(String insuranceId) {
        this.insuranceId = insuranceId;
    }

    public String getTicketId() {
        return ticketId;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public String getUsedName() {
        return usedName;
    }

    public void setUsedName(String usedName) {
        this.usedName = usedName;
    }

    public String getUsedMobile() {
        return usedMobile;
    }

    public void setUsedMobile(String usedMobile) {
        this.usedMobile = usedMobile;
    }

    public Double getUsedAmount() {
        return usedAmount;
    }

    public void setUsedAmount(Double usedAmount) {
        this.usedAmount = usedAmount;
    }
}
