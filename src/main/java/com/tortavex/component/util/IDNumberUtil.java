/*
 * Checks an 18-character ID number in three stages: format and a two-digit region prefix, a
 * strictly parsed date in characters 7 to 14, and a weighted check character at the end.
 */
package com.tortavex.component.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.regex.Pattern;

public class IDNumberUtil {

    /**
     * 验证身份证是否合法
     *
     * @param idNumber ...
     * @return true:合法 false：非法
     */
    public static boolean validate(String idNumber) {
        if (TextUtils.isEmpty(idNumber)) return false;
        String regax = "^\\d{17}(\\d|x|X)$";
        if (!Pattern.matches(regax, idNumber)) return false;
        String provinceCode = "11x22x35x44x53x12x23x36x45x54x13x31x37x46x61x14x32x41x50x62x15x33x42x51x63x21x34x43x52x64x65x71x81x82x91";
        // Codes are separated by 'x', so a two-digit prefix can only match a whole listed pair.
        if (!provinceCode.contains(idNumber.substring(0, 2)))
            return false;//1-2位不符合省级代码规则
        String dateCode = idNumber.substring(6, 14);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setLenient(false);
        try {
            format.parse(dateCode);
        } catch (Exception e) {
            return false;//7-14位不符合日期规则
        }
        String[] Wi = {"1", "0", "x", "9", "8", "7", "6", "5", "4", "3", "2"};
        int[] Ai = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++)
            sum += Integer.valueOf("" + idNumber.charAt(i)) * Ai[i];
        // Example: a weighted sum of 100 gives 100 % 11 = 1, so the last character must be '0';
        // 'x' and 'X' compare equal.
        return Wi[sum % 11].toLowerCase().equals(("" + idNumber.charAt(17)).toLowerCase());
    }
}
