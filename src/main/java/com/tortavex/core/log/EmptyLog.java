/*
 * Logger that writes nothing, exposed through a lazily created, synchronized static instance, and
 * reports level 0.
 */
package com.tortavex.core.log;

import java.util.Date;

public class EmptyLog extends AbstractLog {

    private static EmptyLog sEmptyLog;

    public static synchronized EmptyLog getDefault() {
        if (sEmptyLog == null) {
            sEmptyLog = new EmptyLog();
        }
        return sEmptyLog;
    }

    @Override
    public int getLevel() {
        // 0 is below VERBOSE (2), the lowest level constant in ILog.
        return 0;
    }

    @Override
    public void log(Date time, int level, String tag, String className, String message, Throwable throwable) {
        sEmptyLog = null;
    }
}
