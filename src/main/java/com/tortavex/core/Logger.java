/*
 * Fans each log call out to every sink registered in a shared static map, with the logcat sink
 * added when the singleton is built, which relies on the map field being initialised before
 * sLogger. The static level methods map to levels 2 through 8 and call log on the singleton. log
 * captures the caller's stack frame and thread name on the calling thread, then queues the rest on
 * a fixed pool of 4 threads. There prepareLog fills each sink's template and calls every sink
 * whose level does not exceed the message level. Because four workers run tasks concurrently,
 * messages may reach sinks out of call order.
 */
package com.tortavex.core;

import com.tortavex.core.log.AbstractLog;
import com.tortavex.core.log.EmptyLog;
import com.tortavex.core.log.ILog;
import com.tortavex.core.log.LogCat;
import com.tortavex.core.log.LogThreadFactory;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** 事件纪录 */
public class Logger implements ILog {
  /** 默认线程池大小 */
  private static final int DEFAULT_THREAD_POOL_SIZE = 4;
  /** 找不到指定的日志 */
  private static final int NOT_CONTAINS_LOG = -1;
  /** 日志线程池 */
  private static ExecutorService sThreadPool =
      Executors.newFixedThreadPool(DEFAULT_THREAD_POOL_SIZE, new LogThreadFactory());
  /** 日志列表 */
  private static Map<String, ILog> sLogTempMap =
      Collections.synchronizedMap(new ConcurrentHashMap<String, ILog>());
  /** 单例对象 */
  public static Logger sLogger = new Logger();
  /** 日期时间格式 */
  SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS", Locale.CHINA);
  /** 日志名称 */
  public static final String LOG_CAT = "LOGCAT";
  /**
   * These names are keys into the sink map; only LOG_CAT is registered by the constructor.
   */
  public static final String LOG_FILE = "FILE";
  public static final String LOG_SQL = "SQL";
  public static final String LOG_CRASH = "CRASH";
  public static final String LOG_TTS = "TTS";

  /** 构造函数 */
  private Logger() {
    // 默认输出日志到Android控制台
    sLogTempMap.put(LOG_CAT, LogCat.getInstance);
  }

  /** 添加日志对象 */
  public static synchronized void add(String name, AbstractLog log) {
    // A null name fails here with a NullPointerException; an existing name is silently replaced by
    // the new sink.
    if (name.isEmpty()) {
      throw new IllegalArgumentException("日志名称不能为空");
    } else {
      sLogTempMap.put(name, log);
    }
  }

  /** 移除指定的日志对象 */
  public static synchronized void remove(String name) {
    // Removing an absent name is a no-op.
    if (sLogTempMap != null && !name.isEmpty() && sLogTempMap.containsKey(name)) {
      sLogTempMap.remove(name);
    }
  }

  /** 移除所有的日志对象 */
  public static synchronized void removeAll() {
    if (sLogTempMap != null) {
      // This also removes the logcat sink, after which log(int, ...) drops every message until a
      // sink is added again.
      sLogTempMap.clear();
    }
  }

  /** 得到指定的日志 */
  public static ILog getLog(String name) {
    // An unknown name yields the EmptyLog default rather than null, so callers can log without a
    // null check.
    if (!name.isEmpty() && sLogTempMap.containsKey(name)) {
      return sLogTempMap.get(name);
    } else {
      return EmptyLog.getDefault();
    }
  }

  /** 得到系统日志对象 */
  public static ILog getLogcat() {
    return getLog(LOG_CAT);
  }
  /** 日志对象数量 */
  public static int logSize() {
    return sLogTempMap.size();
  }

  /** 得到指定的日志等级 */
  public static int getLevel(String name) {
    if (name.isEmpty()) {
      throw new IllegalArgumentException("the log name could not empty");
    }
    if (!sLogTempMap.containsKey(name)) {
      // -1 lets callers tell an unregistered name apart from any real level.
      return NOT_CONTAINS_LOG;
    }
    return sLogTempMap.get(name).getLevel();
  }

