/*
 * Builds bandwidth-tuning report rows for one batch of service UUIDs and writes them out through
 * BandwidthDataToCSV. run first fetches the tuning analysis for the batch from AnalyseServiceImpl,
 * retrying on failure. It then queries the daily indicator table for the same UUIDs through
 * QueryEngineerProxy and merges each analysed service's results into its indicator row before
 * writing the rows. The static label maps are filled once at class load from the system locale and
 * shared by every task; all other state belongs to the instance and is set in the constructor.
 */
package com.misara.srv.bandwidthconfig.service.impl;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.clouddragon.bandwidthoptimaservice.model.AnalyseData;
import com.huawei.clouddragon.bandwidthoptimaservice.model.AnalyseService;
import com.huawei.cloudsop.sys.util.i18n.ResourceUtil;
import com.misara.cbb.common.util.SysEnvironment;
import com.misara.srv.bandwidthanalyse.service.impl.AnalyseServiceImpl;
import com.misara.srv.bandwidthconfig.mapper.BandwidthDataMapper;
import com.misara.srv.bandwidthconfig.service.model.BandTaskReq;
import com.misara.srv.bandwidthconfig.service.utils.QueryEngineerProxy;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BandwidthUUIDDataTask implements Runnable {

    private static final Logger LOGGER = LoggerFactory.getLogger(BandwidthUUIDDataTask.class);

    /**
     * MessageFormat template: {0} and {1} take the time bounds, {2} the quoted UUID list and {3}
     * the row limit. Each doubled quote in the pattern comes out as one literal quote, so ''1''
     * becomes '1' and '''' becomes an empty string literal. Only rows with a positive r2050_i10049
     * or r2050_i10050 pass the filter.
     */
    private static final String QUERY_SQL_TEMPLATE = "select res_ins_id as resInsId,r2050_p1019,r2050_p1018,r2050_p1017,"
            + "r2050_p1005,r2050_p1104,r2050_p1002,r2050_p1101,r2050_p1001,r2050_p1011,"
            + "r2050_p1033,r2050_p1020,r2050_i10049,r2050_i10050,r2050_i10020,r2050_i10025,"
            + "r2050_i10026,r2050_i10027,r2050_i10028,r2050_i10029,r2050_i10030,r2050_i10051 "
            + " from tbl_data_res_2050_1440 where __time >= {0} and __time <= {1}"
            + " and ((r2050_p1005 = ''1'') and (r2050_p1104 like ''%ptn%'') and res_ins_id != ''''"
            + " and ((r2050_i10049 > 0) or (r2050_i10050 > 0))) and res_ins_id in ({2})"
            + " group by  res_ins_id ,r2050_p1019,r2050_p1018,r2050_p1017,"
            + "r2050_p1005,r2050_p1104,r2050_p1002, r2050_p1101,r2050_p1001,"
            + "r2050_p1011,r2050_p1033,r2050_p1020,r2050_i10049,r2050_i10050,"
            + "r2050_i10020,r2050_i10025,r2050_i10026,r2050_i10027,r2050_i10028,"
            + "r2050_i10029,r2050_i10030,r2050_i10051 order by res_ins_id desc limit {3}";

    private static final int QUERY_PAGE_NUM = 100;

    /**
     * Row limit placed into {3} of the query, so at most 100 indicator rows come back per task.
     */
    private static final int PAGE_COUNT = 100;

    /**
     * Attempt cap shared by the retry loops in run and getIndicators.
     */
    private static final int RETRY_MAX = 5;

    /**
     * Pause in milliseconds after each failed getAnalyseData attempt; getIndicators retries
     * without pausing.
     */
    private static final int THREE_SECOND = 3000;

    /**
     * Maps an analysis result code to its localized text. "-1" is the code transformAnalyseResult
     * produces when neither CIR nor PIR is tuned, and it is shown as "--".
     */
    private static Map<String, String> analyseResultMap = new HashMap<>();

    /**
     * Maps a tuning degree of 0, 1 or 2 to its localized label. The keys are Long, so a long
     * degree autoboxes to a matching key, and any other degree yields null.
     */
    static private Map<Long, String> adjust = new HashMap<>();

    private long queryStartTime;

    private long queryEndTime;

    private List<String> uuidList;

    private String analyseType;

    private File exportFile;

    private AnalyseServiceImpl analyseServiceImpl;

    // 数据库mapper
    private BandwidthDataMapper bandwidthDataMapper;

    static {
        // Labels are resolved once, at class load, with the locale read here.
        Locale loc = SysEnvironment.getLocale();
        LOGGER.info("loc: {}", loc.toString());
        adjust.put(0L, ResourceUtil.getMessage("analyse.adjust.normal", loc));
        adjust.put(1L, ResourceUtil.getMessage("analyse.adjust.low", loc));
        adjust.put(2L, ResourceUtil.getMessage("analyse.adjust.high", loc));
        analyseResultMap.put("-1", "--");
        analyseResultMap.put("0", ResourceUtil.getMessage("analyse.result.restbandwidthYes", loc));
        analyseResultMap.put("1", ResourceUtil.getMessage("analyse.result.restbandwidthNo", loc));
        analyseResultMap.put("2", ResourceUtil.getMessage("analyse.result.typeNoSupport", loc));
        analyseResultMap.put("3", ResourceUtil.getMessage("analyse.result.configNoSupport", loc));
        analyseResultMap.put("4", ResourceUtil.getMessage("analyse.result.deviceNoSupport", loc));
        analyseResultMap.put("5", ResourceUtil.getMessage("analyse.result.multiBusinessNoSupport", loc));
        analyseResultMap.put("6", ResourceUtil.getMessage("analyse.result.serviceNoTunnel", loc));
        analyseResultMap.put("7", ResourceUtil.getMessage("analyse.result.valueInValidRange", loc));
        analyseResultMap.put("8", ResourceUtil.getMessage("analyse.result.serviceNoConfig", loc));
        analyseResultMap.put("9", ResourceUtil.getMessage("analyse.result.relativeTrailNoConfig", loc));
        analyseResultMap.put("10", ResourceUtil.getMessage("analyse.result.cirrestbandwidthNo", loc));
        analyseResultMap.put("11", ResourceUtil.getMessage("analyse.result.pirrestbandwidthNo", loc));
        analyseResultMap.put("12", ResourceUtil.getMessage("analyse.result.cirpirrestbandwidthNo", loc));
    }

    /**
     * Takes the time window, UUID list and analysis type from the request, and keeps the analysis
     * service and export file for run.
     */
    public BandwidthUUIDDataTask(BandTaskReq bandTaskReq, BandwidthDataMapper bandwidthDataMapper,
                                 AnalyseServiceImpl analyseServiceImpl, File exportFile) {
        this.queryStartTime = bandTaskReq.getQueryStartTime();
        this.queryEndTime = bandTaskReq.getQueryEndTime();
        this.uuidList = bandTaskReq.getUuidList();
        this.analyseType = bandTaskReq.getAnalyseType();
        this.bandwidthDataMapper = bandwidthDataMapper;
        this.analyseServiceImpl = analyseServiceImpl;
        this.exportFile = exportFile;
    }

    @Override
    public void run() {
        boolean success = false;
        AnalyseData analyseData = null;
        List<Map<String, Object>> indicatorsDataList = null;
        List<Map<String, Object>> bandwidthDataList = null;
        // The comma-joined UUIDs go to getAnalyseData, and their emptiness decides whether
        // getIndicators queries at all.
        String uuids = StringUtils.join(uuidList, ",");
        LOGGER.info("uuids: {}", uuids);
        int retryIndex = 0;
        // Up to RETRY_MAX attempts. Each ServiceException is logged, then followed by a
        // three-second sleep and a count increase, so five failures end the loop with analyseData
        // still null.
        while ((retryIndex < RETRY_MAX) && !success) {
            try {
                analyseData = analyseServiceImpl.getAnalyseData(null, analyseType,
                        uuids, queryStartTime);
                success = true;
            } catch (ServiceException e) {
                LOGGER.error("query data failed! message: {}", e.getMessage());
                try {
                    Thread.sleep(THREE_SECOND);
                    retryIndex++;
                    LOGGER.warn("getAnalyseData retry index : {}", retryIndex);
                } catch (InterruptedException e1) {
                    LOGGER.error("thread wait failed! message: {}", e1.getMessage());
                }

            }
        }
        // Without analysis data nothing is written, and the task ends with only the logged errors.
        if (analyseData == null) {
            return;
        } else {
            indicatorsDataList = getIndicators(uuids);
            // Indicator rows are fetched first because the merge walks them and fills in the
            // analysis fields.
            bandwidthDataList = constructorBandwidthData(indicatorsDataList, analyseData);
            // The same row list is handed to syncWrite twice, once with the export file and once
            // with null.
            BandwidthDataToCSV.syncWrite(exportFile, bandwidthDataList);
            BandwidthDataToCSV.syncWrite(null, bandwidthDataList);
        }
    }

    /**
     * 将从cirprocess的数据和top配置的业务指标数据合成一份.
     *
     * @param indicatorsDataList 指标统计数据
     * @param analyseData 带宽分析数据
     * @return 带宽分析结果数据列表
     */
    private List<Map<String, Object>> constructorBandwidthData(List<Map<String, Object>> indicatorsDataList,
                                                               AnalyseData analyseData) {
        // Every indicator row is kept, matched or not; a row whose resInsId matches no analysed
        // service keeps only its queried columns. The rows are the maps returned by the query,
        // changed in place.
        List<Map<String, Object>> analyzeResult = new ArrayList<>();
        for (Map<String, Object> listTmp : indicatorsDataList) {
            for (AnalyseService analyseService : analyseData.getAnalyseServices()) {
                // Matching compares the service UUID with the row's resInsId by equals. If several
                // services share a UUID, each match rewrites the same keys and the last one wins.
                if (analyseService.getUuid().equals(listTmp.get("resInsId"))) {
                    setResultMapValue(listTmp, analyseService);
                }
            }
            analyzeResult.add(listTmp);
        }
        return analyzeResult;
    }

    /**
     * 设置调优程度计算结果至map数据结构.
     *
     * @param result 结果数据结构
     * @param analyseService 调优结果.
     */
    private void setResultMapValue(Map<String, Object> result,
                                   AnalyseService analyseService) {
        long cirAdjust = analyseService.getCirAdjust();
        long pirAdjust = analyseService.getPirAdjust();
        // row_id concatenates UUID, analysis type and start time; for example, "abc", "X" and 1000
        // give "abcX1000".
        result.put("time_id", this.queryStartTime);
        result.put("row_id", analyseService.getUuid() + analyseType + this.queryStartTime);
        result.put("r2050_p1000", analyseType);
        result.put("r2050_p1004", analyseService.getUuid());
        // The r2050 keys take the localized label, overwriting the queried r2050_i10049 and
        // r2050_i10050 values, while the r5101 keys keep the raw degree.
        result.put("r2050_i10049", adjust.get(cirAdjust));
        result.put("r5101_i10049", cirAdjust);
        result.put("r2050_i10050", adjust.get(pirAdjust));
        result.put("r5101_i10050", pirAdjust);
        result.put("citToBe", transformDataToBe(analyseService.getCitToBe(), cirAdjust));
        result.put("cirAdjust",
                transformDataAdjust(analyseService.getCitToBe(),
                        analyseService.getCir(), cirAdjust));
        result.put("pirToBe", transformDataToBe(analyseService.getPirToBe(), pirAdjust));
        result.put("pirAdjust",
                transformDataAdjust(analyseService.getPirToBe(),
                        analyseService.getPir(), pirAdjust));
        result.put("cirOverDays", analyseService.getCirOverDays());
        result.put("cirTrafficUtilizationAfterAdjust",
                transformTrafficUtilization(analyseService.getCitToBe(),
                        analyseService.getCirTrafficUtilizationAfterAdjust(),
                        cirAdjust));
        result.put("pirTrafficUtilizationAfterAdjust",
                transformTrafficUtilization(analyseService.getPirToBe(),
                        analyseService.getPirTrafficUtilizationAfterAdjust(),
                        pirAdjust));
        // Raw degrees of zero for both CIR and PIR turn the result code into "-1", which the label
        // map shows as "--".
        Object analyseResult = transformAnalyseResult(analyseService.getCirAdjust(),
                analyseService.getPirAdjust(), analyseService.getAnalyseResult());
        result.put("analyseResultNum", analyseResult);
        result.put("analyseResult", analyseResultMap.get(analyseResult));
        // Zero over-days is shown as "--" rather than 0.
        result.put("r2050_i10051", analyseService.getOverDays() == 0L ? "--"
                : analyseService.getOverDays());
        result.put("thresholdRule", analyseService.getThresholdRule());
    }

    /**
     * 带宽调优后带宽.
     *
     * @param data 带宽目标值
     * @param adjust 带宽调优
     * @return 带宽调优后带宽
     */
    private Object transformDataToBe(long data, long adjust) {
        // Returns "--" when no tuning applies (degree 0) or no target exists (0); otherwise it
        // returns the target itself, boxed as Long.
        if (adjust == 0L) {
            return "--";
        }
        if (data == 0) {
            return "--";
        }
        return data;
    }

    /**
     * 带宽调优差值.
     *
     * @param data1 带宽调优后
     * @param data2 带宽调优前
     * @param adjust 带宽调优
     * @return 调优差值
     */
    private Object transformDataAdjust(long data1, long data2, long adjust) {
        // Gives target minus current bandwidth; for example, target 150 and current 100 with
        // degree 1 give 50, and a reduction gives a negative value. Degree 0 or target 0 give
        // "--".
        if (adjust == 0L) {
            return "--";
        }
        if (data1 == 0) {
            return "--";
        }
        return data1 - data2;
    }

    /**
     * 调优后流量利用率.
     *
     * @param data1 调优后带宽
     * @param data2 调优后流量利用率
     * @param adjust 带宽调优
     * @return 调优后流量利用率
     */
    private Object transformTrafficUtilization(long data1, double data2, long adjust) {
        // Utilization after tuning is shown only when tuning applies and a target bandwidth
        // exists. The check is on the target data1, while data2 is returned unchanged, boxed as
        // Double.
        if (adjust == 0L) {
            return "--";
        }
        if (data1 == 0 || data1 == 0.0) {
            return "--";
        }
        return data2;
    }

    /**
     * 转换业务结果中两个都是不分析显示为--.
     *
     * @param cirAdjust cir调优结果
     * @param pirAdjust pir调优结果
     * @param analyseResult 分析结果
     * @return 分析结果
     */
    private Object transformAnalyseResult(long cirAdjust, long pirAdjust, String analyseResult) {
        // When neither CIR nor PIR is tuned the result is "-1"; otherwise the service's own result
        // code passes through.
        if (cirAdjust == 0L && pirAdjust == 0L) {
            return "-1";
        } else {
            return analyseResult;
        }

    }

    /**
     * 查询业务指标.
     *
     * @param uuids 需要查询指标的业务uuid
     * @return 业务指标数据
     */
    private List<Map<String, Object>> getIndicators(String uuids) {
        // An empty join means there are no UUIDs, so no query is sent.
        if (uuids.isEmpty()) {
            return new ArrayList<>();
        }
        // The time bounds become strings first because MessageFormat would format a long with
        // locale grouping, e.g. 1700000000 as "1,700,000,000", which breaks the SQL. The quoted
        // list is built from uuidList, not from the joined string.
        String querySql = MessageFormat.format(QUERY_SQL_TEMPLATE, String.valueOf(queryStartTime),
                String.valueOf(queryEndTime), toSqlStringList(uuidList), PAGE_COUNT);
        int retryIndex = 0;
        String response = "";
        // Up to five queries are sent back to back until one returns a non-empty response. The
        // last response, empty or not, goes to the converter.
        while ((retryIndex < RETRY_MAX) && response.isEmpty()) {
            response = QueryEngineerProxy.query(querySql);
            if (response.isEmpty()) {
                retryIndex++;
                LOGGER.warn("getIndicators retry index : {}", retryIndex);
            }
        }

        return QueryEngineerProxy.convertResponseToList(response);
    }

    /**
     * 将业务uuid列表转换为SQL字符串常量列表.
     *
     * @param values 业务uuid列表
     * @return 以逗号分隔的SQL字符串常量
     */
    private static String toSqlStringList(List<String> values) {
        // Wraps each UUID in single quotes and doubles any embedded quote, so it'r becomes
        // 'it''r', and null becomes ''. MessageFormat inserts argument text as is, so these quotes
        // reach the SQL unchanged.
        StringBuilder builder = new StringBuilder();
        for (String value : values) {
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append('\'').append(StringUtils.defaultString(value).replace("'", "''")).append('\'');
        }
        return builder.toString();
    }
}
