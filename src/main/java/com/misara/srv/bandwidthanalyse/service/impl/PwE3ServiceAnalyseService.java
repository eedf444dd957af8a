/*
 * Fetches PWE3 service history from a REST history-data service and turns the returned rows into
 * analysis objects. queryPwe3service asks for one report row per listed resource ID and indexes
 * the rows into AnalyseService objects by resource ID. formAnalyseData then picks those objects in
 * caller order, and getServiceIds reduces them to distinct uuids. queryOverPwe3service pages
 * through an OLAP query for rows whose adjustment indicators 10049 or 10050 are positive,
 * optionally keeping only rows that pass the threshold rule configured for their service type.
 * Both queries build a type "2050" request over a one-day window (the previous day when queryTime
 * is 0) with period 86400.
 */
package com.misara.srv.bandwidthanalyse.service.impl;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.bsp.biz.rest.RestfulBackendProxy;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.huawei.clouddragon.bandwidthoptimaservice.model.AnalyseData;
import com.huawei.clouddragon.bandwidthoptimaservice.model.AnalyseService;
import com.huawei.clouddragon.bandwidthoptimaservice.model.BandwidthAnalyseConfig;
import com.huawei.clouddragon.bandwidthoptimaservice.model.BandwidthAnalyseServiceIds;
import com.huawei.clouddragon.bandwidthoptimaservice.model.Pwe3ServiceInfo;
import com.huawei.cloudsop.common.tokenhelper.util.rpc.RestAdapter;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.cbb.data.history.HistoryDataReq;
import com.misara.cbb.data.history.HistoryDataRsp;
import com.misara.cbb.data.history.RecordRange;
import com.misara.cbb.data.history.Result;
import com.misara.cbb.data.history.Row;
import com.misara.cbb.dataquery.history.req.Condition;
import com.misara.cbb.dataquery.history.req.Expression;
import com.misara.cbb.dataquery.history.req.Filter;
import com.misara.srv.bandwidthanalyse.service.inf.IFilterAnalyseDataService;
import com.misara.srv.bandwidthanalyse.service.inf.IPwE3ServiceAnalyseService;
import com.misara.srv.bandwidthanalyse.setting.ServiceType;
import com.misara.srv.bandwidthanalyse.utils.BandwidthUtil;
import com.misara.srv.bandwidthanalyse.utils.DateUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("pwE3ServiceAnalyseService")
public class PwE3ServiceAnalyseService implements IPwE3ServiceAnalyseService {
    private static final Logger LOGGER = LoggerFactory.getLogger(PwE3ServiceAnalyseService.class);
    /**
     * Page size for queryOverPwe3service: each request asks for this many records, and a page
     * returning fewer rows ends paging.
     */
    private static final int ODAE_MAX_LENGTH = 1000;
    /**
     * Only the starting capacity of the list collected in queryOverPwe3service; more entries than
     * this are still accepted.
     */
    private static final int INITIAL_SIZE = 1334;
    /**
     * One mapper both serialises every request and parses every response; it is never reconfigured
     * after creation, so sharing it across calls is fine for Jackson.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * Supplies the BandwidthAnalyseConfig per service type whose threshold rule validService
     * applies when needReset is true.
     */
    @Autowired
    private IFilterAnalyseDataService filterAnalyseDataService;

    /**
     * The result follows the order of inputIds, silently skips ids missing from resultMap and
     * repeats an entry when an id occurs twice; an empty inputIds yields an AnalyseData holding an
     * empty list.
     */
    @Override
    public AnalyseData formAnalyseData(List<String> inputIds, Map<String, AnalyseService> resultMap)
            throws ServiceException {
        List<AnalyseService> analyseServices = new ArrayList<>();
        for (String inputId : inputIds) {
            if (resultMap.containsKey(inputId)) {
                analyseServices.add(resultMap.get(inputId));
            }
        }

        AnalyseData analyseData = new AnalyseData();
        analyseData.setAnalyseServices(analyseServices);

        return analyseData;
    }

    /**
     * The contains check keeps only the first occurrence of each uuid, so order follows the
     * services in analyseData; a null uuid is also kept once.
     */
    @Override
    public List<String> getServiceIds(AnalyseData analyseData) throws ServiceException {
        List<String> result = new ArrayList<>();
        for (AnalyseService analyseService : analyseData.getAnalyseServices()) {
            if (!result.contains(analyseService.getUuid())) {
                result.add(analyseService.getUuid());
            }
        }
        return result;
    }

