/*
 * Validates user input with precompiled patterns and a digit loop. Every check returns false for
 * null instead of throwing.
 */
package com.tortavex.core.util;

import java.util.regex.Pattern;

/**
 * 输入校验
 */
public class RegexUtil {
    private static final Pattern EMAIL =
            Pattern.compile("^[A-Za-z0-9_%+-]+(\\.[A-Za-z0-9_%+-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    /** 大陆手机号: 1 开头, 第二位 3-9, 共 11 位 */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /** 物联卡号(监控平台手机号): 11 位或 13 位数字 */
    private static final Pattern MONITOR_MOBILE = Pattern.compile("^(\\d{11}|\\d{13})$");

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }

    public static boolean isMobile(String text) {
        return text != null && MOBILE.matcher(text).matches();
    }

    public static boolean isMonitorMobile(String text) {
        return text != null && MONITOR_MOBILE.matcher(text).matches();
    }

    /**
     * True when the text is exactly length ASCII digits.
     */
    public static boolean isNumber(String text, int length) {
        // A zero or negative length always fails, so an empty string never counts.
        if (text == null || length <= 0 || text.length() != length) {
            return false;
        }
        for (int i = 0; i < length; i++) {
            char c = text.charAt(i);
            // Only ASCII 0-9 pass; full-width digits fail, unlike with Character.isDigit.
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }
}
