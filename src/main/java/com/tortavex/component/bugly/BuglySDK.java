package com.tortavex.component.bugly;

import android.content.Context;
import android.util.Log;

/**
 * Crash reporting entry point. Crash reporting is an outside cloud service; here nothing leaves
 * the device: the user id is kept and caught exceptions are written to logcat. android.util.Log
 * is used, not Logger, because Logger's crash log calls back into postCatchedException.
 */
public class BuglySDK {
    private static final String TAG = "BuglySDK";

    private static volatile String sUserId;
    private static volatile boolean sInitialized;

    public static void init(Context context, String appId, boolean debug) {
        sInitialized = true;
        Log.i(TAG, "crash report initialised, appId=" + appId + ", debug=" + debug);
    }

    public static void setCrashReportUserId(String userId) {
        sUserId = userId;
    }

    public static String getCrashReportUserId() {
        return sUserId;
    }

    /**
     * Records a caught exception with the current user id. Null is ignored.
     */
    public static void postCatchedException(Throwable throwable) {
        if (throwable == null) {
            return;
        }
        Log.e(TAG, "caught exception" + (sInitialized ? "" : " (not initialised)")
                + ", user=" + sUserId, throwable);
    }
}