    /**
     * 根据pwe3Service的资源实例ID串和查询时间查询pwe3Service历史数据
     *
     * @param pwe3serviceIds pwe3Service的ID列表，其大小决定查询的记录数
     * @param pwe3serviceStr 用于in过滤的pwe3Service资源实例ID串
     * @param queryTime 数据查询时间，时间戳，单位毫秒；为0时查询前一天
     * @return 按资源ID索引的pwe3Service查询结果
     */
    @Override
    public Map<String, AnalyseService> queryPwe3service(List<String> pwe3serviceIds, String pwe3serviceStr,
            long queryTime) throws ServiceException {
        try {
            HistoryDataReq req = formRequest(pwe3serviceIds, pwe3serviceStr, queryTime);
            // The whole request travels as JSON in a single "request" parameter of a GET to the
            // report endpoint.
            String reqJSON = MAPPER.writeValueAsString(req);

            RestfulParametes restfulParametes = new RestfulParametes();
            restfulParametes.put("request", reqJSON);
            RestfulResponse response = new RestAdapter(RestfulBackendProxy.getRestful())
                    .get("/rest/misara/svc-history/v1/datas/report",
                            restfulParametes);

            HistoryDataRsp historyData = MAPPER.readValue(response.getResponseContent(), HistoryDataRsp.class);

            // Responses with several result sets or repeated resource IDs are collapsed here,
            // first row per ID winning.
            return getPwe3uuidsFromRsp(historyData);
        } catch (ServiceException | IOException e) {
            // I/O and service failures are logged by message only and rethrown wrapped in a new
            // ServiceException, so callers see a single exception type.
            LOGGER.error("queryPwe3service ServiceException {}", e.getMessage());
            throw new ServiceException(e);
        }
    }

    /**
     * Collects matching services page by page; resIds, when non-empty, narrows the query to those
     * resource instances, and needReset turns on per-row threshold filtering.
     */
    @Override
    public BandwidthAnalyseServiceIds queryOverPwe3service(long queryTime, String resIds, boolean needReset)
            throws ServiceException {
        try {
            int start = 0;
            int end = ODAE_MAX_LENGTH;
            List<Pwe3ServiceInfo> serviceInfos = new ArrayList<>(INITIAL_SIZE);
            int rowCount;
            // For example, with 2500 matching rows the loop requests ranges 0–1000, 1000–2000 and
            // 2000–3000; the third returns 500 rows, below 1000, so it stops. A final page of
            // exactly 1000 rows costs one extra, empty request.
            do {
                HistoryDataReq req = formOverRequest(queryTime, start, end, resIds);
                String reqJSON = MAPPER.writeValueAsString(req);

                RestfulParametes restfulParametes = new RestfulParametes();
                restfulParametes.put("request", reqJSON);
                RestfulResponse response = new RestAdapter(RestfulBackendProxy.getRestful())
                        .get("/rest/misara/svc-history/v1/datas/olap", restfulParametes);

                HistoryDataRsp historyData = MAPPER.readValue(response.getResponseContent(), HistoryDataRsp.class);

                serviceInfos.addAll(formPwe3ServiceInfos(historyData, needReset));
                // The row count is taken before needReset filtering, so paging depends on how full
                // the backend page was, not on how many rows were kept.
                rowCount = countRows(historyData);
                start = end;
                end += ODAE_MAX_LENGTH;
            } while (rowCount >= ODAE_MAX_LENGTH);

            BandwidthAnalyseServiceIds bandwidthAnalyseServiceIds = new BandwidthAnalyseServiceIds();
            // Total is the number of services kept across all pages, which can be less than the
            // rows returned when needReset drops some.
            bandwidthAnalyseServiceIds.setTotal(serviceInfos.size());
            bandwidthAnalyseServiceIds.setServiceInfos(serviceInfos);

            return bandwidthAnalyseServiceIds;
        } catch (ServiceException | IOException e) {
            LOGGER.error("queryOverPwe3service ServiceException {}", e.getMessage());
            throw new ServiceException(e);
        }
    }

    /**
     * A null response gives an empty map; when the same resource ID appears in several rows or
     * result sets, only its first row is turned into an AnalyseService.
     */
    private Map<String, AnalyseService> getPwe3uuidsFromRsp(HistoryDataRsp historyRsp) throws ServiceException {
        Map<String, AnalyseService> relations = new HashMap<>();
        if (historyRsp == null) {
            return relations;
        }
        for (Result result : historyRsp.getResultSet()) {
            for (Row row : result.getRows()) {
                if (relations.containsKey(row.getResId())) {
                    continue;
                }
                relations.put(row.getResId(), formAnalyseService(row));
            }
        }
        return relations;
    }

