/*
 * Uncaught-exception handler that logs the throwable and passes it to the default handler that was
 * in place when this instance was built. getInstance creates a new instance on each call.
 */
package com.tortavex.yundun.base;

import com.tortavex.core.Logger;

/**
 * 异常处理
 *
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler mDefaultHandler;

    public CrashHandler() {
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    public static synchronized CrashHandler getInstance() {
        return new CrashHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Logs the throwable through Logger, then hands it to the previous default handler.
        Logger.f(ex);
        // Skipping a previous CrashHandler keeps the same throwable from being logged and chained
        // twice when more than one instance is installed.
        if (mDefaultHandler != null && !(mDefaultHandler instanceof CrashHandler)) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
