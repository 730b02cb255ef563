package com.tortavex.core.rx;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Creates the named threads of the io pool behind AppSchedulers.
 */
public class AppThreadFactory implements ThreadFactory {
    private final AtomicInteger threadNumber = new AtomicInteger(1);
    private final String namePrefix;
    private final int priority;

    private AppThreadFactory(String name, int priority) {
        this.namePrefix = name + "-thread-";
        this.priority = priority;
    }

    /**
     * A new factory on each call; its threads are named "app-io-thread-N".
     */
    public static ThreadFactory ioThreadFactory() {
        return new AppThreadFactory("app-io", Thread.NORM_PRIORITY);
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, namePrefix + threadNumber.getAndIncrement());
        // Daemon threads, so idle pool threads never keep a (test) JVM alive.
        thread.setDaemon(true);
        thread.setPriority(priority);
        return thread;
    }
}
