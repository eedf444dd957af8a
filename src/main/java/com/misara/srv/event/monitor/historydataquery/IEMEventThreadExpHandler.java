/*
 * Exception handler for thread pools that, depending on the pool type given at construction,
 * restarts the workers of either the event processing pool or the history data query pool.
 */
package com.misara.srv.event.monitor.historydataquery;

import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.srv.event.monitor.manager.EventProcessingThreadPool;
import com.misara.srv.event.monitor.util.EventConstantUtils;
import com.misara.srv.event.monitor.util.IThreadPoolExceptionHandler;

public class IEMEventThreadExpHandler implements IThreadPoolExceptionHandler {

    /**
     * Logger.
     * {@link MisaRaLogger}.
     */
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(IEMEventThreadExpHandler.class);
    /**
     * pool type.
     * {@link EventConstantUtils.ThreadType}.
     */
    private EventConstantUtils.ThreadType poolType = EventConstantUtils.ThreadType.GEN_EVNET;

    public IEMEventThreadExpHandler(EventConstantUtils.ThreadType genEvnet) {

        this.poolType = genEvnet;
    }

    @Override
    public void handleException() {

        LOGGER.warn("[Begin]: Handle Inv File parser thread exception ");
        switch (poolType) {
            case GEN_EVNET:
                // Each case reaches the target pool through its singleton, so the handler needs no
                // reference to the pool it serves.
                EventProcessingThreadPool.getInstance().reInitExecuter();
                break;
            case HISDTA:
                HistoryDataQueryThreadPool.getInstance().reInitExecuter();
                break;
            // Reached only for ThreadType values other than the two handled ones.
            default:
                LOGGER.error("[Commonerror]: Invalid pool Type");
                break;
        }

    }

}
