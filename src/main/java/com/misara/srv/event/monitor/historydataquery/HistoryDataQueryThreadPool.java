/*
 * Singleton holding two bounded job queues, normal and high priority, and a fixed pool of 15
 * worker threads. pusDQJobinQ routes each job by its query priority, and getDQJob serves the
 * priority queue first whenever it is non-empty. The thread factory's exception handler is built
 * with type HISDTA, so its handleException calls reInitExecuter on this singleton.
 */
package com.misara.srv.event.monitor.historydataquery;

import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.srv.event.monitor.manager.EventDQExecutor;
import com.misara.srv.event.monitor.util.EventConstantUtils;
import com.misara.srv.event.monitor.util.IEMThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class HistoryDataQueryThreadPool {
    /**
     * logger.
     * {@link MisaRaLogger}.
     */
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(HistoryDataQueryThreadPool.class);
    /**
     * instance.
     * {@link HistoryDataQueryThreadPool}.
     */
    private static HistoryDataQueryThreadPool instance = new HistoryDataQueryThreadPool();

    public static HistoryDataQueryThreadPool getInstance() {
        return instance;
    }

    /**
     * Returns only the normal queue; jobs put on it directly skip priority routing.
     */
    public LinkedBlockingQueue<HistoryDataQueryObject> getmTaskJobQueue() {
        return mDQJobQueue;
    }

    /**
     * data query job queue.
     * {@link LinkedBlockingQueue}.
     */
    private LinkedBlockingQueue<HistoryDataQueryObject> mDQJobQueue = null;
    /**
     * priority data query Job queue.
     * {@link LinkedBlockingQueue}.
     */
    private LinkedBlockingQueue<HistoryDataQueryObject> mPriorityDQJobQueue = null;
    /**
     * executor.
     * {@link ExecutorService}.
     */
    private ExecutorService executor = null;

    /**
     * expHandler {@link IEMEventThreadExpHandler}.
     */
    private IEMEventThreadExpHandler expHandler;
    /**
     * threadFactory {@link IEMThreadFactory}.
     */
    private IEMThreadFactory threadFactory;

    private HistoryDataQueryThreadPool() {
        // Each queue holds at most 50 jobs; put blocks producers once one is full.
        mDQJobQueue = new LinkedBlockingQueue<HistoryDataQueryObject>(50);
        mPriorityDQJobQueue = new LinkedBlockingQueue<HistoryDataQueryObject>(50);

        expHandler = new IEMEventThreadExpHandler(EventConstantUtils.ThreadType.HISDTA);
        threadFactory = new IEMThreadFactory("EVENT_THEARD", expHandler);
        initExecuter();
        LOGGER.warn("[Commoninfo]: Initialized IndicatorTaskSynchronizer, created the executor to execute the task creation Job");
    }

    /**
     * initExecuter.
     */
    private void initExecuter() {
        // Pool size matches the 15 submitted EventDQExecutor tasks, so each gets its own thread at
        // once.
        executor = Executors.newFixedThreadPool(15, threadFactory);
        for (int i = 0; i < 15; i++) {
            EventDQExecutor thread = new EventDQExecutor();
            executor.execute(thread);
        }
    }

    public void reInitExecuter() {

        LOGGER.warn("[Commoninfo]: reInit event thread executers");
        if (null != executor) {
            // shutdownNow interrupts the old workers; pending jobs live in this object's queues
            // rather than in the executor, so they are kept.
            this.executor.shutdownNow();
            executor = null;
        }
        executor = Executors.newFixedThreadPool(15, threadFactory);
        for (int i = 0; i < 15; i++) {
            EventDQExecutor thread = new EventDQExecutor();
            executor.execute(thread);
        }
    }

    /**
     * pushing the data query job into the Queue.
     * {@link HistoryDataQueryObject}.
     * @param oDQjob the job to be added to the queue.
     */
    public void pusDQJobinQ(HistoryDataQueryObject oDQjob) {
        if (null != oDQjob) {

            try {
                LOGGER.warn("[Commoninfo]: Adding Data Query object to Queue . Priority {} ", oDQjob.getEnQueryPriority());
                // HIGH_PRIORITY goes to the priority queue; any other value, including null, goes
                // to the normal queue.
                if (HistoryDataQueryUtil.EnumQueryPriority.HIGH_PRIORITY == oDQjob.getEnQueryPriority()) {
                    mPriorityDQJobQueue.put(oDQjob);
                } else {
                    mDQJobQueue.put(oDQjob);
                }

            } catch (InterruptedException e) {
                LOGGER.warn("[ServiceException]: Exception received in pusDQJobinQ : {}", e.getMessage());
            }
        }
    }

    /**
     * @return HistoryDataQueryObject to execute.
     */
    public HistoryDataQueryObject getDQJob() {
        HistoryDataQueryObject dqExecutionjob = null;
        try {
            // Locking on the pool lets one caller at a time pick a queue and wait; other callers
            // block here for up to the full ten-second poll.
            synchronized (this) {

                // Example: with the priority queue empty and three jobs in the normal queue, the
                // normal head is returned at once; with both empty, the wait of up to ten seconds
                // is on the normal queue only, so a priority job arriving meanwhile waits for the
                // next call.
                if (mPriorityDQJobQueue.isEmpty()) {
                    dqExecutionjob = mDQJobQueue.poll(10, TimeUnit.SECONDS);
                } else {
                    dqExecutionjob = mPriorityDQJobQueue.poll(10, TimeUnit.SECONDS);
                }
            }

            LOGGER.warn("[Commoninfo]: received job to create the task");
        } catch (InterruptedException e) {
            LOGGER.warn("[ServiceException]: Exception received in getTaskCreationJob : {}", e.getMessage());
        }
        return dqExecutionjob;
    }
}
