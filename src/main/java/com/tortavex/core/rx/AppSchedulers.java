/*
 * Supplies app-wide RxJava schedulers: io work runs on one shared thread pool, results are
 * observed on the Android main thread, and CPU work uses RxJava's computation pool.
 */
package com.tortavex.core.rx;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AppSchedulers {
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final int INIT_THREAD_COUNT = CPU_COUNT + 1;
    private static final int MAX_THREAD_COUNT = 20;
    private static final long SURPLUS_THREAD_LIFE = 30L;
    /**
     * The core size is the CPU count plus one, for example 5 threads on 4 cores; because the queue
     * is unbounded, new tasks wait in it once those threads are busy.
     */
    private static ThreadPoolExecutor ioExecutor = new ThreadPoolExecutor(INIT_THREAD_COUNT, MAX_THREAD_COUNT, SURPLUS_THREAD_LIFE, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), AppThreadFactory.ioThreadFactory());

    public static Scheduler io() {
        return Schedulers.from(ioExecutor);
    }

    public static Scheduler main() {
        return AndroidSchedulers.mainThread();
    }

    public static Scheduler computation() {
        return Schedulers.computation();
    }

    /**
     * A null runnable is ignored rather than rejected.
     */
    public static void ioExecute(Runnable runnable) {
        if (runnable != null) {
            ioExecutor.execute(runnable);
        }
    }
}
