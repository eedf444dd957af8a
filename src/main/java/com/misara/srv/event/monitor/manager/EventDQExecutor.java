/*
 * Runs as a long-lived worker that takes history-query jobs from the shared
 * EventProcessingThreadPool queue. It pages through the history data for each job and hands every
 * page to HistoryDataRespHandler to compute events. Before querying, a job goes back on the queue
 * if its retry wait has not passed, and it is dropped once its request end time is too old. The
 * first page decides whether the job is ready: if that page is missing or has too few rows for the
 * resource list in the job's filter, the job is requeued with a higher retry count. After each
 * processed page, the returned iterator is stored through EventMonitorDBUpdater and
 * ViewRefreshTimeInfo and becomes the start of the next query.
 */
package com.misara.srv.event.monitor.manager;

import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.dataquery.history.req.Expression;
import com.misara.cbb.dataquery.history.resp.ResponseExt;
import com.misara.cbb.dataquery.history.resp.ResultExt;
import com.misara.srv.event.monitor.historydataquery.HistoryDataQueryUtil;
import com.misara.srv.event.monitor.historydataquery.IQueryHistoryData;
import com.misara.srv.event.monitor.historydataquery.QueryHistoryData;
import com.misara.srv.event.monitor.model.EventQueryObject;
import com.misara.srv.event.monitor.model.HistoryDQInfo;
import com.misara.srv.event.monitor.storagemgr.inf.EventMonitorDBUpdater;
import com.misara.srv.event.monitor.util.LoadEventProperties;
import com.misara.srv.event.monitor.util.SpringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class EventDQExecutor implements Runnable {
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory
        .getLogger(EventDQExecutor.class);
    private static final LoadEventProperties LOAD_EVENT_PROPERTIES = LoadEventProperties
        .getInstance();
    //默认重试次数30次
    private static final int HISTORY_NO_DATA_RETRY_TIMES_DEFAULT = 30;
    //默认重试时间10秒
    private static final int HISTORY_NO_DATA_RETRY_SLEEP_DEFAULT = 10000;
    //job过期时间
    private static final long NODATA_JOB_TIME_INTERVAL_DEFAULT = 600000L;
    //不能获取到job的sleep间隔时间
    private static final long TAKE_INTERVAL_DEFAULT  = 1000;
    //finish_level_factor默认值
    private static final double FINISH_LEVEL_FACTOR_DEFAULT = 0.75d;
    /**
     * Minimum number of underscore-separated parts an iterator needs before getCollectTime reads
     * its second part.
     */
    private static final int STR_ITERATOR_THRESHOLD = 2;

    //配置文件配置的重试次数
    private static final int HISTORY_NO_DATA_RETRY_TIMES =
        LOAD_EVENT_PROPERTIES.getValueInt("HISTORY_NO_DATA_RETRY_TIMES", HISTORY_NO_DATA_RETRY_TIMES_DEFAULT);
    //配置文件配置的重试休眠时间
    private static final int HISTORY_NO_DATA_RETRY_SLEEP =
        LOAD_EVENT_PROPERTIES.getValueInt("HISTORY_NO_DATA_RETRY_SLEEP", HISTORY_NO_DATA_RETRY_SLEEP_DEFAULT);
    //配置文件job过期时间
    private static final long NODATA_JOB_TIME_INTERVAL =
        LOAD_EVENT_PROPERTIES.getValueLong("NODATA_JOB_TIME_INTERVAL", NODATA_JOB_TIME_INTERVAL_DEFAULT);
    //配置文件不能获取到job的sleep间隔时间
    private static final long TAKE_INTERVAL = LOAD_EVENT_PROPERTIES
        .getValueLong("EVENT_TAKE_MSG_INTERVAL", TAKE_INTERVAL_DEFAULT);

    /**
     * Share of a job's resources that must have rows before the first page counts as complete;
     * calcFinishLevel replaces values outside [0,1] with 0.75.
     */
    private static final double FINISH_LEVEL_FACTOR = 
        LOAD_EVENT_PROPERTIES.getValueDouble("FINISH_LEVEL_FACTOR", FINISH_LEVEL_FACTOR_DEFAULT);

    /**
     * Fetched from the Spring context once, when the executor is created, not on each use.
     */
    private final EventMonitorDBUpdater eventMonitorDBUpdater =
        SpringUtil.getBean(EventMonitorDBUpdater.class);

    @Override
    public void run() {
        LOGGER.warn("[ThreadStart]: EventDQThread started");
        EventProcessingThreadPool threadPool = EventProcessingThreadPool.getInstance();
        if (null == threadPool) {
            LOGGER.warn("[NULL], failed to get the instance of EventProcessingThreadPool");
            return;
        }
        // The loop ends when the interrupt flag is seen here or when the sleep in checkJobTime is
        // interrupted; a null job just starts the next pass.
        while (!Thread.currentThread().isInterrupted()) {
            LOGGER.warn("[foreachinfo]: Get event Data query from the threadpool");

            EventQueryObject myJob = threadPool.getDQJob();
            if (null == myJob) {
                continue;
            }
            LOGGER.warn("Take job from queue {}:{}", myJob.getRequest().getEndTime(), myJob.getResType());
            try {
                // A job that comes too early is requeued inside checkJobTime, while an expired one
                // is dropped simply by not being requeued.
                if (!checkJobTime(myJob, threadPool)) {
                    continue;
                }
            } catch (InterruptedException e) {
                LOGGER.warn("[ThreadExit]: EventDQThread Interrupted");
                break;
            }

            // 开始拼装请求，调用historydataquery进行数据查询，并处理响应
            IQueryHistoryData dqInterface = new QueryHistoryData();
            // lTotal starts above lReceived so the paging loop runs at least once, and the first
            // query uses an empty iterator.
            long lReceived = 0;
            long lTotal = 1;
            String strIterator = "";

            // True only for the first page, so needRetry judges readiness from the first page
            // alone and later pages are always processed.
            boolean curJobNotFinished = true;
            // 当前的数据还未拿完,继续迭代拿
            while (lTotal > lReceived) {
                // 第一次迭代时, startItr都是空，以后再调都是新的iterator
                myJob.getRequest().setStartItr(strIterator);

                // 调HistoryDataQuery模块进行查询
                ResponseExt respDQ =
                    dqInterface.queryHistoryData(myJob.getStrNodeId(), myJob.getRequest(),
                        HistoryDataQueryUtil.EnumQueryMode.INCREMENTAL_QUERY);

                //如果是第一个iterator且当前的数据没有或者未达到阈值
                if (needRetry(curJobNotFinished, myJob, respDQ, threadPool)) {
                    // The job is already back on the queue, so this worker moves on to the next
                    // job.
                    break;
                }
                LOGGER.warn("Job {}:{} is finished! Start to calculate event!", myJob.getRequest().getEndTime(),
                    myJob.getResType());
                curJobNotFinished = false;

                if (null != respDQ) {
                    // 此时数据可用，则计算事件
                    lTotal = respDQ.getTotal();
                    // Example: a total of 250 returned in pages of 100 gives lReceived 100, 200,
                    // 250, and the loop stops at 250.
                    lReceived += respDQ.receivedRowSize();
                    LOGGER
                        .warn("query history total:{},now received:{},resTypeId:{}", respDQ.getTotal(),
                            lReceived, myJob.getRequest().getType());
                    // Events are computed from this page before its iterator is saved, so a stored
                    // iterator marks a page that was already processed.
                    processDQResp(myJob, respDQ);

                    // 获取到当前的iterator,以便于进行下次迭代拿
                    strIterator = respDQ.getEndItr();

                    // 记录当前拿到的iterator
                    updateDBandRefreshTime(myJob, strIterator);

                } else {
                    // 此时链接DQ失败，不计算事件
                    LOGGER.error("[foreachinfo]: Empty response from historydataQuery Server .... ");
                    // A null response only reaches here after the first page, since needRetry
                    // requeues it on the first page; zeroing both ends paging, keeps the pages
                    // already processed, and does not requeue the job.
                    lTotal = 0;
                    lReceived = 0;
                }
            }
        }

        LOGGER.warn("[ThreadExit]: EventDQThread exited");
    }

    /**
     * 判断当前的数据是否需要重试
     * @param isCurJob 当前job是否需要重试，只有新创建的或者需要重试的job才需要校验
     * @param myJob 当前job
     * @param respDQ 查询到的历史数据
     * @param threadPool 当前处理任务的threadPool
     */
    private boolean needRetry(boolean isCurJob, EventQueryObject myJob, ResponseExt respDQ,
        EventProcessingThreadPool threadPool) {
        // Only the first page is judged, and a null response there always requeues the job
        // whatever its retry count, because isJobFinished is not consulted.
        if (isCurJob) {
            if (null == respDQ || !isJobFinished(myJob, respDQ.getTotal())) {
                // 当前任务需要等待一定时间再去查询,因此将其重新放回到队列中
                // 当前任务查询到的数据为空，或者未达到阈值，说明当前任务还未完成，这时需要等待一段时间之后再重新去查一下
                LOGGER.warn("Job {}:{} is not finished!, already retry {} time(s),repush to queue!",
                    myJob.getRequest().getEndTime(), myJob.getResType(), myJob.getRetryTimes());
                // The counter feeds the retry cap in isJobFinished, and the timestamp feeds the
                // wait check in checkJobTime.
                myJob.getRetryTimes().incrementAndGet();
                //push时记录下当前的时间，用于判断重试等待时间是否已到
                myJob.getLastQueryTime().set(System.currentTimeMillis());
                // pushJobToQueue blocks while the job queue is full.
                threadPool.pushJobToQueue(myJob);
                //当前线程返回，按照重试时间去查询
                return true;
            }
        }
        return false;

    }

    /**
     * 处理数据
     * @param queryJob 历史数据查询任务
     */
    private void processDQResp(EventQueryObject queryJob, ResponseExt respDQ) {
        // Wraps the single page into the node id to resource type to rows shape the handler
        // expects, using the job's own metadata.
        Map<String, Map<Integer, List<ResultExt>>> processingMap = new HashMap<>();
        Map<Integer, List<ResultExt>> mapResult = new HashMap<>();
        // 获待第i次迭代所返回的数据
        mapResult.put(queryJob.getResType(), respDQ.getResultSet());
        processingMap.put(queryJob.getStrNodeId(), mapResult);
        // The value of the first filter condition, the same comma-separated resource list counted
        // in isJobFinished, is what the handler receives.
        HistoryDataRespHandler respHandler =
            new HistoryDataRespHandler(processingMap,
                queryJob.getMetaData().getMapViewIndiInfo(),
                queryJob.getMetaData().getViewLifecycle(),
                queryJob.getMetaData().getMapNodeResIdToViewList());
        // 调用process来计算事件
        respHandler.processDQResp(queryJob.getRequest().getFilter().getInvFilter().getCondList().get(0).getValue());
    }

    private void updateDBandRefreshTime(EventQueryObject queryJob, String strIterator) {
        // 更新数据库状态
        if (null == queryJob || StringUtils.isEmpty(strIterator)) {
            // Nothing is stored when the response gave no end iterator.
            return;
        }
        HistoryDQInfo historyDQinfo = new HistoryDQInfo();
        // The collect time comes from the iterator text, and the same record goes to the database
        // and to the in-memory refresh times.
        historyDQinfo.setLastDataUpdateTime(getCollectTime(strIterator));
        historyDQinfo.setNodeId(queryJob.getStrNodeId());
        historyDQinfo.setPeriod(queryJob.getRequest().getPeriod());
        historyDQinfo.setResSpecId(queryJob.getResType());
        historyDQinfo.setStrIterator(strIterator);
        eventMonitorDBUpdater.storeHistoryQueryDetails(historyDQinfo);
        ViewRefreshTimeInfo.getInstance().updateLastrefreshTime(historyDQinfo);
    }


    /**
     * 判断当前是否可以进行历史数据查询，超时的job需要丢弃
     *
     * @param queryJob 当前的job
     * @param threadPool 当前处理任务的threadPool
     * @return 可以查询返回true，否则返回false
     * @throws InterruptedException 等待期间线程被中断
     */
    private boolean checkJobTime(EventQueryObject queryJob, EventProcessingThreadPool threadPool)
        throws InterruptedException {
        // Example with defaults: a job last queried 4000 ms ago is under the 10000 ms wait, so it
        // is requeued and this thread sleeps 1000 ms; the sleep stops a queue holding only waiting
        // jobs from being cycled without pause.
        if (System.currentTimeMillis() - queryJob.getLastQueryTime().longValue() < HISTORY_NO_DATA_RETRY_SLEEP) {
            //如果重试等待时间没有达到，则放回到queue中
            LOGGER.info("push Job {}:{} back to queue, Retry sleep time has not reached!", queryJob.hashCode(),
                queryJob.toString());
            threadPool.pushJobToQueue(queryJob);
            //当前线程等待一段时间再去取
            Thread.sleep(TAKE_INTERVAL);
            return false;
        }

        // Example with defaults: a request whose end time is more than 600000 ms (ten minutes) in
        // the past is dropped without being requeued, and a job with no request skips this check.
        if (null != queryJob.getRequest() && System.currentTimeMillis() - queryJob.getRequest().getEndTime()
            > NODATA_JOB_TIME_INTERVAL) {
            //此时当前的job已经过期，则不处理
            LOGGER.error("Job {}:{} is over due and has been discarded!", queryJob.hashCode(), queryJob.toString());
            return false;
        }
        return true;
    }

    /**
     * 判断是否完成
     * @param job 当前的job
     * @param curDataNum 当前的数据条数
     * @return true or false
     */
    private boolean isJobFinished(EventQueryObject job, long curDataNum) {
        // The resource count is the number of comma-separated entries in the first filter
        // condition's value, so five ids give 5.
        int resourceCount = ((Expression) job.getRequest().getFilter().getInvFilter().getCondList().get(0)).getValue()
            .split(",").length;
        LOGGER.warn("Resource total is {}, current data has {} rows. Job interval {}:{}", resourceCount, curDataNum, job.getRequest().getStartTime(),
                job.getRequest().getEndTime());
        int finishLevel = calcFinishLevel(resourceCount);
        // Zero rows never count as finished, even when the finish level is 0. Example: 5 resources
        // with factor 0.75 need at least 4 rows.
        if (curDataNum != 0 && curDataNum >= finishLevel) {
            //此时已经查询到了数据
            LOGGER.warn("Current Job has enough data. Job is finished!");
            return true;
        }
        LOGGER.warn("Current Job has no data or data is not enough!");
        // After the configured number of retries (30 by default), the job is reported finished
        // anyway, so whatever data exists gets processed instead of the job being requeued
        // forever.
        if (job.getRetryTimes().get() >= HISTORY_NO_DATA_RETRY_TIMES) {
            LOGGER.error(
                "Discard the job : Query history no data or data is less than required after retry {} times,"
                    + "job end time {}, job resType {}.", HISTORY_NO_DATA_RETRY_TIMES, job.getRequest().getEndTime(),
                job.getResType());
            return true;
        } else {
            LOGGER.warn("Job has no enough data and not finished. Job end time {}, job resType {}",
                job.getRequest().getEndTime(), job.getResType());
            return false;
        }
    }

    /**
     * 计算完成等级，就是一个计算计算任务是否完成的阈值
     * @param count 资源总数
     * @return the result
     */
    private int calcFinishLevel(int count) {
        // No resources gives level 0, which isJobFinished still rejects when no rows came back.
        if (count <= 0) {
            return 0;
        }
        double tmpFactor;
        if (FINISH_LEVEL_FACTOR < 0 || FINISH_LEVEL_FACTOR > 1) {
            LOGGER.error("Finish level factor should between [0,1], use default val!");
            tmpFactor = FINISH_LEVEL_FACTOR_DEFAULT;
        } else {
            tmpFactor = FINISH_LEVEL_FACTOR;
        }
        // Rounds up: 5 resources times 0.75 is 3.75, giving 4, while 4 times 0.75 is exactly 3,
        // giving 3.
        return (int) Math.ceil(count * tmpFactor);
    }


    /**
     * Reads the second underscore-separated part as a long, so "x_42" gives 42 while null or fewer
     * than two parts gives 0; a non-numeric second part makes Long.parseLong throw
     * NumberFormatException.
     */
    private long getCollectTime(String strIterator){
        long lCollectTime = 0;
        if (null != strIterator) {
            String[] strArray = strIterator.split("_");
            if (strArray.length >= STR_ITERATOR_THRESHOLD) {
                lCollectTime = Long.parseLong(strArray[1]);
            }
        }
        return lCollectTime;
    }

}
