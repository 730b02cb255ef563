/*
 * Log sink that forwards the throwable of each entry to crash reporting through BuglySDK. It is
 * exposed as a lazily created singleton whose constructor is private.
 */
package com.tortavex.fxapi.log;

import android.text.TextUtils;

import com.tortavex.component.bugly.BuglySDK;
import com.tortavex.core.log.AbstractLog;
import com.tortavex.fxapi.Global;

import java.util.Date;

public class CrashLog extends AbstractLog {

    private static CrashLog sCrashLog;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized CrashLog getInstance() {
        if (sCrashLog == null) {
            sCrashLog = new CrashLog();
        }
        return sCrashLog;
    }

    private CrashLog() {
    }

    @Override
    public void log(Date time, int level, String subject, String tag, String message, Throwable tr) {
        // The reporting user id is set from Global.userInfo only while it is still empty, so later
        // entries reuse it.
        if (TextUtils.isEmpty(BuglySDK.getCrashReportUserId())) {
            BuglySDK.setCrashReportUserId(Global.userInfo.getId());
        }
        // Only tr is sent, even when it is null; the message, subject and tag are dropped.
        BuglySDK.postCatchedException(tr);
    }

    @Override
    public int getLevel() {
        // Returns 6, the same level as TTSLog and the SqlLog default.
        return 6;
    }
}
