/*
 * A mutable bean for one payment option: icon resource id, name, remark and a numeric type, each
 * with a getter and setter. An unset type reads as 0, which is neither listed value.
 */
package com.tortavex.yundun.my.model;

/**
 * 支付方式：type 100 花呗分期，200 支付宝。
 */
public class PayMethod {
    private int iconId;
    private String name;
    private String remark;
    private int type;

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
