package com.tortavex.core.util;

/**
 * Lenient conversions for loosely typed server JSON.
 */
public class ConvertUtil {

    /**
     * Parses a decimal integer after trimming. Null, empty or invalid text gives 0; text such as
     * "3.0" is read through its number value, giving 3.
     */
    public static int toInt(String value) {
        if (value == null) {
            return 0;
        }
        String text = value.trim();
        if (text.isEmpty()) {
            return 0;
        }
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(text);
            } catch (NumberFormatException ignored) {
                return 0;
            }
        }
    }
}
