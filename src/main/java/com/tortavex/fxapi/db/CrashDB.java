/*
 * Writes one log record into the Crash table, with the date formatted by DateUtil.
 */
package com.tortavex.fxapi.db;

import com.tortavex.core.Logger;
import com.tortavex.core.log.ILog;
import com.tortavex.core.util.DateUtil;

import java.util.Date;

public class CrashDB {
    //保存崩溃日志到本地数据库
    public static void saveCrash(Date date, String level, String tag, String location,
                                 String message, String ex) {
        try {
            DbManager.execSQL("insert into Crash(time,level,tag,location,message,exception) values(?,?,?,?,?,?)",
                    DateUtil.toString(date), level, tag, location, message, ex);
        } catch (Exception e) {
            // A failed insert is reported to Logger's logcat sink, if there is one, instead of
            // being thrown.
            ILog log = Logger.getLogcat();
            if (log != null) {
                log.log(new Date(), android.util.Log.ERROR, "DbManger", "", "记录日志出错: " + e.getMessage(), e);
            }
        }
    }

}
