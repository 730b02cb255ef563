/*
 * Clears local data. With isAll the database file yundunDB is closed and deleted. Otherwise,
 * alarms with status 2 or above, system messages and feedback older than seven days are deleted,
 * and so is every Crash row. Any exception is printed and swallowed.
 */
package com.tortavex.fxapi.db;

import android.content.Context;

import com.tortavex.core.util.DateUtil;

import java.util.Date;

public class BaseDB {

    public static void clearCache(boolean isAll, Context context) {
        try {
            if (isAll) {

                DbManager.closeDatabase();
                context.deleteDatabase("yundunDB");

            } else {
                Date date = DateUtil.addDay(-7);
                String dataString = DateUtil.toString(date);
                // hTime and time hold epoch milliseconds, reporttime the "yyyy-MM-dd HH:mm:ss" text
                DbManager.execSQL("delete from AlarmMessage where hTime<? and status>=2", date.getTime());
                DbManager.execSQL("delete from SystemMessage where time<?", date.getTime());
                DbManager.execSQL("delete from FeedBacks where reporttime<? and handlestate>=2", dataString);
                DbManager.execSQL("delete from Crash");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
