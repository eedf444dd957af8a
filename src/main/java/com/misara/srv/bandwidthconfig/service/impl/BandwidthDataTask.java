/*
 * Exports bandwidth analysis data to CSV for two analyse types by paging through resource instance
 * ids from the query engine and handing each page to a worker pool. run builds a new pool, calls
 * BandwidthDataToCSV.delAndCreateFile, then calls handle for "pwtrail" and then "tunneltrail" over
 * the time window DateUtil gives for an offset of -1. handle creates one CSV file with a header
 * per type, counts the matching rows and pages by keyset: each query asks for ids greater than the
 * last id seen, in id order, up to 100. Each page becomes a BandwidthUUIDDataTask that gets the
 * mapper, the analyse service and that type's file. run waits until the pool has terminated before
 * calling the CSV sync.
 */
package com.misara.srv.bandwidthconfig.service.impl;

import com.fasterxml.jackson.core.type.TypeReference;
import com.huawei.bsp.deploy.util.DefaultEnvUtil;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.srv.bandwidthanalyse.service.impl.AnalyseServiceImpl;
import com.misara.srv.bandwidthanalyse.utils.DateUtil;
import com.misara.srv.bandwidthconfig.mapper.BandwidthDataMapper;
import com.misara.srv.bandwidthconfig.service.model.BandTaskReq;
import com.misara.srv.bandwidthconfig.service.utils.CommonUtil;
import com.misara.srv.bandwidthconfig.service.utils.QueryEngineerProxy;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 进行带宽数据处理
 */
@Component
public class BandwidthDataTask {
    /**
     * LOGGER
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(BandwidthDataTask.class);

    /**
     * 每批次数据查询个数
     */
    private static final int QUERY_PAGE_NUM = 100;

    /**
     * 核心线程数量， 常驻线程
     */
    private static final int CORETHREAD_NUM = 5;

    /**
     * 最大线程数量
     */
    private static final int MAXTHREAD_NUM = 10;

    /**
     * 队列的容量
     */
    private static final int QUEUE_CAPACITY = 5000;

    /**
     * 查询UUID SQL
     */
    private static final String QUERY_UUID_SQL =
            " select res_ins_id as resInsId " +
                    " from tbl_data_res_2050_1440 " +
                    "where __time >= {0} and __time <= {1} and " +
                    "((r2050_p1005 = ''1'') and (r2050_p1104 like ''%ptn%'') " +
                    "and res_ins_id != '''' and ((r2050_i10049 > 0) or (r2050_i10050 > 0))) " +
                    "and res_ins_id > {2} group by  res_ins_id order by res_ins_id limit {3}";

    /**
     * 响应内容data字段
     */
    private static final String RESPONSE_CONTENT_DATA = "data";

    /**
     * 查询时间偏移量
     */
    private static final int OFFSET = -1;

    /**
     * 任务查询结果的间隔检查周期（ms）
     */
    private static final int SLEEP_TIME = 5000;

    /**
     * 存活时间
     */
    private static final long ALIVETIME = 1000L;

    /**
     * 公用线程池
     */
    private ExecutorService bandwidthThreadPool;

    /**
     * Injected service passed unchanged to every page task submitted from handle.
     */
    @Autowired
    private AnalyseServiceImpl analyseServiceImpl;


    /**
     * run
     *
     * @param bandwidthDataMapper BandwidthDataMapper
     */
    public void run(BandwidthDataMapper bandwidthDataMapper) {
        // The pool is built on each run because the previous run shut it down. It runs 5 to 10
        // threads with up to 5000 queued tasks; when all of these are busy, ThreadPoolExecutor's
        // default policy rejects a submission with RejectedExecutionException.
        bandwidthThreadPool = new ThreadPoolExecutor(CORETHREAD_NUM, MAXTHREAD_NUM, ALIVETIME,
                TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(QUEUE_CAPACITY));
        BandwidthDataToCSV.delAndCreateFile();
        try {
            handle(bandwidthDataMapper, "pwtrail", DateUtil.getStartTime(OFFSET), DateUtil.getEndTime(OFFSET));
            handle(bandwidthDataMapper, "tunneltrail", DateUtil.getStartTime(OFFSET), DateUtil.getEndTime(OFFSET));
            // shutdown refuses new tasks but lets queued ones finish. Polling isTerminated every
            // 5000 ms blocks run until every page task is done, so csvPerfDataSync only runs after
            // all exports have been written.
            bandwidthThreadPool.shutdown();
            while (true) {
                if (bandwidthThreadPool.isTerminated()) {
                    LOGGER.warn("All threads finished！");
                    break;
                }
                Thread.sleep(SLEEP_TIME);
            }
            BandwidthDataToCSV.csvPerfDataSync();
        } catch (InterruptedException e) {
            // If the wait is interrupted, csvPerfDataSync is not called for this run.
            LOGGER.error("run error : {}", e.getMessage());
        }
    }

