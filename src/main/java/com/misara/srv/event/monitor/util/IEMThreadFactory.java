/*
 * Creates pool threads named from a pattern plus a running number, and gives each one an
 * uncaught-exception handler that logs the failure and then calls the optional callback. The
 * counter is plain instance state kept across all threads this factory creates.
 */
package com.misara.srv.event.monitor.util;

import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;

import java.util.concurrent.ThreadFactory;

public class IEMThreadFactory implements ThreadFactory {
    private static final Logger LOGGER = OssLogFactory.getLog(IEMThreadFactory.class);
    private int count = 0;
    private String namePattern = "";
    private IThreadPoolExceptionHandler expHandler;

    public IEMThreadFactory(final String namePattern, final IThreadPoolExceptionHandler expHandler) {
        this.namePattern = namePattern;
        this.expHandler = expHandler;
    }

    @Override
    public Thread newThread(Runnable r) {
        // When the count reaches Integer.MAX_VALUE it is reset to 1. Suffixes therefore run 1, 2,
        // ... up to MAX_VALUE - 1 and then start again at 1, without overflowing.
        count++;
        if (count >= Integer.MAX_VALUE) {
            count = 1;
        }
        // The pattern is itself passed to String.format, so a pattern "pool" gives "pool_1", and
        // any % in the pattern is read as a format specifier.
        final String threadname = String.format(namePattern + "_%d", count);
        final Thread newThread = new Thread(r, threadname);
        newThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread td, Throwable exp) {
                LOGGER.error("Uncought exception occured in pool Thread Name {} Exception {}", td.getName(), exp);
                // A null expHandler means the failure is only logged.
                if (null != expHandler) {
                    expHandler.handleException();
                }
            }
        });
        return newThread;
    }
}
