/*
 * Log sink that appends each message and its stack trace to a file on external storage. By default
 * it writes one file per day, named by date, under the SD card path plus /YunDun/Log; a caller may
 * give a full path instead. Every log call checks the write permission, creates the directory and
 * the file, appends, and closes the stream. I/O exceptions are reported through BuglySDK and not
 * thrown. Each getInstance call builds a new object.
 */
package com.tortavex.fxapi.log;

import android.content.Context;
import android.text.TextUtils;

import com.tortavex.component.bugly.BuglySDK;
import com.tortavex.component.util.FileUtil;
import com.tortavex.component.util.PermissionUtil;
import com.tortavex.core.log.AbstractLog;
import com.tortavex.core.util.DateUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.Date;

@SuppressWarnings("unused")
public class FileLog extends AbstractLog {

    private static final String DATE_FORMAT = "yyyy-MM-dd";
    private static final String FILE_LOG_EXTENSION = ".log";
    private static final String PERMISSION = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private String fileName;
    private Context mContext;

    /**
     * An empty file name selects the dated daily file.
     */
    public static FileLog getInstance(Context context) {
        return new FileLog("", context);
    }

    public static FileLog getInstance(String fileName, Context context) {
        return new FileLog(fileName, context);
    }

    private static final String DEFAULT_FILE_LOG_DIR = "/YunDun/Log";

    /**
     * 默认的日志保存路径，SD卡不可用时返回空字符串
     */
    public static String getFileLogSavePath() {
        if (FileUtil.isSDCardEnable()) {
            return FileUtil.getSDCardPath() + DEFAULT_FILE_LOG_DIR;
        } else {
            return "";
        }
    }

    public static String getFileLogName() {
        // Combines the "yyyy-MM-dd" form of the current date with ".log", so entries from the same
        // day share one file.
        return DateUtil.toString(new Date(), DATE_FORMAT) + FILE_LOG_EXTENSION;
    }

    private FileLog(String fileName, Context context) {
        this.fileName = fileName;
        mContext = context;
    }

    @Override
    public void log(Date time, int level, String subject, String tag, String message, Throwable tr) {
        // Without the write permission the entry is dropped silently.
        if (!PermissionUtil.hasPermission(mContext, PERMISSION)) return;
        String fileLogSavePath = getFileLogSavePath();
        if (!TextUtils.isEmpty(fileLogSavePath)) {
            try {
                // If createDir reports failure, nothing is written and nothing is reported.
                if (FileUtil.createDir(fileLogSavePath)) {
                    // A non-empty fileName is used as a complete path, not placed under the log
                    // directory. Even so, the SD card check and the directory creation still run
                    // first.
                    final String path = TextUtils.isEmpty(fileName) ? fileLogSavePath + File.separator + getFileLogName() : fileName;
                    final File file = new File(path);
                    // Writes only when FileUtil.createNewFile returns true. The stream is opened
                    // in append mode, so existing content is kept.
                    if (FileUtil.createNewFile(file)) {
                        final FileOutputStream out = new FileOutputStream(file, true);
                        // String.valueOf turns a null message into "null". The " [exception]"
                        // marker is appended even when tr is null, in which case an empty trace
                        // follows it.
                        StringBuilder sb = new StringBuilder(String.valueOf(message));
                        final String stackTraceContent = printStackTraceToString(tr);
                        sb.append(" [exception]").append(stackTraceContent);
                        try {
                            // Encoded as UTF-8. The finally block closes the stream even when the
                            // write throws.
                            out.write(sb.toString().getBytes(Charset.forName("utf-8")));
                        } finally {
                            out.close();
                        }
                    }
                }
            } catch (Exception e) {
                BuglySDK.postCatchedException(e);
            }
        }
    }

    /**
     * Returns an empty string for a null throwable, so callers can append the result without a
     * null check.
     */
    public static String printStackTraceToString(Throwable throwable) {
        if (throwable != null) {
            final StringWriter stringWriter = new StringWriter();
            final PrintWriter printWriter = new PrintWriter(stringWriter, true);
            throwable.printStackTrace(printWriter);
            return stringWriter.getBuffer().toString();
        } else {
            return "";
        }

    }

    @Override
    protected String getIFormat() {
        // Info and warning entries use the same pattern, which ends in a newline.
        return "[%d] [%c] [%t] [%l] %m\n";
    }

    @Override
    protected String getWFormat() {
        return "[%d] [%c] [%t] [%l] %m\n";
    }

    @Override
    public int getLevel() {
        // Returns 4, below the 6 used by CrashLog, TTSLog and the SqlLog default.
        return 4;
    }
}