    /**
     * task handler
     *
     * @param bandwidthDataMapper bandwidthDataMapper
     * @param analyseType         analyseType
     * @param queryStartTime      startTime
     * @param queryEndTime        endTime
     */
    private void handle(BandwidthDataMapper bandwidthDataMapper, String analyseType,
                        long queryStartTime, long queryEndTime) {
        // When the file cannot be created the Optional is empty, and no count or id query runs for
        // this analyse type.
        createFileAndWriteHeader(analyseType, queryStartTime).ifPresent(exportFile -> {
            int totalCount = getTotalRecords(queryStartTime, queryEndTime);
            // The page count comes from the total row count, e.g. 250 rows give 3 pages of 100
            // ids.
            int pages = getPages(totalCount);

            LOGGER.warn("total resInsId count: {}", totalCount);
            LOGGER.warn("total pages count: {}", pages);
            BandTaskReq bandTaskReq = new BandTaskReq();
            bandTaskReq.setQueryStartTime(queryStartTime);
            bandTaskReq.setQueryEndTime(queryEndTime);
            bandTaskReq.setAnalyseType(analyseType);

            // Keyset cursor: the first page takes ids above 0, and each later page starts after
            // the last id of the page before.
            long maxResInsId = 0L;
            for (int currentPage = 0; currentPage < pages; currentPage++) {
                List<String> uuidList = queryUUIDs(maxResInsId, QUERY_PAGE_NUM, queryStartTime, queryEndTime);
                if (CollectionUtils.isNotEmpty(uuidList)) {
                    // The last id moves the cursor, which relies on the ids being numeric strings
                    // in ascending order, as the query's order by returns them; an id that is not
                    // numeric throws NumberFormatException.
                    maxResInsId = Long.parseLong(uuidList.get(uuidList.size() - 1));
                    bandTaskReq.setUuidList(uuidList);
                    // Every page task writes to the same exportFile, so one CSV collects all pages
                    // of this type.
                    bandwidthThreadPool.execute(new BandwidthUUIDDataTask(
                            bandTaskReq, bandwidthDataMapper, analyseServiceImpl, exportFile));
                }
            }
        });
    }

    private List<String> queryUUIDs(long maxResInsId, int pageNum, long queryStartTime, long queryEndTime) {
        // In MessageFormat the doubled quotes in the template become single quotes. The times and
        // the cursor go through String.valueOf so no digit grouping is added; pageNum is 100,
        // which has no grouping.
        String querySql = MessageFormat.format(QUERY_UUID_SQL, String.valueOf(queryStartTime),
                String.valueOf(queryEndTime), String.valueOf(maxResInsId), pageNum);
        LOGGER.warn("queryUUIDs querySql: {}", querySql);
        String response = QueryEngineerProxy.query(querySql);
        LOGGER.warn("queryUUIDs response: {}", response);
        // An empty response yields no ids, so handle skips the page and leaves the cursor
        // unchanged.
        if (StringUtils.isEmpty(response)) {
            return Collections.emptyList();
        }

        Map<String, Object> map = (Map<String, Object>) JsonUtil.fromJson(response, new RecordsReference());
        if (MapUtils.isEmpty(map) || Objects.isNull(map.get(RESPONSE_CONTENT_DATA))) {
            return Collections.emptyList();
        }
        List<Object> resultList = CommonUtil.castObjectToList(map.get(RESPONSE_CONTENT_DATA), Object.class);
        if (CollectionUtils.isEmpty(resultList)) {
            return Collections.emptyList();
        }
        List<String> uuidList = new ArrayList<>();
        // the first row holds the column header, the data rows follow
        for (int index = 1; index < resultList.size(); index++) {
            // Only the first cell of each row is read, and it must be a String or the cast throws
            // ClassCastException.
            List<Object> tempList = CommonUtil.castObjectToList(resultList.get(index), Object.class);
            String uuidObject = null;
            if (!tempList.isEmpty()) {
                uuidObject = (String) tempList.get(0);
            }
            if (uuidObject != null && !StringUtils.isEmpty(uuidObject)) {
                uuidList.add(uuidObject);
            }
        }
        return uuidList;
    }

