/*
 * Creates the threads for a log executor, named log-pool-P-thread-N. P numbers factories across
 * the process, N counts threads within one factory, and both start at 1.
 */
package com.tortavex.core.log;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 日志线程工厂: 为 Logger 的写日志线程池创建带编号的后台线程。
 */
public class LogThreadFactory implements ThreadFactory {
    /**
     * Static, so each new factory takes the next pool number.
     */
    private static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);
    private final AtomicInteger threadNumber = new AtomicInteger(1);
    private final String namePrefix;

    public LogThreadFactory() {
        namePrefix = "log-pool-" + POOL_NUMBER.getAndIncrement() + "-thread-";
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, namePrefix + threadNumber.getAndIncrement());
        // 日志线程不阻止进程退出, 且优先级低于界面线程
        thread.setDaemon(true);
        thread.setPriority(Thread.MIN_PRIORITY);
        return thread;
    }
}
