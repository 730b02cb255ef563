/*
 * Holds one process-wide SQLiteDatabase, opened from the helper passed to init, and the shown DB
 * classes send their queries and statements through it. rawQuery and execSQL reopen the database
 * lazily after closeDatabase, using the last helper given to init. Reads run on the caller's
 * thread and return null on failure, while writes from the main thread are run later by an IO
 * executor.
 */
package com.tortavex.fxapi.db;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;

import com.tortavex.core.Logger;
import com.tortavex.core.log.ILog;
import com.tortavex.core.rx.AppSchedulers;

import java.util.Date;

public class DbManager {

    /**
     * Shared handle that is null before init and after closeDatabase.
     */
    private static SQLiteDatabase sSqLiteDatabase;
    /**
     * Kept so a closed database can be reopened. Calling rawQuery or execSQL before any init
     * passes null to init, which throws IllegalArgumentException.
     */
    private static SQLiteOpenHelper sSQLiteOpenHelper;

    public static synchronized void init(SQLiteOpenHelper sqLiteOpenHelper) {
        if (sqLiteOpenHelper == null) {
            throw new IllegalArgumentException("SQLiteOpenHelper must not be null");
        }
        sSQLiteOpenHelper = sqLiteOpenHelper;
        // If a writable open fails, the database is opened read-only instead, and later writes may
        // then fail with SQLException.
        try {
            sSqLiteDatabase = sSQLiteOpenHelper.getWritableDatabase();
        } catch (Exception e) {
            Logger.e(e);
            sSqLiteDatabase = sSQLiteOpenHelper.getReadableDatabase();
        }
    }

    public static synchronized void closeDatabase() {
        if (sSqLiteDatabase != null) {
            sSqLiteDatabase.close();
            // Cleared so that the next rawQuery or execSQL reopens the database.
            sSqLiteDatabase = null;
        }
    }

    public static Cursor rawQuery(String sql, String... selectionArgs) {
        if (sSqLiteDatabase == null) {
            init(sSQLiteOpenHelper);
        }
        // Any exception from the query is logged and null is returned, so every caller must
        // null-check the cursor.
        Cursor cursor = null;
        try {
            cursor = sSqLiteDatabase.rawQuery(sql, selectionArgs);
        } catch (Exception e) {
            ILog log = Logger.getLogcat();
            if (log != null) {
                log.log(new Date(), android.util.Log.ERROR, "DbManger", "", "记录日志出错: " + e.getMessage(), e);
            }
        }
        return cursor;
    }

    public static void execSQL(final String sql, final Object... bindArgs) {
        if (sSqLiteDatabase == null) {
            init(sSQLiteOpenHelper);
        }

        // Off the main thread the statement runs at once, so a handler that writes and then posts
        // its result is read back in order; the main thread hands it to AppSchedulers.ioExecute.
        // SQLException is caught and logged in the task, so it never reaches the caller of execSQL.
        Runnable write = () -> {
            try {
                // Locks on the class, the same monitor used by init and closeDatabase, so a write
                // never runs while the database is being closed or reopened.
                synchronized (DbManager.class) {
                    if (sSqLiteDatabase == null) {
                        init(sSQLiteOpenHelper);
                    }
                    sSqLiteDatabase.execSQL(sql, bindArgs);
                }
            } catch (SQLException e) {
                ILog log = Logger.getLogcat();
                if (log != null) {
                    log.log(new Date(), android.util.Log.ERROR, "DbManger:105", "", "记录日志出错: " + e.getMessage(), e);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            AppSchedulers.ioExecute(write);
        } else {
            write.run();
        }
    }
}