    /**
     * The file is created if it is missing. The header is then written with Files.newOutputStream,
     * which by default truncates an existing file. A failed header write is only logged, and the
     * file is still returned.
     */
    private Optional<File> createFileAndWriteHeader(String analyseType, long queryTime) {
        String fileName = getFileName(analyseType, queryTime);
        File csvFile = new File(fileName);

        try {
            if (!csvFile.exists()) {
                boolean isSuccess = csvFile.createNewFile();
                if (!isSuccess) {
                    LOGGER.warn("create failed!");
                    return Optional.empty();
                }
            }
        } catch (IOException e) {
            LOGGER.error("create file failed! Due to IO exception!");
            return Optional.empty();
        }

        try (OutputStream fos = Files.newOutputStream(Paths.get(fileName))) {
            BandwidthDataToCSV.writeCsvHeader(fos);
        } catch (FileNotFoundException e) {
            LOGGER.error("write date failed! Due to file not found!");
        } catch (IOException e) {
            LOGGER.error("write date failed! Due to IO exception!");
        }
        return Optional.of(csvFile);
    }

    private String getFileName(String analyseType, long queryTime) {
        // The current millisecond timestamp in the name gives each run and type its own file under
        // the application share directory.
        return DefaultEnvUtil.getAppShareDir() + "/analyse_" +
                analyseType + "_" + queryTime + "_" + System.currentTimeMillis() + ".csv";
    }

    private int getPages(int totalRecords) {
        // Ceiling division by 100: 200 gives 2, 201 gives 3, and 0 gives 0, so handle submits no
        // tasks.
        return totalRecords % 100 == 0 ? totalRecords / 100 : (totalRecords / 100 + 1);
    }

    /**
     * getTotalRecords
     *
     * @return total record count
     */
    private int getTotalRecords(long startQueryTime, long endQueryTime) {
        // Same filter as QUERY_UUID_SQL, written with plain single quotes because this string is
        // not passed through MessageFormat.
        String tql = "select  count(*)  from tbl_data_res_2050_1440"
                + " where __time >= " + startQueryTime
                + " and __time <= " + endQueryTime
                + "  and ((r2050_p1005 = '1') and (r2050_p1104 like '%ptn%') "
                + "and res_ins_id != '' and ((r2050_i10049 > 0) or (r2050_i10050 > 0))) ";
        LOGGER.warn("getTotalRecords tql: {}", tql);
        String response = QueryEngineerProxy.query(tql);
        LOGGER.warn("getTotalRecords response: {}", response);
        // The response must be a JSON object; its data field holds rows, with the column header in
        // row 0 and the count in row 1.
        Map<String, Object> map = (Map<String, Object>) JsonUtil.fromJson(response, new RecordsReference());
        if (MapUtils.isEmpty(map) || Objects.isNull(map.get(RESPONSE_CONTENT_DATA))) {
            return 0;
        }
        List<Object> dataList = CommonUtil.castObjectToList(map.get(RESPONSE_CONTENT_DATA), Object.class);
        int count = 0;
        if (dataList.size() > 1) {
            List<Object> tempList = CommonUtil.castObjectToList(dataList.get(1), Object.class);
            // The cast needs the count to be parsed as an Integer; a Long value would throw
            // ClassCastException. With one row or fewer the count stays 0.
            count = (int) tempList.get(0);
        }
        return count;
    }

    /**
     * A named TypeReference subclass keeps the Map<String, Object> type so the JSON parser can
     * build the map.
     */
    private static class RecordsReference extends TypeReference<Map<String, Object>> {}
}
