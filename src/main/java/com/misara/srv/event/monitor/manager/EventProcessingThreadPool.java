/*
 * Holds one shared bounded queue of history-query jobs and an executor whose threads each run an
 * EventDQExecutor loop that takes from that queue. Producers turn a node to resource type to
 * request map into EventQueryObject jobs through pushDQJobToQueue. Workers take jobs with getDQJob
 * and put retried jobs back with pushJobToQueue. The single instance is built during class
 * initialization, which starts the worker threads at once, and reInitExecuter replaces the
 * executor while keeping the job queue, so queued jobs survive a restart.
 */
package com.misara.srv.event.monitor.manager;

import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.cbb.dataquery.history.req.Request;
import com.misara.srv.event.monitor.historydataquery.IEMEventThreadExpHandler;
import com.misara.srv.event.monitor.model.EventProcessingMetaData;
import com.misara.srv.event.monitor.model.EventQueryObject;
import com.misara.srv.event.monitor.util.EventConstantUtils;
import com.misara.srv.event.monitor.util.IEMThreadFactory;
import com.misara.srv.event.monitor.util.LoadEventProperties;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class EventProcessingThreadPool {
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory
        .getLogger(EventProcessingThreadPool.class);

    //队列的初始化大小
    private static final int QUEUE_INIT_CAPACITY = 50;

    // 事件计算线程的默认核心线程数
    private static final int CORE_THREAD_NUM_DEFAULT = 2;

    // 事件计算现场的默认最大线程数
    private static final int MAX_THREAD_NUM_DEFAULT = 5;

    // 事件计算线程的核心线程数
    private static final int CORE_THREAD_NUM =
        LoadEventProperties.getInstance().getValueInt("CORE_THREAD_NUM", CORE_THREAD_NUM_DEFAULT);

    // 事件计算现场的最大线程数
    private static final int MAX_THREAD_NUM =
        LoadEventProperties.getInstance().getValueInt("MAX_THREAD_NUM", MAX_THREAD_NUM_DEFAULT);

    /**
     * Declared after CORE_THREAD_NUM and MAX_THREAD_NUM, so static initialization has their
     * configured values ready when the constructor starts the workers.
     */
    private static final EventProcessingThreadPool INSTANCE = new EventProcessingThreadPool();

    /**
     * Holds at most 50 jobs; put blocks producers and requeuing workers while it is full, and take
     * blocks workers while it is empty.
     */
    private final LinkedBlockingQueue<EventQueryObject> mDQJobQueue =
        new LinkedBlockingQueue<>(QUEUE_INIT_CAPACITY);

    private ExecutorService executor;

    // 任务缓存队列，用来存放等待执行的任务
    private ArrayBlockingQueue<Runnable> queue;
    private final IEMThreadFactory threadFactory;

    private EventProcessingThreadPool() {
        IEMEventThreadExpHandler expHandler =
            new IEMEventThreadExpHandler(EventConstantUtils.ThreadType.GEN_EVNET);
        threadFactory = new IEMThreadFactory("GEN_EVEN_THREAD", expHandler);
        initExecuter();

        LOGGER.warn("[EventProcessingThreadPool]: Initialized");
    }

    public static EventProcessingThreadPool getInstance() {
        return INSTANCE;
    }

    public void pushJobToQueue(EventQueryObject job) {
        try {
            // Blocks while the queue is full, and if interrupted meanwhile the job is not queued
            // and only an error is logged.
            mDQJobQueue.put(job);
        } catch (InterruptedException e) {
            LOGGER.error("[EventProcessingThreadPool]:push History Query Job to Queue failed:{}",
                e.getMessage());
        }
    }

    private void initExecuter() {
        // Each EventDQExecutor loops until interrupted, so each submitted task keeps its thread;
        // the first CORE_THREAD_NUM tasks each start a core thread, so none of these submissions
        // waits in this work queue.
        queue = new ArrayBlockingQueue<>(CORE_THREAD_NUM);
        executor = new ThreadPoolExecutor(CORE_THREAD_NUM, MAX_THREAD_NUM, 0, TimeUnit.MILLISECONDS,
            queue, threadFactory);

        // 初始化线程池的大小，并执行任务
        for (int i = 0; i < CORE_THREAD_NUM; i++) {
            EventDQExecutor thread = new EventDQExecutor();
            executor.execute(thread);
        }
    }

    public synchronized void reInitExecuter() {
        LOGGER.warn("[EventProcessingThreadPool]: start a new event thread");
        if (executor != null) {
            // shutdownNow interrupts the running workers, which leave their loops when they notice
            // the interrupt, and the job queue is left untouched.
            executor.shutdownNow();
            executor = null;
        }

        queue = new ArrayBlockingQueue<>(CORE_THREAD_NUM);
        // The new pool is capped at CORE_THREAD_NUM threads but is given a single worker here.
        executor = new ThreadPoolExecutor(CORE_THREAD_NUM, CORE_THREAD_NUM, 0, TimeUnit.MILLISECONDS,
            queue, threadFactory);
        // 重新添加一个线程来执行任务
        EventDQExecutor task = new EventDQExecutor();
        executor.execute(task);

        // 打印出池中活动线程数
        LOGGER.warn("[EventProcessingThreadPool]: active threads count in threadpool is {}",
            ((ThreadPoolExecutor) executor).getActiveCount());
        // 计算任务总数
        long totalTasksCnt = ((ThreadPoolExecutor) executor).getTaskCount();
        long completedTasksCnt = ((ThreadPoolExecutor) executor).getCompletedTaskCount();
        // Task count minus completed count is logged as the running count.
        long runTaskCount = totalTasksCnt - completedTasksCnt;
        LOGGER.warn(
            "[EventProcessingThreadPool]: completed tasks count : {} and running tasks count :{}",
            completedTasksCnt, runTaskCount);
    }

    public void pushDQJobToQueue(Map<String, Map<Integer, List<Request>>> requestMap,
        EventProcessingMetaData metaData) {
        // Null arguments are ignored without logging.
        if (Objects.isNull(requestMap) || Objects.isNull(metaData)) {
            return;
        }
        try {
            // One copy of the metadata, built from its three parts, is shared by every job created
            // from this call.
            EventProcessingMetaData eventProcessingMetaData =
                new EventProcessingMetaData(metaData.getMapViewIndiInfo(),
                    metaData.getViewLifecycle(), metaData.getMapNodeResIdToViewList());
            LOGGER.info("[EventProcessingThreadPool]:Push to dq msg {}", JsonUtil.toJson(requestMap));
            for (Map.Entry<String, Map<Integer, List<Request>>> nodeEntry : requestMap.entrySet()) {
                String strNodeId = nodeEntry.getKey();
                Map<Integer, List<Request>> resTypeMap = nodeEntry.getValue();
                for (Map.Entry<Integer, List<Request>> resTypeEntry : resTypeMap.entrySet()) {
                    List<Request> reqList = resTypeEntry.getValue();
                    for (Request request : reqList) {
                        EventQueryObject obj = new EventQueryObject(strNodeId, resTypeEntry.getKey(),
                            request, eventProcessingMetaData);
                        // Each request becomes its own job; put blocks while the queue is full,
                        // and an interrupt stops the remaining pushes because the catch sits
                        // outside all the loops.
                        mDQJobQueue.put(obj);
                        LOGGER.warn("[EventProcessingThreadPool]:Push new job {}:{}", obj.getRequest().getEndTime(),
                            obj.getResType());
                    }
                }
            }
        } catch (InterruptedException e) {
            LOGGER.error("[EventProcessingThreadPool]:Exception received in pusDQJob2Q : {}",
                e.getMessage());
        }
    }

    public EventQueryObject getDQJob() {
        EventQueryObject dqExecutionjob = null;
        try {
            // Blocks until a job is available; an interrupt yields null instead of an exception,
            // and the worker loop treats null as nothing to do.
            dqExecutionjob = mDQJobQueue.take();
            LOGGER.info("[EventProcessingThreadPool]: received job to create the task");
        } catch (InterruptedException e) {
            LOGGER.error("[EventProcessingThreadPool]: Exception received in getTaskCreationJob : {}",
                e.getMessage());
        }
        if (null != dqExecutionjob) {
            // A job without metadata is dropped here, neither returned nor put back.
            if (null == dqExecutionjob.getMetaData()) {
                LOGGER.error("[EventProcessingThreadPool]:Job {} has no metadata!", dqExecutionjob);
                return null;
            }
            return dqExecutionjob;
        }
        LOGGER.warn("[EventProcessingThreadPool], Null event query job!");
        return null;
    }

}
