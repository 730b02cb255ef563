package com.tortavex.core.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具. All epoch values are milliseconds, in the device time zone.
 */
public class DateUtil {
    /** toString(Date) 的默认格式 */
    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private static SimpleDateFormat format(String pattern) {
        // A new formatter per call: SimpleDateFormat is not thread safe.
        return new SimpleDateFormat(pattern, Locale.CHINA);
    }

    /**
     * Parses text with the pattern. Null, empty or unparsable text gives 0.
     */
    public static long toUnix(String text, String pattern) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        try {
            Date date = format(pattern).parse(text.trim());
            return date == null ? 0 : date.getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Null gives 0.
     */
    public static long toUnix(Date date) {
        return date == null ? 0 : date.getTime();
    }

    public static Date toDate(long millis) {
        return new Date(millis);
    }

    /**
     * Null gives "".
     */
    public static String toString(Date date, String pattern) {
        return date == null ? "" : format(pattern).format(date);
    }

    public static String toString(long millis, String pattern) {
        return format(pattern).format(new Date(millis));
    }

    /**
     * Formats with "yyyy-MM-dd HH:mm:ss".
     */
    public static String toString(Date date) {
        return toString(date, DEFAULT_PATTERN);
    }

    /**
     * Now plus the given number of days (negative goes back), keeping the time of day.
     */
    public static Date addDay(int days) {
        return addDay(new Date(), days);
    }

    public static Date addDay(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    /**
     * Calendar days from one date to another, ignoring the time of day: 0 for the same day, 1 when
     * "to" is tomorrow, negative when "to" is already past. A null date gives 0.
     */
    public static int apartDays(Date from, Date to) {
        if (from == null || to == null) {
            return 0;
        }
        Calendar start = startOfDay(from);
        Calendar end = startOfDay(to);
        // Adding the zone and DST offsets turns each local midnight into a whole day number.
        long startDay = (start.getTimeInMillis() + start.get(Calendar.ZONE_OFFSET)
                + start.get(Calendar.DST_OFFSET)) / 86400000L;
        long endDay = (end.getTimeInMillis() + end.get(Calendar.ZONE_OFFSET)
                + end.get(Calendar.DST_OFFSET)) / 86400000L;
        return (int) (endDay - startDay);
    }

    /**
     * The first day of the month after the given date, e.g. 2018-05-20 gives "2018-06-01" with
     * "yyyy-MM-dd".
     */
    public static String getFirstDayOfNextMonth(Date date, String pattern) {
        Calendar calendar = startOfDay(date);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, 1);
        return toString(calendar.getTime(), pattern);
    }

    /**
     * The last day of the month after the given date, e.g. 2018-01-31 gives "2018-02-28" with
     * "yyyy-MM-dd".
     */
    public static String getLastDayOfNextMonth(Date date, String pattern) {
        Calendar calendar = startOfDay(date);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, 1);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return toString(calendar.getTime(), pattern);
    }

    private static Calendar startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
}
