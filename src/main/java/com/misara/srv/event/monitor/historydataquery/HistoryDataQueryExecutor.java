/*
 * Worker loop that repeatedly takes history data query jobs from the shared
 * HistoryDataQueryThreadPool and runs each on the current thread; once the pool is found it never
 * returns.
 */
package com.misara.srv.event.monitor.historydataquery;

import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;

public class HistoryDataQueryExecutor implements Runnable {
    /**
     * Logger {@link MisaRaLogger}.
     */
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(DataQuerySessionInfo.class);
    
    private static final MisaRaLogger QUANTITY_LOGGER= MisaRaLoggerFactory.getQuantityLogger();

    @Override
    public void run() {
        LOGGER.warn("[Begin]: Task Generator started");
        HistoryDataQueryThreadPool tp = HistoryDataQueryThreadPool.getInstance();
        if (null == tp) {
            LOGGER.warn("[NULL],Threadpool instance is Null");
            return;
        }
        while (true) {
            // getDQJob yields null after a ten-second timeout or an interrupt; null is skipped and
            // polling resumes.
            HistoryDataQueryObject myJob = tp.getDQJob();
            if (null != myJob) {
                QUANTITY_LOGGER.warn("[foreachinfo]: executing Data Query for the request received");
                myJob.execute();
            }
        }
    }

}
