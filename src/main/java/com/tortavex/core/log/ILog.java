/*
 * Contract for a logging backend, with level constants from 2 to 8, a default format pattern, and
 * per-level format and message hooks.
 */
package com.tortavex.core.log;

import java.util.Date;

public interface ILog {
    /**
     * VERBOSE through ASSERT equal android.util.Log's priorities 2 to 7; FATAL adds 8 beyond them.
     */
    int VERBOSE = 0X02;
    int DEBUG = 0X03;
    int INFO = 0X04;
    int WARN = 0X05;
    int ERROR = 0X06;

    int ASSERT = 0X07;
    int FATAL = 0X08;
    String DEFAULT_FORMAT = "[%d] [%c] [%t] [%l] %m\n";

    boolean displayClassName();

    String format(String message);

    String getFormat(int level);

    int getLevel();

    void log(Date time, int level, String tag, String className, String message, Throwable throwable);
}
