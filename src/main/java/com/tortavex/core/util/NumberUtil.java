package com.tortavex.core.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 数字格式化
 */
public class NumberUtil {

    /**
     * Formats with a DecimalFormat pattern such as "0.0" or "#.0", rounding half up and always
     * using '.' as the decimal separator. For example 1234.56 with "0.0" gives "1234.6", and 0.25
     * with "#.0" gives ".3".
     */
    public static String toString(double value, String pattern) {
        DecimalFormat format = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.ROOT));
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(value);
    }

    /**
     * Two fixed decimals, rounded half up: 123.4 gives "123.40", 0.005 gives "0.01".
     */
    public static String saveTwoDecimal(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
