/*
 * Android logcat backend that pretty-prints JSON message bodies, supplies bordered multi-line
 * formats for DEBUG and ERROR and compact ones for INFO and WARN, and sends each entry to the
 * android.util.Log method matching its level.
 */
package com.tortavex.core.log;

import android.util.Log;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogCat extends AbstractLog {
    /**
     * Bordered block with one labelled line per placeholder; the labels are Chinese for type,
     * time, thread, location and content.
     */
    private static final String DEFAULT_MESSAGE_FORMAT =
            "---------------------------------------------------------------------------------------------------\n" +
                    "* [类型] %c\n" +
                    "* [时间] %d\n" +
                    "* [线程] %t\n" +
                    "* [位置] %l\n" +
                    "* [内容] %m\n";

    public static LogCat getInstance = new LogCat();

    private LogCat() {
    }

    @Override
    public String format(String message) {
        // Text starting with { or [ is re-serialized with an indent of 2 and prefixed by a
        // newline, so {"a":1} becomes a newline, {, an indented "a": 1 and }; a null message
        // throws NullPointerException, which the JSONException catch does not cover.
        try {
            if (message.startsWith("{")) {
                message = new JSONObject(message).toString(2);
                message = "\n" + message;
            } else if (message.startsWith("[")) {
                message = new JSONArray(message).toString(2);
                message = "\n" + message;
            }
        } catch (JSONException e) {
            // not valid JSON; leave the message as it is
        }
        return message;
    }

    @Override
    public void log(Date time, int level, String tag, String className, String message, Throwable throwable) {
        // FATAL and any unknown level match no case, so nothing reaches logcat for them.
        switch (level) {
            case VERBOSE:
                Log.v(tag, message, throwable);
                return;
            case DEBUG:
                Log.d(tag, message, throwable);
                return;
            case INFO:
                Log.i(tag, message, throwable);
                return;
            case WARN:
                Log.w(tag, message, throwable);
                return;
            case ERROR:
                Log.e(tag, message, throwable);
                return;
            case ASSERT:
                Log.wtf(tag, message, throwable);
        }
    }

    @Override
    public boolean displayClassName() {
        return true;
    }

    @Override
    protected String getDFormat() {
        return DEFAULT_MESSAGE_FORMAT;
    }

    @Override
    protected String getEFormat() {
        // Same block as DEBUG with an extra exception line appended.
        return DEFAULT_MESSAGE_FORMAT +
                "* [异常] %e\n";
    }

    @Override
    protected String getIFormat() {
        return "[%d] [%c] [%t] [%l] %m\n";
    }

    @Override
    public int getLevel() {
        return DEBUG;
    }

    @Override
    protected String getWFormat() {
        return "[%c] [%t] [%l] [%m]";
    }
}
