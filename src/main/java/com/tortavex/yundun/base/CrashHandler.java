package com.tortavex.yundun.base;

import com.tortavex.core.Logger;

/**
 * 异常处理
 *
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public CrashHandler() {
    }

    /**
     * Returns a new handler on each call, not a shared one.
     */
    public static synchronized CrashHandler getInstance() {
        return new CrashHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Only logs the throwable through Logger.
        Logger.f(ex);
    }
}
