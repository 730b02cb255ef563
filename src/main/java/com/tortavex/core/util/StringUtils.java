package com.tortavex.core.util;

import java.util.Locale;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * String.format with a fixed locale, so numbers always use ASCII digits and '.' whatever the
     * device language is.
     */
    public static String format(String format, Object... args) {
        return String.format(Locale.CHINA, format, args);
    }

    /**
     * Removes the characters that would break hand-built JSON text: double and single quotes,
     * backslashes, and control characters such as line breaks and tabs. Null gives "".
     */
    public static String filterSpecialCharacters(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '"' || c == '\'' || c == '\\' || c < 0x20 || c == 0x7f
                    || c == '\u2028' || c == '\u2029') {
                continue;
            }
            builder.append(c);
        }
        return builder.toString();
    }

    /**
     * Escapes quotes, backslashes and control characters for a value put inside a JSON string by
     * hand-built JSON text; null stays null.
     */
    public static String jsonEscape(Object value) {
        if (value == null) {
            return null;
        }
        String text = value.toString();
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    public static String null2Empty(String text) {
        return text == null ? "" : text;
    }
}
