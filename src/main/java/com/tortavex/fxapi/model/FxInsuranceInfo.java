/*
 * Serializable insurance policy record with fastjson field annotations. PAY_NOT and PAY_YES match
 * the values documented for isPay, and the lowercase String constants are query filters, not field
 * values. premium, coverage and glassCoverage are boxed Double and stay null when absent.
 * deductible is a primitive double that defaults to 0. Every Date field carries the same fastjson
 * format pattern.
 */
package com.tortavex.fxapi.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.Date;

/**
 * No serialVersionUID is declared, so changing the fields changes the derived one and breaks
 * deserialization of earlier serialized instances.
 */
@SuppressWarnings("serial")
public class FxInsuranceInfo implements Serializable {
    /**
     * 投保状态： 未投保
     */
    public static final int PAY_NOT = 0;

    /**
     * 投保状态： 已投保
     */
    public static final int PAY_YES = 1;

    /**
     * 查询条件：全部
     */
    public static final String ALL = "all";

    /**
     * 查询条件： 本月
     */
    public static final String CURRENT_MONTH = "month";

    /**
     * 查询条件： 已执行
     */
    public static final String EXECUTED = "executed";

    /**
     * 查询条件： 责任险
     */
    public static final String OBLIGATION = "obligation";

    /**
     * 查询条件： 已超期
     */
    public static final String OVER = "over";

    /**
     * 查询条件： 有效单
     */
    public static final String CHECK = "check";

    /**
     * 查询条件： 退保单
     */
    public static final String REFUNDED = "refunded";

    /**
     * 查询条件： 待生效
     */
    public static final String NON = "non";

    /**
     * id
     */
    public String id;

    public String boss;

    /**
     * 地址
     */
    public String address;

    /**
     * 省份
     */
    public String province;

    /**
     * 省份码
     */
    public String provinceCode;

    /**
     * 城市
     */
    public String city;

    /**
     * 城市码
     */
    public String cityCode;

    /**
     * 区县
     */
    public String county;

    /**
     * 区县码
     */
    public String countyCode;

    /**
     * 保单号
     */
    public String policyNumber;

    /**
     * 购买时间
     */
    @JSONField(format = "yyyy-MM-dd'T'HH:mm:ss.SSS+08:00")
    public Date addTime;

    /**
     * 投保时间
     */
    public String expectDate;

    /**
     * 生效日期
     */
    @JSONField(format = "yyyy-MM-dd'T'HH:mm:ss.SSS+08:00")
    public Date effectiveDate;

    /**
     * 失效日期
     */
    @JSONField(format = "yyyy-MM-dd'T'HH:mm:ss.SSS+08:00")
    public Date expirationDate;

    /**
     * 实缴时间
     */
    @JSONField(format = "yyyy-MM-dd'T'HH:mm:ss.SSS+08:00")
    public Date payTime;

    /**
     * 保险公司代码
     */
    public String company;

    /**
     * 承保公司
     */
    public String subCompany;

    /**
     * 照片
     */
    public String[] shopPhotos;

    /**
     * 订单ID
     */
    public String orderID;

    /**
     * 单据ID
     */
    public String documentId;

    /**
     * 商户名称
     */
    public String businessName;

    /**
     * 经营范围
     */
    public String businessScope;

    /**
     * 联系人手机
     */
    public String businessMobile;

    /**
     * 监控id
     */
    public String monitorID;

    /**
     * 监控名称
     */
    public String monitorName;

    /**
     * policy and policy1 are plain strings with no format or conversion applied.
     */
    public String policy;

    public String policy1;

    /**
     * 被保人性别
     */
    public String insuredPersonGender;

    /**
     * 被保人出生日期
     */
    public String insuredPersonBirthday;

    /**
     * 被保人身份证号
     */
    public String idNumber;

    /**
     * 被保人手机
     */
    public String insuredPersonMobile;

    /**
     * 被保人地址
     */
    public String insuredPersonAddress;

    /**
     * 支付情况，1支付，0未支付
     */
    public int isPay;

    /**
     * 保险费
     */
    public Double premium;

    /**
     * 浏览器支付地址
     */
    public String payUrl;

    /**
     * 保险单PDF地址
     */
    public String pdfUrl;

    /**
     * 免赔额
     */
    public double deductible;

    /**
     * 保额
     */
    public Double coverage;

    /**
     * 玻璃保额
     */
    public Double glassCoverage;

    /**
     * 是否需要火险 0不需要，1需要
     */
    public int hasFire;

    /**
     * 身份证照片地址
     */
    public String idUrl;

    /**
     * Primitive int, so a missing value reads as 0 rather than null.
     */
    public int month;

    /**
     * 交易ID
     */
    public String tradeID;

    /**
     * 审核结果
     */
    public int passCode;

    /**
     * 审核结果说明
     */
    public String passMsg;

    /**
     * 审核时间
     */
    @JSONField(format = "yyyy-MM-dd'T'HH:mm:ss.SSS+08:00")
    public Date auditTime;

    /**
     * In this pattern +08:00 is literal text, not a parsed offset. Input must end with exactly
     * that text, so a value ending in +09:00 fails to match. The clock time is read and written in
     * the parser's configured time zone.
     */
    @JSONField(format = "yyyy-MM-dd'T'HH:mm:ss.SSS+08:00")
    public Date finishTime;

    /**
     * 是否提交信息
     */
    public int transfer;

    /**
     * 扩展数据，uid
     */
    public String uid;

    /**
     * policyHolderEmail
     */
    public String policyHolderEmail;

    /**
     * policyHolderMobile
     */
    public String policyHolderMobile;

    /**
     * refundId
     */
    public String refundId;

    /**
     * isRefund
     */
    public int isRefund;

    /**
     * 退保时间
     */
    @JSONField(format = "yyyy-MM-dd'T'HH:mm:ss.SSS+08:00")
    public Date refundTime;

    /**
     * Returns an empty string, so logging or concatenating this object shows none of its fields.
     */
    @Override
    public String toString() {
        return "";
    }
}
