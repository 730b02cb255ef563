package com.tortavex.core;

import android.text.TextUtils;

/** 保证工具类 */
public class Ensure {
    private Ensure() {
    }
    /**
     * 是否不为空
     *
     * @param reference 对象
     * @param message 信息
     * @param <T> 值
     * @return {@link T}
     */
    public static <T> T isNotNull(T reference, String message) {
        // Returns the reference so the check can be written inline in an assignment.
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }

    /**
     * 是否不为空
     *
     * @param reference 引用
     * @param message 信息
     * @return {@link String}
     */
    public static String isNotEmpty(String reference, String message) {
        // Both null and "" fail, and both raise NullPointerException rather than
        // IllegalArgumentException.
        if (TextUtils.isEmpty(reference)) {
            throw new NullPointerException(message);
        }
        return reference;
    }

    /**
     * 是否为真
     *
     * @param expression 表达式
     * @param message 信息
     * @return boolean
     */
    public static boolean isTrue(boolean expression, String message) {
        // This only returns when expression is true, so the return value is always true.
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
        return expression;
    }
}
