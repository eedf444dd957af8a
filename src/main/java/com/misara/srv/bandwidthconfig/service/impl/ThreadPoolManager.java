/*
 * Holds one static three-thread scheduled executor behind startup and shutdown calls and a
 * separate sync flag. Scheduling calls need a prior startup and throw IllegalStateException once
 * shutdown has cleared the executor.
 */
package com.misara.srv.bandwidthconfig.service.impl;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ThreadPoolManager {
    private ThreadPoolManager() {

    }

    /**
     * The compareAndSet checks on this flag make repeated startup or shutdown calls no-ops, so
     * only one executor is created per running period.
     */
    private static final AtomicBoolean RUNNING = new AtomicBoolean(false);

    private static final AtomicBoolean IS_SYNC = new AtomicBoolean(false);

    private static final int MINTHREADNUM = 3;

    private static final String ERROR_MSG = "ScheduledThreadPoolExecutor is null.";

    private static ScheduledThreadPoolExecutor executor;

    private static ThreadFactory paramThreadFactory = new ThreadFactoryImpl();

    public static void startup() {
        // All three core threads come from ThreadFactoryImpl and so carry the same name.
        if (RUNNING.compareAndSet(false, true)) {
            executor = new ScheduledThreadPoolExecutor(MINTHREADNUM, paramThreadFactory);
        }
    }

    public static void shutdown() {
        if (RUNNING.compareAndSet(true, false)) {
            // shutdownNow interrupts running tasks and drops queued ones; the executor reference
            // is then cleared so that later scheduling fails fast.
            executor.shutdownNow();
            executor = null;
        }
    }

    public static ScheduledFuture<?> scheduleWithFixedDelay(Runnable command, long initialDelay, long delay,
        TimeUnit unit) {
        // The executor is read without the RUNNING flag, so scheduling only checks whether an
        // executor is currently set.
        if (executor != null) {
            return executor.scheduleWithFixedDelay(command, initialDelay, delay, unit);
        } else {
            throw new IllegalStateException(ERROR_MSG);
        }

    }

    public static ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
        if (executor != null) {
            return executor.schedule(command, delay, unit);
        } else {
            throw new IllegalStateException(ERROR_MSG);
        }
    }

    /**
     * This flag is independent of the executor and is only read and written through these two
     * methods.
     */
    public static boolean isSync() {
        return IS_SYNC.get();
    }

    public static void setIsSync(boolean isSync) {
        IS_SYNC.set(isSync);
    }

}
