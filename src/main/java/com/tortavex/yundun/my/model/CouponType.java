/*
 * Integer codes for the coupon kinds: common, insurance and device.
 */
package com.tortavex.yundun.my.model;

public class CouponType {
    public static final int COMMON = 0;
    public static final int INSURANCE = 1;
    public static final int DEVICE = 2;
}