    /**
     * Uses the largest of indicators 10041–10044, or 0 if any of them is missing.
     */
    private long getCirOverDays(Map<String, Double> rowData) {
        return getMaxValue(rowData.get("10041"),
                rowData.get("10042"),
                rowData.get("10043"),
                rowData.get("10044"));
    }

    /**
     * Same as getCirOverDays but over indicators 10045–10048.
     */
    private long getPirOverDays(Map<String, Double> rowData) {
        return getMaxValue(rowData.get("10045"),
                rowData.get("10046"),
                rowData.get("10047"),
                rowData.get("10048"));
    }

    /**
     * If any of the four values is null, the result is 0 even when the others are present.
     * Otherwise each value is truncated to long before comparing: 2.0, 5.9, 3.0, 1.0 become 2, 5,
     * 3, 1, giving 5. The parameter names fit the PIR case, but getCirOverDays passes its values
     * here too.
     */
    private long getMaxValue(Double pirPeakTopOverDays, Double pirPeakLowOverDays, Double pirBusyAvgTopOverDays,
            Double pirBusyAvgLowOverDays) {
        if (pirPeakTopOverDays == null || pirPeakLowOverDays == null || pirBusyAvgTopOverDays == null
                || pirBusyAvgLowOverDays == null) {
            return 0L;
        }
        return BandwidthUtil.max(
                BandwidthUtil.max(pirPeakTopOverDays.longValue(), pirPeakLowOverDays.longValue()),
                BandwidthUtil.max(pirBusyAvgTopOverDays.longValue(), pirBusyAvgLowOverDays.longValue()));
    }

    /**
     * A missing indicator counts as utilisation 0 rather than failing.
     */
    private double getAvgTrafficUtilization(Row row, String field) {
        Double trafficUtilization = row.getData().get(field);
        if (trafficUtilization == null) {
            return 0D;
        }
        return trafficUtilization.doubleValue();
    }

    /**
     * Inventory properties are strings, so CIR and PIR go through BandwidthUtil.parseLong; the
     * indicator values read here come from the list formRequest requests.
     */
    private AnalyseService formAnalyseService(Row row) throws ServiceException {
        AnalyseService analyseService = new AnalyseService();
        analyseService.setResId(row.getResId());
        analyseService.setUuid(row.getInventory().get("1004"));
        analyseService.setServiceName(row.getInventory().get("1002"));
        analyseService.setCustomServiceType(row.getInventory().get("1033"));
        analyseService.setCir(BandwidthUtil.parseLong(row.getInventory().get("1017")));
        analyseService.setPir(BandwidthUtil.parseLong(row.getInventory().get("1018")));
        analyseService.setDevTypeInfo(row.getInventory().get("1036"));
        analyseService.setPirOverDays(getPirOverDays(row.getData()));
        analyseService.setCirOverDays(getCirOverDays(row.getData()));
        // Missing overall over-days counts as 0.
        analyseService.setOverDays(
                row.getData().getOrDefault("10051", 0D)
                        .longValue());

        // 优化后预估的带宽利用率
        analyseService.setCirTrafficUtilizationAfterAdjust(
                getAvgTrafficUtilization(row, "10027"));
        analyseService.setPirTrafficUtilizationAfterAdjust(
                getAvgTrafficUtilization(row, "10030"));
        LOGGER.info("CIR_TRAFFIC_UTILIZATION_AVERAGE: {}; PIR_TRAFFIC_UTILIZATION_AVERAGE: {};",
                analyseService.getCirTrafficUtilizationAfterAdjust(),
                analyseService.getPirTrafficUtilizationAfterAdjust());

        // Recomputes both maxima only for logging; they equal the values already set above.
        LOGGER.info(" pirOverDays:{}; cirOverDays: {};", getPirOverDays(row.getData()), getCirOverDays(row.getData()));

        // Adjustments are set only when present, otherwise the fields keep whatever AnalyseService
        // holds by default.
        Double cirAdjust = row.getData().get("10049");
        if (cirAdjust != null) {
            analyseService.setCirAdjust(cirAdjust.longValue());
        }

        Double pirAdjust = row.getData().get("10050");
        if (pirAdjust != null) {
            analyseService.setPirAdjust(pirAdjust.longValue());
        }

        return analyseService;
    }

