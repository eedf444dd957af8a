/*
 * Lifecycle hooks for the event monitor process: init schedules a single InitClass task on its own
 * single-thread scheduler two seconds after startup, and destroy only logs a stop warning.
 */
package com.misara.srv.event.monitor;

import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.srv.event.monitor.manager.EventViewStatusUpdater;
import com.misara.srv.event.monitor.manager.UpgradeProcessor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class EventMonitorApplicationModule {
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(EventMonitorApplicationModule.class);

    private EventViewStatusUpdater viewStatusUpdater;
    private ExecutorService statusExecutor;

    private UpgradeProcessor upgradeProcessor;
    private ExecutorService upgradeExecutor;

    private ScheduledExecutorService oExecutorService;
    /**
     * Stays null until init assigns it.
     */
    private InitClass oInnerClassObj = null;

    static class InitClass implements Runnable {
        @Override
        public void run() {
        }
    }

    /**
     * Only records the stop at warn level.
     */
    protected void destroy() {
        LOGGER.warn("[Commoninfo]: Event monitor process stops !!!!");
    }

    protected void init() {
        oExecutorService = Executors.newSingleThreadScheduledExecutor();
        oInnerClassObj = new InitClass();
        // The task runs once, two seconds after init, not periodically.
        oExecutorService.schedule(oInnerClassObj, 2, TimeUnit.SECONDS);
    }
}
