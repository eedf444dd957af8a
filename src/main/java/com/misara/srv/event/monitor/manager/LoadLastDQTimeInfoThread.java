/*
 * Thread that, once started, logs its start and then loads the last DQ time info through the
 * shared ViewRefreshTimeInfo instance, so the load runs off the thread that started it.
 */
package com.misara.srv.event.monitor.manager;

import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;

/**
 * Load last DQ Time info
 */
public class LoadLastDQTimeInfoThread extends Thread {

    /** LOGGER - MisaRaLoggerFactory logger instance. */
    private static final MisaRaLogger LOGGER	= MisaRaLoggerFactory.getLogger(LoadLastDQTimeInfoThread.class);

    @Override
    public void run() {
        LOGGER.warn("[commonInfo]:create thread to load last DQTime info");
        ViewRefreshTimeInfo.getInstance().loadLastDQTimeInfo();
    }
}