    private HistoryDataReq formRequest(List<String> pwe3serviceIds, String pwe3serviceStr, long queryTime) {
        HistoryDataReq request = new HistoryDataReq();

        request.setType("2050");

        // With queryTime 0 the window is the previous day from DateUtil; otherwise it starts at
        // queryTime and ends one day minus one second later, e.g. 0 ms start gives 86399000 ms
        // end.
        if (0 == queryTime) {
            request.setStartTime(DateUtil.getStartTime(-1));
            request.setEndTime(DateUtil.getEndTime(-1));
        } else {
            request.setStartTime(queryTime);
            request.setEndTime(queryTime + 86400000L - 1000L);
        }

        request.setPeriod(86400);

        List<String> properties = new ArrayList<>();
        request.setProperties(properties);
        properties.add("1002");
        properties.add("1004");
        properties.add("1005");
        properties.add("1033");
        properties.add("1017");
        properties.add("1018");
        properties.add("1036");

        List<String> indicators = new ArrayList<>();
        indicators.add("10027");
        indicators.add("10030");

        indicators.add("10041");
        indicators.add("10042");
        indicators.add("10043");
        indicators.add("10044");

        indicators.add("10045");
        indicators.add("10046");
        indicators.add("10047");
        indicators.add("10048");

        indicators.add("10049");
        indicators.add("10050");

        indicators.add("10051");
        request.setIndicators(indicators);

        request.setFilter(formFilter(pwe3serviceStr));

        RecordRange range = new RecordRange();
        range.setStart(0L);
        // The range asks for as many records as there are ids, so an empty list requests the range
        // 0–0.
        range.setEnd(pwe3serviceIds.size());
        request.setRange(range);
        return request;
    }

    /**
     * Builds an inventory-only filter keeping rows whose res_ins_id is in the given list; the
     * string is wrapped in parentheses, so "a,b" becomes "(a,b)", and the criteria names the
     * expression by its id.
     */
    private Filter formFilter(String pwe3serviceStr) {
        Expression expression = new Expression();
        expression.setId("res_ins_id_m");
        expression.setName("res_ins_id");
        expression.setOperator("in");
        expression.setValue("(" + pwe3serviceStr + ")");
        List<Expression> condList = new ArrayList<>();
        condList.add(expression);

        Condition invFilter = new Condition();
        invFilter.setCondList(condList);
        invFilter.setCriteria(expression.getId());

        Filter filter = new Filter();
        filter.setInvFilter(invFilter);
        return filter;
    }

    /**
     * Differs from formRequest in adding properties 1001 and 1104 (both read or filtered later),
     * dropping 1036, asking only for indicators 10049–10051, and taking its record range from the
     * paging loop.
     */
    private HistoryDataReq formOverRequest(long queryTime, int start, int end, String resIds) {
        HistoryDataReq request = new HistoryDataReq();

        request.setType("2050");

        if (0 == queryTime) {
            request.setStartTime(DateUtil.getStartTime(-1));
            request.setEndTime(DateUtil.getEndTime(-1));
        } else {
            request.setStartTime(queryTime);
            request.setEndTime(queryTime + 86400000L - 1000L);
        }

        request.setPeriod(86400);

        List<String> properties = new ArrayList<>();
        request.setProperties(properties);
        properties.add("1001");
        properties.add("1002");
        properties.add("1004");
        properties.add("1005");
        properties.add("1104");
        properties.add("1033");
        properties.add("1017");
        properties.add("1018");

        List<String> indicators = new ArrayList<>();
        indicators.add("10049");
        indicators.add("10050");
        indicators.add("10051");

        request.setIndicators(indicators);

        request.setFilter(formOverFilter(resIds));

        RecordRange range = new RecordRange();
        range.setStart(start);
        range.setEnd(end);
        request.setRange(range);
        return request;
    }

