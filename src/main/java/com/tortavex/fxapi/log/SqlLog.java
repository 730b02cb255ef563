/*
 * Log sink that stores each entry through CrashDB.saveCrash, using Logger to convert the level to
 * its name and the throwable to a stack trace string. All four format methods reduce to the bare
 * message pattern. Each getInstance call returns a new instance with its own level.
 */
package com.tortavex.fxapi.log;

import com.tortavex.core.Logger;
import com.tortavex.core.log.AbstractLog;
import com.tortavex.fxapi.db.CrashDB;

import java.util.Date;

@SuppressWarnings("unused")
public class SqlLog extends AbstractLog {

    /**
     * Synchronized although no shared state is touched. It uses a default level of 6.
     */
    public static synchronized SqlLog getInstance() {
        return new SqlLog(6);
    }

    public static synchronized SqlLog getInstance(int level) {
        return new SqlLog(level);
    }

    private int level;

    private SqlLog(int level) {
        this.level = level;
    }

    @Override
    protected String getIFormat() {
        return "%m";
    }

    @Override
    protected String getWFormat() {
        return "%m";
    }

    @Override
    protected String getDFormat() {
        return "%m";
    }

    @Override
    protected String getEFormat() {
        return "%m";
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public void log(Date time, int level, String subject, String tag, String message, Throwable tr) {
        // The level parameter is the entry's own level, not the field returned by getLevel; it
        // shadows that field here.
        CrashDB.saveCrash(time, Logger.getLogLevel(level), subject, tag, message, Logger.getStackTraceString(tr));
    }
}