  /** verbose */
  public static void v(String msg) {
    // verbose passes null where the other levels pass ""; prepareLog treats both the same way and
    // uses the caller's simple class name as the tag.
    sLogger.log(2, null, msg, null);
  }
  /** verbose */
  public static void v(String format, String msg, Object... args) {
    // formatMessage applies String.format only when arguments are present.
    sLogger.log(2, format, formatMessage(msg, args), null);
  }
  /** debug */
  public static void d(String msg) {
    sLogger.log(3, "", msg, null);
  }
  /** debug */
  public static void d(String format, String msg, Object... args) {
    sLogger.log(3, format, formatMessage(msg, args), null);
  }
  /** info */
  public static void i(String msg) {
    sLogger.log(4, "", msg, null);
  }
  /** info */
  public static void i(String format, String msg, Object... args) {
    sLogger.log(4, format, formatMessage(msg, args), null);
  }
  /** warn */
  public static void w(String msg) {
    sLogger.log(5, "", msg, null);
  }
  /** warn */
  public static void w(Throwable tr) {
    // The message is empty, so only the %e stack trace carries content.
    sLogger.log(5, "", "", tr);
  }
  /** warn */
  public static void w(String format, String msg, Throwable tr) {
    sLogger.log(5, format, msg, tr);
  }
  /** error */
  public static void e(String msg) {
    sLogger.log(6, "", msg, null);
  }
  /** error */
  public static void e(String format, String msg) {
    sLogger.log(6, format, msg, null);
  }
  /** error */
  public static void e(Throwable tr) {
    sLogger.log(6, "", "", tr);
  }
  /** error */
  public static void e(String format, Throwable tr) {
    sLogger.log(6, format, "", tr);
  }
  /** error */
  public static void e(String format, Throwable tr, String msg, Object... args) {
    sLogger.log(6, format, formatMessage(msg, args), tr);
  }
  /** What a Terrible Failure */
  public static void wtf(String msg) {
    sLogger.log(7, "", msg, null);
  }
  /** What a Terrible Failure */
  public static void wtf(Throwable tr) {
    sLogger.log(7, "", "", tr);
  }
  /** What a Terrible Failure */
  public static void wtf(String format, String msg) {
    sLogger.log(7, format, msg, null);
  }
  /** What a Terrible Failure */
  public static void wtf(String format, Throwable tr) {
    sLogger.log(7, format, "", tr);
  }
  /** What a Terrible Failure */
  public static void wtf(String format, Throwable tr, String msg, Object... args) {
    sLogger.log(7, format, formatMessage(msg, args), tr);
  }

  /** Fatal */
  public static void f(String msg) {
    sLogger.log(8, "", msg, null);
  }
  /** Fatal */
  public static void f(String format, String msg) {
    sLogger.log(8, format, msg, null);
  }
  /** Fatal */
  public static void f(Throwable tr) {
    sLogger.log(8, "", "", tr);
  }
  /** Fatal */
  public static void f(String format, Throwable tr) {
    sLogger.log(8, format, "", tr);
  }
  /** Fatal */
  public static void f(String format, Throwable tr, String msg, Object... args) {
    sLogger.log(8, format, formatMessage(msg, args), tr);
  }
  /** 记录日志信息 */
  @Override
  public void log(Date date, int level, String type, String format, String message, Throwable tr) {
    // The caller frame and thread name must be taken here, because on the pool thread the stack
    // and thread would belong to the worker.
    final StackTraceElement stackTraceElement = getMethodStack();
    final String threadName = Thread.currentThread().getName();
    // 创建日志消息
    try {
      // If the pool rejects the task, the exception is swallowed so logging never throws into the
      // caller.
      sThreadPool.execute(
          () -> {
            prepareLog(date, level, type, message, tr, stackTraceElement, threadName);
          });
    } catch (Exception e) {
      // 线程池拒绝执行时忽略
    }
  }
  /** 记录日志信息 */
  public void log(int logLevel, String logFormat, String message, Throwable tr) {
    // With no sinks the call returns before any stack walk or task submission.
    if (sLogTempMap.values().size() > 0) {
      // The caller's format string travels in the type slot and reaches prepareLog as its
      // logFormat, where it becomes the tag; the format slot is passed "" and never read.
      log(new Date(), logLevel, logFormat, "", message, tr);
    }
  }

