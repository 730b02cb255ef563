/*
 * Builds a fixed cutoff Calendar, creating a new instance on every call.
 */
package com.tortavex.yundun.business;

import java.util.Calendar;

/**
 * 保险相关
 */
public class InsuranceHelper {

    /**
     * 获取截止的时间
     *
     * @return 截止时间
     */
    public static Calendar getTargetCalendar() {

        Calendar targetCalendar = Calendar.getInstance();
        // Calendar months count from 0, so the month argument is one less than the calendar month
        // it names. The millisecond field keeps its value from getInstance().
        targetCalendar.set(2018, 1, 22, 23, 59, 59);
        return targetCalendar;
    }


}