    /**
     * The data filter keeps rows where indicator 10049 or 10050 is above 0; the inventory filter
     * requires property 1104 equal to 'ptn' and 1005 equal to '1'. The two are joined with "and".
     */
    private Filter formOverFilter(String resIds) {
        Expression dataExp1 = new Expression();
        dataExp1.setId("cir_m");
        dataExp1.setName("10049");
        dataExp1.setOperator(">");
        dataExp1.setValue("0");
        List<Expression> condList = new ArrayList<>();
        condList.add(dataExp1);

        Expression dataExp2 = new Expression();
        dataExp2.setId("pir_m");
        dataExp2.setName("10050");
        dataExp2.setOperator(">");
        dataExp2.setValue("0");
        condList.add(dataExp2);

        Condition dataFilter = new Condition();
        dataFilter.setCondList(condList);
        dataFilter.setCriteria("(cir_m or pir_m)");

        Expression invExp1 = new Expression();
        invExp1.setId("domain_m");
        invExp1.setName("1104");
        invExp1.setOperator("=");
        invExp1.setValue("'ptn'");

        List<Expression> invCondList = new ArrayList<>();
        invCondList.add(invExp1);

        Expression invExp2 = new Expression();
        invExp2.setId("monitored_m");
        invExp2.setName("1005");
        invExp2.setOperator("=");
        invExp2.setValue("'1'");
        invCondList.add(invExp2);

        // With resIds "a,b" the inventory criteria becomes "domain_m and monitored_m and
        // res_ins_id_m"; null or empty resIds leaves the id condition out entirely.
        String resIdCriteria = "";
        if (resIds != null && resIds.length() > 0) {
            Expression expression = new Expression();
            expression.setId("res_ins_id_m");
            expression.setName("res_ins_id");
            expression.setOperator("in");
            expression.setValue("(" + resIds + ")");
            invCondList.add(expression);

            resIdCriteria = " and res_ins_id_m";
        }

        Condition invFilter = new Condition();
        invFilter.setCondList(invCondList);
        invFilter.setCriteria(invExp1.getId() + " and " + invExp2.getId() + resIdCriteria);

        Filter filter = new Filter();
        filter.setDataFilter(dataFilter);
        filter.setInvFilter(invFilter);
        filter.setOperator("and");

        return filter;
    }

    /**
     * Reads both adjustment indicators as present for every row, and fetches the service-type
     * config for every row even when needReset is false and the rule is not used.
     */
    private List<Pwe3ServiceInfo> formPwe3ServiceInfos(HistoryDataRsp historyRsp, boolean needReset)
            throws ServiceException {
        List<Pwe3ServiceInfo> serviceInfos = new ArrayList<>();
        for (Result result : historyRsp.getResultSet()) {
            for (Row row : result.getRows()) {
                Map<String, String> inventoryMap = row.getInventory();
                // The 1033 inventory value is mapped to a ServiceType flag and turned into a
                // string, which is the key used to look up the config.
                String serviceType = String.valueOf(ServiceType.getFlagByValue(inventoryMap.get("1033")));
                int pirAdjust = row.getData().get("10050").intValue();
                int cirAdjust = row.getData().get("10049").intValue();

                LOGGER.info("serviceType: {}, pirAdjust: {}, cirAdjust: {}",
                        serviceType, pirAdjust, cirAdjust);

                BandwidthAnalyseConfig config = filterAnalyseDataService.getConfigByServiceType(serviceType);
                int thresholdRule = config.getThresholdRule();

                if (needReset && !validService(pirAdjust, cirAdjust, thresholdRule)) {
                    continue;
                }

                // Only the resource ID and the 1001 and 1002 inventory values are carried into the
                // result.
                Pwe3ServiceInfo pwe3ServiceInfo = new Pwe3ServiceInfo();
                pwe3ServiceInfo.setServiceId(row.getResId());
                pwe3ServiceInfo.setDsrcResId(row.getInventory().get("1001"));
                pwe3ServiceInfo.setServiceName(row.getInventory().get("1002"));
                serviceInfos.add(pwe3ServiceInfo);
            }
        }
        LOGGER.warn("getPwe3ServiceInfos resIds: {}", JsonUtil.toJson(serviceInfos));
        return serviceInfos;
    }

    /**
     * Rule 3 keeps rows with both adjustments non-zero and of the same sign, rule 0 those with
     * cirAdjust 0, rule 1 those with pirAdjust 0, rule 2 those with either at 0; any other rule
     * value drops the row.
     */
    private boolean validService(int pirAdjust, int cirAdjust, int thresholdRule) {
        if (thresholdRule == 3) {
            // The long cast stops the product overflowing int: 50000 × 50000 is 2.5e9, which as an
            // int would wrap to a negative value and fail the test.
            return (long) pirAdjust * cirAdjust > 0;
        } else if (thresholdRule == 0) {
            return cirAdjust == 0;
        } else if (thresholdRule == 1) {
            return pirAdjust == 0;
        } else if (thresholdRule == 2) {
            return (long) pirAdjust * cirAdjust == 0;
        }
        return false;
    }

    /**
     * Sums the rows across all result sets of one page; this raw total is what decides whether
     * queryOverPwe3service fetches another page.
     */
    private int countRows(HistoryDataRsp historyRsp) {
        int count = 0;
        for (Result result : historyRsp.getResultSet()) {
            count += result.getRows().size();
        }
        return count;
    }
}