  /** 准备输出日志 */
  private void prepareLog(
      Date date,
      int logLevel,
      String logFormat,
      String message,
      Throwable tr,
      StackTraceElement stackTraceElement,
      String threadName) {

    final String className = stackTraceElement.getClassName();
    // For caller class com.example.app.MainActivity and an empty logFormat the tag becomes
    // MainActivity.
    String tempfix =
        logFormat == null || logFormat.equals("")
            ? className.substring(className.lastIndexOf(".") + 1, className.length())
            : logFormat;
    // Only the six-argument log can pass a null date; the other path always supplies one.
    if (date == null) {
      date = new Date();
    }
    // Builds the location string, for example run(Foo.java:42).
    int methodLineNum = stackTraceElement.getLineNumber();
    String methodName = stackTraceElement.getMethodName();
    String sourceFileName = stackTraceElement.getFileName();
    // 组装日志方法信息
    methodName = methodName + "(" + sourceFileName + ":" + methodLineNum + ")";
    // 通知所有监听器
    for (ILog logger : sLogTempMap.values()) {
      // 如果日志的等级小于当前记录日志策略的基准
      if (logger.getLevel() > logLevel) {
        // A sink at level 3 (DEBUG) skips verbose messages at level 2 but receives everything from
        // 3 up.
        continue;
      }
      // 其他日志输出方式由格式化输出
      String methodTag = logger.displayClassName() ? className + "." : "";
      // With displayClassName true this gives com.example.Foo.run(Foo.java:42); otherwise just
      // run(Foo.java:42).
      methodTag += methodName;
      // An empty sink template falls back to this class's default; a sink returning null here
      // would throw, because isEmpty is called on it.
      String loggerFormat = logger.getFormat(logLevel).isEmpty() ? getFormat(logLevel) : logger.getFormat(logLevel);
      // Replacements run in this order, so the message, inserted last, is not rescanned, but
      // placeholder text inside the inserted stack trace can still be replaced by the later %l and
      // %m steps.
      logger.log(
          date,
          logLevel,
          tempfix,
          methodTag,
          loggerFormat
              .replace("%c", getLogLevel(logLevel))
              .replace("%d", formatDate(date))
              .replace("%t", threadName)
              .replace("%l", methodTag)
              .replace("%e", tr == null ? "" : getStackTraceString(tr))
              .replace("%m", message == null ? "" : message),
          tr);
    }
  }
  /** 格式化日期 */
  private String formatDate(Date date) {
    // SimpleDateFormat keeps mutable state and the four pool threads share this instance, so each
    // format call holds its lock.
    synchronized (SIMPLE_DATE_FORMAT) {
      return SIMPLE_DATE_FORMAT.format(date);
    }
  }
  /** 得到异常堆栈信息 */
  public static String getStackTraceString(Throwable tr) {
    if (tr != null) {
      // 256 is only the starting buffer size; the writer grows as the trace requires.
      final StringWriter result = new StringWriter(256);
      final PrintWriter printWriter = new PrintWriter(result, false);
      tr.printStackTrace(printWriter);
      printWriter.flush();
      return result.toString();
    }
    return "";
  }
  /** 得到当前正在执行的方法的堆栈信息 */
  public static StackTraceElement getMethodStack() {
    StackTraceElement[] stackArray = new Exception().getStackTrace();
    // Frame 0 is this method in Logger's own file, so the first frame from a different file is the
    // code that called the logger.
    final String fileName = stackArray[0].getFileName();
    for (StackTraceElement e : stackArray) {
      if (!e.getFileName().equals(fileName)) {
        return e;
      }
    }
    // Reached only if every frame shares Logger's file name; the logger's own frame is then
    // reported.
    return stackArray[0];
  }

  /** 日志内容格式化 */
  public static String formatMessage(String msg, Object... args) {
    if (args != null) {
      // formatMessage("%d files", 3) gives "3 files"; a bad pattern or mismatched argument is
      // swallowed and the message is returned unformatted.
      if (args.length != 0)
        try {
          msg = String.format(msg, args);
        } catch (Exception e) {
        }
    }
    return msg;
  }
  /** 得到日志等级名称 */
  public static String getLogLevel(int level) {
    // Levels 2 to 7 follow android.util.Log's priority values; 8 is this class's own FATAL level.
    switch (level) {
      case 2:
        return "VERBOSE";
      case 3:
        return "DEBUG";
      case 4:
        return "INFO";
      case 5:
        return "WARN";
      case 6:
        return "ERROR";
      case 7:
        return "ASSERT";
      case 8:
        return "FATAL";
      default:
        return "UNKNOWN";
    }
  }
  /** 显示类名 */
  @Override
  public boolean displayClassName() {
    return true;
  }
  /** 格式化字符串 */
  @Override
  public String format(String message) {
    // Returns null; prepareLog never calls format.
    return null;
  }
  /** 格式 默认[时间][等级][线程][类名.方法名(sourceFileName:行号)]消息内容 */
  @Override
  public String getFormat(int logLevel) {
    // Used as the template for any sink whose own getFormat returns an empty string.
    return "[%d] [%c] [%t] [%l] %m\n";
  }
  /** 日志等级 */
  @Override
  public int getLevel() {
    // Level 3 (DEBUG) is reported for this class itself; prepareLog filters using each sink's own
    // getLevel instead.
    return 3;
  }
}
