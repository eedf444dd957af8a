/*
 * Computes bandwidth-adjustment results for the previous day's matching resource rows and exports
 * them to Excel, once per analysis type. run counts the matching rows and turns that count into a
 * page count of 50. saveData then pages through resource ids using the largest id seen so far as a
 * cursor, and submits one task per page batch to a shared pool. Any task whose returned string is
 * not SUCCESS is resubmitted with that string. All tasks of one saveData call append to the same
 * synchronized list, which is exported at the end.
 */
package com.misara.srv.bandwidthconfig.service.impl;

import com.huawei.bsp.deploy.util.DefaultEnvUtil;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.srv.bandwidthanalyse.service.impl.AnalyseServiceImpl;
import com.misara.srv.bandwidthanalyse.utils.DateUtil;
import com.misara.srv.bandwidthconfig.mapper.BandwidthDataMapper;
import com.misara.srv.bandwidthconfig.service.model.TotalRecordRsp;
import com.misara.srv.bandwidthconfig.service.utils.QueryEngineerProxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class BandwidthDataToDb {
    private static final Logger LOGGER = LoggerFactory.getLogger(BandwidthDataToDb.class);

    private static final int QUERYPAGENUM = 50;

    private static final String SUCCESS = "SUCCESS";

    /**
     * Static pool shared by every call and both analysis types, so at most five tasks run at a
     * time.
     */
    private static final ExecutorService EXECUTOR_SERVICE = Executors.newFixedThreadPool(5);

    @Autowired
    BandwidthDataToXLS bandwidthDataToXLS;

    @Autowired
    AnalyseServiceImpl analyseServiceImpl;

    public void run(BandwidthDataMapper bandwidthDataMapper) {
        int totalRecords = getTotalRecords();
        if (totalRecords > 0) {
            LOGGER.warn("TotalRecords is {}", totalRecords);
            // The page count is computed once and reused for both analysis types, which cap their
            // paging loops at this value.
            int pages = getPages(totalRecords, QUERYPAGENUM);
            LOGGER.warn("Pages is {}", pages);
            saveData(bandwidthDataMapper,"tunneltrail", pages);
            saveData(bandwidthDataMapper,"pwtrail", pages);
        } else {
            LOGGER.warn("No data to calculate, TotalRecords is {}", totalRecords);
        }
    }

    private void saveData(BandwidthDataMapper bandwidthDataMapper,String analyseType, int pages) {
        // Handed to every task, and tasks run on pool threads, so the list must be synchronized.
        List<Map<String, Object>> analyzeResult = Collections.synchronizedList(new LinkedList<>());
        int currentPage = 0;
        String tql = "";
        // Keyset cursor: starting at 0 selects the smallest ids first. As a double it is written
        // into the TQL as text such as 0.0 or 12345.0.
        double maxResInsId = 0;
        List<String> uuidList = new ArrayList<>();
        //组装每次的查询请求
        do {
            // The loop ends after the computed page count or at the first empty page, whichever
            // comes first.
            currentPage++;
            tql = " select   " +
                    "max(res_ins_id) as resInsId" +
                    "  from tbl_data_res_2050_1440 " +
                    "    where __time >= " + DateUtil.getStartTime(-1) + " and __time <= " + DateUtil.getEndTime(-1) +
                    "  and ((r2050_p1005 = '1') and (r2050_p1104 like '%ptn%') and res_ins_id != '' and ((r2050_i10049 > 0) or (r2050_i10050 > 0))) " +
                    "and res_ins_id > " + maxResInsId + " " +
                    "group by  res_ins_id  order by max(res_ins_id)  limit " + QUERYPAGENUM;
            LOGGER.warn("Select res_ins_id , The TQL is : {}", tql);
            String response = QueryEngineerProxy.query(tql);
            List<Map<String, Object>> list = QueryEngineerProxy.convertResponseToList(response);
            String uuids = getUuid(list);
            if (uuids.isEmpty()) {
                break;
            }
            uuidList.add(uuids);
            String[] arrayUuid = uuids.split(",");
            // The query orders by res_ins_id, so the last element is the page maximum. A
            // non-numeric id throws NumberFormatException here.
            maxResInsId = Double.parseDouble(arrayUuid[arrayUuid.length - 1]);
        } while (currentPage < pages);
        LOGGER.warn("The size of uuidList is {}", uuidList.size());
        //根据查询请求开启多线程
        List<Future<String>> futures = new ArrayList<>(pages);
        for (String uuids : uuidList) {
            futures.add(EXECUTOR_SERVICE.submit(new MultiThreadComputeAnalyseDataTask(analyseServiceImpl,bandwidthDataMapper,analyseType, uuids, DateUtil.getStartTime(-1), analyzeResult)));
        }
        //重试失败的任务
        List<Future<String>> retryFutures = new ArrayList<>();
        try {
            for (Future<String> future : futures) {
                // Futures are awaited in submission order. An exception from any of them skips the
                // remaining waits and retries, but the export below still runs with whatever
                // results were collected.
                String result = future.get();
                if (!SUCCESS.equals(result)) {
                    retryFutures.add(EXECUTOR_SERVICE.submit(new MultiThreadComputeAnalyseDataTask(analyseServiceImpl,bandwidthDataMapper,analyseType, result, DateUtil.getStartTime(-1), analyzeResult)));
                }
            }
            for (Future<String> retryFuture : retryFutures) {
                // Retry results are not checked, so each batch gets at most one retry.
                retryFuture.get();
            }
        } catch (InterruptedException | ExecutionException e) {
            LOGGER.error("Failed to calculate and write to database", e);
        }
        LOGGER.warn("analyzeResult size is {}", analyzeResult.size());
        // Current millis keep names distinct when the same type and day are exported more than
        // once.
        String fileName = "业务带宽调整_"+analyseType+"_" + DateUtil.getStartTime(-1) + "_" + System.currentTimeMillis() + ".xlsx";
        BandwidthDataToXLS.export(analyzeResult, fileName);
    }

    private int getTotalRecords() {
        int count = 0;
        String tql = " select  " +
                "count(*) " +
                " from tbl_data_res_2050_1440 " +
                "    where __time >= " + DateUtil.getStartTime(-1) + " and __time <= " + DateUtil.getEndTime(-1) +
                "  and ((r2050_p1005 = '1') and (r2050_p1104 like '%ptn%') and res_ins_id != '' and ((r2050_i10049 > 0) or (r2050_i10050 > 0))) ";

        LOGGER.warn("GetTotalRecords process , The TQL is : {}", tql);
        String response = QueryEngineerProxy.query(tql);
        TotalRecordRsp rsp = JsonUtil.fromJson(response, TotalRecordRsp.class);
        // With no data the count stays 0, and run then skips all processing.
        if (rsp.getData() == null) {
            return count;
        }
        List<List<Object>> dataList = rsp.getData();
        if (dataList != null && dataList.size() > 1 && dataList.get(1) != null) {
            // The count is taken from the first cell of the second row. Any other shape, or a
            // non-Integer value, leaves the count at 0.
            Object totalRecord = dataList.get(1).get(0);
            // 获取count(*)的值返回类型是"Integer"
            if (totalRecord instanceof Integer) {
                count = (Integer) totalRecord;
            }
        }
        return count;
    }

    private int getPages(int totalRecords, int queryPageNum) {
        // Ceiling division, e.g. 101 rows with 50 per page gives 2 remainder 1, so 3 pages.
        return totalRecords % queryPageNum == 0 ? totalRecords / queryPageNum : totalRecords / queryPageNum + 1;
    }

    private String getUuid(List<Map<String, Object>> list) {
        List<String> list1 = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            list1.add((String) list.get(i).get("resInsId"));
        }
        // List.toString yields "[7, 9]", which becomes "7, 9". An empty page becomes "", which
        // ends paging. After split(","), the later ids keep a leading space, which
        // Double.parseDouble tolerates.
        String s = list1.toString().replaceAll("\\[", "").replaceAll("\\]", "");
        return s;
    }
}
