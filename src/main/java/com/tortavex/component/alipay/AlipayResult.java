/*
 * Holds one payment outcome as its setters fill it in: status and memo come from the payV2 result,
 * and the other fields from the trade response when it is present. toString joins every field into
 * one line for logging. Only status, memo, msg and tradeNo have getters, so the other fields can
 * be read only through toString.
 */
package com.tortavex.component.alipay;

import java.util.Date;

/**
 * Result of one Alipay payV2 call: resultStatus and memo, plus the fields of
 * alipay_trade_app_pay_response when the SDK returned them. Status "9000" means paid, "6001"
 * cancelled by the user.
 */
public class AlipayResult {
    /**
     * Compared as text, for example against "9000"; it is null until setStatus is called.
     */
    private String status;
    private String memo;
    private String sign;
    private String signType;
    private String code;
    private String msg;
    private String appId;
    private String authAppId;
    private String charset;
    /**
     * Null when the response carried no time.
     */
    private Date time;
    private String outTradeNo;
    /**
     * As in the Alipay trade API, tradeNo is the number Alipay assigns, while outTradeNo is the
     * merchant's own order number.
     */
    private String tradeNo;
    /**
     * Stays 0.0 when no amount was set, so an amount of 0.0 cannot be told apart from a missing
     * one.
     */
    private double totalAmount;
    private String sellerId;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAuthAppId(String authAppId) {
        this.authAppId = authAppId;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    @Override
    public String toString() {
        // Fields that were never set print as "null", and totalAmount prints as "0.0".
        return "AlipayResult{status=" + status
                + ", memo=" + memo
                + ", code=" + code
                + ", msg=" + msg
                + ", appId=" + appId
                + ", authAppId=" + authAppId
                + ", charset=" + charset
                + ", time=" + time
                + ", outTradeNo=" + outTradeNo
                + ", tradeNo=" + tradeNo
                + ", totalAmount=" + totalAmount
                + ", sellerId=" + sellerId
                + ", signType=" + signType
                + ", sign=" + sign
                + "}";
    }
}
