/*
 * Runs one batch of bandwidth analysis as a Callable whose String result is SUCCESS or the batch's
 * uuids. call fetches AnalyseData for the uuids, writes every analysed service to the database
 * through the mapper in pages of 100, then queries indicator rows from the query engine. Rows
 * whose resInsId matches a service uuid are enriched with that service's figures and appended to
 * the caller's analyzeResult list. The mapper, the analysis service and the output list all come
 * in through the constructor.
 */
package com.misara.srv.bandwidthconfig.service.impl;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.clouddragon.bandwidthoptimaservice.model.AnalyseData;
import com.huawei.clouddragon.bandwidthoptimaservice.model.AnalyseService;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.srv.bandwidthanalyse.service.impl.AnalyseServiceImpl;
import com.misara.srv.bandwidthanalyse.utils.DateUtil;
import com.misara.srv.bandwidthconfig.mapper.BandwidthDataMapper;
import com.misara.srv.bandwidthconfig.service.utils.QueryEngineerProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MultiThreadComputeAnalyseDataTask implements Callable<String> {

    private static final Logger LOGGER = LoggerFactory.getLogger(BandwidthDataToDb.class);

    private static final String SUCCESS = "SUCCESS";

    /**
     * Upper bound on the rows one indicator query returns, used as the TQL limit.
     */
    private static final int QUERYPAGENUM = 50;

    private AnalyseServiceImpl analyseServiceImpl;

    private BandwidthDataMapper bandwidthDataMapper;

    private String analyseType;

    /**
     * Comma-separated ids; getIndicators parses only the first entry, as a number, and uses it as
     * the lower bound on res_ins_id.
     */
    private String uuids;

    private long queryTime;

    /**
     * Output list owned by the caller; matched indicator rows are appended to it, not copied.
     */
    private List<Map<String, Object>> analyzeResult;

    /**
     * Labels for the numeric adjustment codes in r2050_i10049 and r2050_i10050: 0.0 normal, 1.0
     * lower, 2.0 raise.
     */
    private static HashMap<Double, String> adjust = new HashMap<Double, String>();

    static {
        adjust.put(0.0, "正常");
        adjust.put(1.0, "调低");
        adjust.put(2.0, "调高");
    }

    @Override
    public String call() {
        // The steps run in a fixed order: analyse, persist, query indicators, then merge, because
        // the merge needs both the analysis and the query result.
        try {
            AnalyseData analyseData =
                analyseServiceImpl.getAnalyseData(null, analyseType, uuids, queryTime);
            insertData(analyseData, bandwidthDataMapper, analyseType);

            List<Map<String, Object>> bandwidthData = getIndicators(uuids);

            getBandwidthData(bandwidthData, analyseData, analyzeResult);
            return SUCCESS;
        } catch (ServiceException e) {
            LOGGER.error("Calculation failed , The uuids of the failed task is : {}", uuids);
            return uuids;
        }
    }

    List<Map<String, Object>> getIndicators(String uuids) {
        // An empty id string yields an empty list without querying, which later leaves nothing to
        // merge.
        if (uuids.isEmpty()) {
            return new ArrayList<>();
        }
        // For example, uuids "1200,1300" gives 1200.0, and the query keeps rows with res_ins_id >=
        // 1200.0.
        double maxResInsId = Double.parseDouble(uuids.split(",")[0]);
        // The filter keeps rows where r2050_p1005 is '1', r2050_p1104 contains "ptn", res_ins_id
        // is non-empty and at least one of the two adjustment codes is positive. The rows are
        // grouped per resource, sorted by ascending id and capped at QUERYPAGENUM. The time range
        // is the one DateUtil gives for offset -1.
        String tql = new StringBuilder()
            .append(
                " select   max(res_ins_id)  as resInsId ,r2050_p1019,r2050_p1018,r2050_p1017,r2050_p1005,r2050_p1104,r2050_p1002,r2050_p1101,r2050_p1001,r2050_p1011,r2050_p1033,r2050_p1020," +
                    "r2050_i10049,r2050_i10050,r2050_i10020,r2050_i10025,r2050_i10026,r2050_i10027," +
                    "r2050_i10028,r2050_i10029,r2050_i10030,r2050_i10051  from tbl_data_res_2050_1440 " +
                    "    where __time >= ")
            .append(DateUtil.getStartTime(-1)).append(" and __time <= ").append(DateUtil.getEndTime(-1))
            .append("  and ((r2050_p1005 = '1') and (r2050_p1104 like '%ptn%') and res_ins_id != '' and ((r2050_i10049 > 0) or (r2050_i10050 > 0))) " +
                "and res_ins_id >= ").append(maxResInsId).append(
                " group by  res_ins_id ,r2050_p1019,r2050_p1018,r2050_p1017,r2050_p1005,r2050_p1104,r2050_p1002,r2050_p1101,r2050_p1001,r2050_p1011," +
                    "r2050_p1033,r2050_p1020,r2050_i10049,r2050_i10050,r2050_i10020,r2050_i10025,r2050_i10026," +
                    "r2050_i10027,r2050_i10028,r2050_i10029,r2050_i10030,r2050_i10051 " +
                    "order by max(res_ins_id)  limit ")
            .append(QUERYPAGENUM).toString();
        LOGGER.warn("Select res_ins_id , The TQL is : {}", tql);
        String response = QueryEngineerProxy.query(tql);
        return QueryEngineerProxy.convertResponseToList(response);
    }

    private void getBandwidthData(List<Map<String, Object>> bandwidthData, AnalyseData analyseData,
        List<Map<String, Object>> analyzeResult) {
        // The loops are nested, so a row is enriched and appended once for each service whose uuid
        // equals its resInsId. Rows with no match are left out of analyzeResult.
        for (Map<String, Object> listTmp : bandwidthData) {
            for (AnalyseService analyseService : analyseData.getAnalyseServices()) {
                if (analyseService.getUuid().equals(listTmp.get("resInsId"))) {
                    listTmp.put("citToBe", analyseService.getCitToBe());
                    // A zero target means no adjustment, so cirAdjust becomes 0; otherwise it is
                    // target minus current, e.g. citToBe 80 and cir 100 give -20.
                    listTmp.put("cirAdjust",
                        analyseService.getCitToBe() == 0 ?
                            0 :
                            analyseService.getCitToBe() - analyseService.getCir());
                    listTmp.put("cirOverDays",analyseService.getCirOverDays());
                    listTmp.put("cirTrafficUtilizationAfterAdjust",
                        analyseService.getCirTrafficUtilizationAfterAdjust());
                    listTmp.put("pirToBe", analyseService.getPirToBe());
                    // Same rule as cirAdjust: pirToBe 0 gives 0, else pirToBe minus pir.
                    listTmp.put("pirAdjust",
                        analyseService.getPirToBe() == 0 ?
                            0 :
                            analyseService.getPirToBe() - analyseService.getPir());
                    listTmp.put("pirTrafficUtilizationAfterAdjust",
                        analyseService.getPirTrafficUtilizationAfterAdjust());
                    listTmp.put("analyseResult", analyseService.getAnalyseResult());
                    // The numeric code is replaced by its label. Only a Double key of 0.0, 1.0 or
                    // 2.0 finds one; any other value, such as an Integer, stores null.
                    listTmp.put("r2050_i10049", adjust.get(listTmp.get("r2050_i10049")));
                    listTmp.put("r2050_i10050", adjust.get(listTmp.get("r2050_i10050")));
                    analyzeResult.add(listTmp);
                }
            }
        }
    }

    private void insertData(AnalyseData analyseData, BandwidthDataMapper bandwidthDataMapper,
        String analyseType) {
        // Rows go to insertService in batches of 100. For example, 250 services are written as
        // ranges 0–100, 100–200 and 200–250.
        int pageCount = 100;
        List<AnalyseService> analyseServices = analyseData.getAnalyseServices();
        List<Map<String, Object>> analyseServiceList = new LinkedList<>();
        for (AnalyseService analyseService : analyseServices) {
            Map<String, Object> analyseServiceMap = getAnalyseServiceMap(analyseService, analyseType);
            analyseServiceList.add(analyseServiceMap);
        }

        int serviceEndIndex = 0;
        for (int i = 0; i < analyseServiceList.size(); i += pageCount) {
            // The end index is clamped to the list size so that the last, shorter page does not
            // overrun.
            serviceEndIndex = i + pageCount > analyseServiceList.size() ?
                analyseServiceList.size() :
                i + pageCount;
            if (!analyseServiceList.subList(i, serviceEndIndex).isEmpty()) {
                LOGGER.info("serviceEndIndex is {}", JsonUtil.toJson(serviceEndIndex));
                bandwidthDataMapper.insertService(analyseServiceList.subList(i, serviceEndIndex));
            }
        }

    }

    private Map<String, Object> getAnalyseServiceMap(AnalyseService analyseService, String analyseType) {
        // A null service still adds an empty map to the batch instead of being skipped.
        if (analyseService == null) {
            return new HashMap<>(0);
        }
        Map<String, Object> map = new HashMap<>();
        map.put("resId", analyseService.getResId());
        map.put("uuid", analyseService.getResId());
        map.put("ServiceName", analyseService.getServiceName());
        map.put("CustomServiceType", analyseService.getCustomServiceType());
        map.put("DevTypeInfo", analyseService.getDevTypeInfo());
        map.put("cir", analyseService.getCir());
        map.put("citToBe", analyseService.getCitToBe());
        map.put("cirAdjust", analyseService.getCirAdjust());
        map.put("cirTrafficUtilizationAfterAdjust", analyseService.getCirTrafficUtilizationAfterAdjust());
        map.put("cirOverDays", analyseService.getCirOverDays());
        map.put("pir", analyseService.getPir());
        map.put("pirToBe", analyseService.getPirToBe());
        map.put("pirAdjust", analyseService.getPirAdjust());
        map.put("pirTrafficUtilizationAfterAdjust", analyseService.getPirTrafficUtilizationAfterAdjust());
        map.put("pirOverDays", analyseService.getPirOverDays());
        map.put("supportType", analyseService.getSupportType());
        map.put("analyseResult", analyseService.getAnalyseResult());
        map.put("thresholdRule", analyseService.getThresholdRule());
        map.put("analyseType", analyseType);
        // Each row is stamped with the same DateUtil range, offset -1, that getIndicators queries.
        map.put("StartTime", DateUtil.getStartTime(-1));
        map.put("EndTime", DateUtil.getEndTime(-1));
        return map;
    }

    /**
     * 构造函数
     */
    public MultiThreadComputeAnalyseDataTask(AnalyseServiceImpl analyseServiceImpl,
        BandwidthDataMapper bandwidthDataMapper, String analyseType, String uuids, long queryTime,
        List<Map<String, Object>> analyzeResult) {
        super();
        this.analyseServiceImpl = analyseServiceImpl;
        this.bandwidthDataMapper = bandwidthDataMapper;
        this.analyseType = analyseType;
        this.uuids = uuids;
        this.queryTime = queryTime;
        this.analyzeResult = analyzeResult;
    }

}
