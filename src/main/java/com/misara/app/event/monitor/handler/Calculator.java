/*
 * Answers dashboard queries for an event monitoring view by combining the per-view
 * EventViewContext cached in the DataBuffer singleton with history and configuration data fetched
 * through the injected CommunicateService. The KPI queries build a ViewHistoryDataReq with
 * CalculatorHelper, send it, check the response with CalculatorCheckHelper and reshape it with
 * CalculatorPopulateHelper. Topology alarm info is built in two steps: queryViewEventInfo gathers
 * rows per resource spec id, then getTopoAlarmMaps folds them into alarm, ratio and indicator
 * maps. The instance methods need setCommunicateService to have been called first, and
 * saveLocation writes the updated context back into the cache.
 */
package com.misara.app.event.monitor.handler;

import com.huawei.bsp.roa.common.HttpContext;
import com.misara.app.event.monitor.common.ConstantsHelper;
import com.misara.app.event.monitor.model.EventIndicatorInfo;
import com.misara.app.event.monitor.model.EventViewContext;
import com.misara.app.event.monitor.model.LocationInfoAPP;
import com.misara.app.event.monitor.model.QueryParameter;
import com.misara.app.event.monitor.model.TopoAlarmMapParam;
import com.misara.app.event.monitor.model.TopoKPIInfo;
import com.misara.app.event.monitor.model.TopoLinkBasicInfo;
import com.misara.app.event.monitor.model.TopoLinkEventInfo;
import com.misara.app.event.monitor.model.TopoLinkRatioInfo;
import com.misara.app.event.monitor.model.TopoNodeBasicInfo;
import com.misara.app.event.monitor.model.TopoNodeEventInfo;
import com.misara.app.event.monitor.model.TopoObjAlarmInfo;
import com.misara.app.event.monitor.model.ViewBasicConfInfo;
import com.misara.app.event.monitor.util.CalculatorCheckHelper;
import com.misara.app.event.monitor.util.CalculatorHelper;
import com.misara.app.event.monitor.util.CalculatorPopulateHelper;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.cbb.dataquery.history.resp.ResultExt;
import com.misara.cbb.dataquery.history.resp.Row;
import com.misara.cbb.eventmonitor.model.DashboardIndicatorConfig;
import com.misara.cbb.eventmonitor.model.ErrorCodeResp;
import com.misara.cbb.eventmonitor.model.EventViewConfigInfo;
import com.misara.cbb.eventmonitor.model.IndicatorInfo;
import com.misara.cbb.eventmonitor.model.LocationInfo;
import com.misara.cbb.eventmonitor.model.ThresholdInfo;
import com.misara.cbb.eventmonitor.model.ViewHistoryDataReq;
import com.misara.cbb.eventmonitor.model.ViewHistoryDataResp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;

/**
 * [Function]: <br>
 * 计算类.
 */
public class Calculator {
    /**
     * Logger
     */
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(Calculator.class);
    /**
     * Injected by setCommunicateService and null until then. Every instance query method calls it
     * directly, so that setter has to run before any of them.
     */
    private CommunicateService communicateService;

    /**
     * Returns a new mutable list on each call holding the inventory property keys "1002" and
     * "1004". "1004" is the key that getResUuid reads from a row's inventory.
     */
    public static List<String> getProperties() {
        List<String> propertiesList = new ArrayList<>();
        propertiesList.add("1002");
        propertiesList.add("1004");
        return propertiesList;
    }

    /**
     * Always returns a list with exactly one map. The map holds "gStr" with the threshold value
     * only when the view's context is cached and has a threshold for the query's resSpecId and
     * indicatorId pair. Otherwise the map is empty, so callers still get a one-element list.
     */
    private static List<Map<String, String>> getThresholdInfo(QueryParameter queryParameter) {
        //从缓存中获取门限值
        EventViewContext context = DataBuffer.getInstance().getEventViewContext(queryParameter.getViewId());
        ThresholdInfo thresholdInfo = Objects.isNull(context) ? null
            : context.getThresholdInfo(queryParameter.getResSpecId(), queryParameter.getIndicatorId());
        List<Map<String, String>> topNThresholdList = new ArrayList<>();
        Map<String, String> thresholdMap = new HashMap<>();
        if (thresholdInfo != null) {
            thresholdMap.put("gStr", thresholdInfo.getThresholdValue());
        }
        topNThresholdList.add(thresholdMap);
        return topNThresholdList;
    }

    /**
     * 获取缓存key
     *
     * @param row 数据
     * @return 缓存key
     */
    public static String getResUuid(Row row) {
        // A null row or an empty inventory yields an empty string. A non-empty inventory without
        // key "1004" yields null instead, so callers have to handle both.
        if(Objects.isNull(row) || MapUtils.isEmpty(row.getInventory())) {
            return "";
        }
        Map<String, String> invMap = row.getInventory();
        return invMap.get("1004");
    }

    /**
     * 查询拓扑详细信息
     *
     * @param viewId 视图id
     * @param startTime 视图起始时间
     * @param endTime 视图结束时间
     * @return map
     */
    public static Map<String, Collection<?>> queryTopoDetailEventInfo(long viewId, long startTime, long endTime) {
        // The result comes only from the cached context; the time range is not passed on to it.
        EventViewContext viewContext = DataBuffer.getInstance().getEventViewContext(viewId);
        return getDetailTopoObjsMap(viewContext);
    }
    /**
     * Builds the three topology lists ("networkElements", "groups", "connections") from copies of
     * the context's node, group and link maps, using copyBasic on each entry. A missing context
     * gives an immutable empty map, not a map with empty lists.
     */
    private static Map<String, Collection<?>> getDetailTopoObjsMap(EventViewContext viewContext) {
        if (Objects.isNull(viewContext)) {
            return Collections.emptyMap();
        }
        Map<String, TopoNodeEventInfo> nodeMap = viewContext.copyUuidTopoNodeMap();
        Map<String, TopoNodeEventInfo> groupMap = viewContext.copyGroupUuidTopoNodeMap();
        Map<String, TopoLinkEventInfo> linkMap = viewContext.copyUuidTopoLinkMap();
        Map<String, Collection<?>> topoObjMap = new HashMap<>();
        List<TopoNodeBasicInfo> nodeList = new ArrayList<>(nodeMap.values().size());
        List<TopoNodeBasicInfo> groupList = new ArrayList<>(groupMap.values().size());
        List<TopoLinkBasicInfo> linkList = new ArrayList<>(linkMap.values().size());
        nodeMap.values().forEach(item -> {
            nodeList.add(item.copyBasic());
        });
        groupMap.values().forEach(item -> {
            groupList.add(item.copyBasic());
        });
        linkMap.values().forEach(item -> {
            linkList.add(item.copyBasic());
        });
        // Collects the group id of every node, with duplicates, so that only groups actually used
        // by a node survive the filter below.
        List<String> effectiveGroupIdList = nodeList.stream().map(TopoNodeBasicInfo::getGroup)
            .collect(Collectors.toList());
        // Drops groups no node points at. Example: if the nodes' groups are [g1, g1, g2] and the
        // group list holds g1 and g3, only g1 remains.
        groupList.removeIf(item -> !effectiveGroupIdList.contains(item.getId()));
        topoObjMap.put("networkElements", nodeList);
        topoObjMap.put("groups", groupList);
        topoObjMap.put("connections", linkList);
        return topoObjMap;
    }

    /**
     * Merges per-spec results from CalculatorPopulateHelper into shared maps with putAll. When two
     * resource specs yield the same key, the entry processed later overwrites the earlier one. An
     * empty row map means the loop runs zero times before the alarm list and combined indicator
     * map are built.
     */
    private static Map<String, Object> getTopoAlarmMaps(EventViewContext viewContext, Map<String, List<Row>> resSpecIdRowsMap) {
        List<TopoObjAlarmInfo> alarmList = new ArrayList<>();
        Map<String, TopoLinkRatioInfo> ratioMap = new HashMap<>();
        Map<String, List<Map<String, String>>> linkEventIndicatorInfoMap = new HashMap<>();
        Map<String, String> ptnEthPortLinkidUuidMap = new HashMap<>();
        Map<String, List<Map<String, String>>> nodeEventIndicatorInfoMap = new HashMap<>();
        Map<String, List<Map<String, String>>> eventIndicatorInfoMap = new HashMap<>();
        for (Map.Entry<String, List<Row>> rowEntry : resSpecIdRowsMap.entrySet()) {
            TopoAlarmMapParam notProcessAlarmResult =
                CalculatorPopulateHelper.notProcessAlarm(rowEntry, viewContext);
            ratioMap.putAll(notProcessAlarmResult.getRatioMap());
            linkEventIndicatorInfoMap.putAll(notProcessAlarmResult.getLinkEventIndicatorInfoMap());
            ptnEthPortLinkidUuidMap.putAll(notProcessAlarmResult.getPtnEthPortLinkidUuidMap());
            nodeEventIndicatorInfoMap.putAll(CalculatorPopulateHelper.processAlarm(rowEntry, viewContext));
        }
        // Builds the alarm list from the merged node and link indicator maps.
        CalculatorPopulateHelper.generateTopoAlarmList(nodeEventIndicatorInfoMap, linkEventIndicatorInfoMap, alarmList);
        // Fills eventIndicatorInfoMap from the node and link maps, using the port-link-id map
        // gathered above.
        CalculatorPopulateHelper.combineTopoIndicatorInfo(nodeEventIndicatorInfoMap, linkEventIndicatorInfoMap, eventIndicatorInfoMap, ptnEthPortLinkidUuidMap);
        Map<String, Object> topoAlarmInfoMap = new HashMap<>();
        topoAlarmInfoMap.put("alarms", alarmList);
        topoAlarmInfoMap.put("ratio", ratioMap);
        topoAlarmInfoMap.put("eventinfo", eventIndicatorInfoMap);
        return topoAlarmInfoMap;
    }

    /**
     * Turns every indicator whose isSelected equals 1 into a selected DashboardIndicatorConfig for
     * this user and view. Returns an immutable empty list when the view is not cached.
     */
    private static List<DashboardIndicatorConfig> getViewChoiceListSelectedInCreating(String userId, long viewId) {
        EventViewContext context = DataBuffer.getInstance().getEventViewContext(viewId);
        if(Objects.isNull(context)) {
            return Collections.emptyList();
        }
        List<DashboardIndicatorConfig> viewChoiceList = new ArrayList<>();
        Map<String, List<IndicatorInfo>> resSpecIdIndiactorInfoMap = context.getResSpecIdIndicatorInfoMap();
        for (Map.Entry<String, List<IndicatorInfo>> entry : resSpecIdIndiactorInfoMap.entrySet()) {
            String resSpecId = entry.getKey();
            List<IndicatorInfo> indicatorList = entry.getValue();
            for (IndicatorInfo indicator : indicatorList) {
                if (indicator.getIsSelected() == 1) {
                    DashboardIndicatorConfig choice = new DashboardIndicatorConfig();
                    choice.setUserId(userId);
                    choice.setViewId(viewId);
                    // The map key is a string, so a key that is not a decimal integer throws
                    // NumberFormatException here.
                    choice.setResSpecId(Integer.parseInt(resSpecId));
                    choice.setIndicatorId(indicator.getIndiId());
                    choice.setSelected(1);
                    viewChoiceList.add(choice);
                }
            }
        }
        return viewChoiceList;
    }

    /**
     * Appends one selected config per indicator id to the caller's list and returns that same
     * list, not a copy. A null element in indiArray would throw NullPointerException on unboxing.
     */
    private static List<DashboardIndicatorConfig> createChoiceList(String userId, long viewId, int resSpecId,
        List<Integer> indiArray, List<DashboardIndicatorConfig> choiceList) {
        for (Integer integer : indiArray) {
            int i = integer;
            DashboardIndicatorConfig choice = new DashboardIndicatorConfig();
            choice.setUserId(userId);
            choice.setViewId(viewId);
            choice.setResSpecId(resSpecId);
            choice.setIndicatorId(i);
            choice.setSelected(1);
            choiceList.add(choice);
        }
        return choiceList;
    }

    /**
     * Returns null, not an empty object, when the view has no cached context.
     */
    public static ViewBasicConfInfo getViewBasicConfInfo(long viewId) {
        EventViewContext context = DataBuffer.getInstance().getEventViewContext(viewId);
        if (Objects.isNull(context)) {
            return null;
        }
        return context.getViewBasicInfo();
    }

    /**
     * 查询TOPN指标数据
     *
     * @param queryParameter 查询条件
     * @return map
     */
    public Map<String, List<Map<String, String>>> queryTopNIndicatorInfo(QueryParameter queryParameter) {
        // Stays empty when the response is null or fails the isNotEmpty check, so callers see no
        // "indiData" or "throldValue" keys in that case.
        Map<String, List<Map<String, String>>> topNMap = new HashMap<>();
        // 请求Kpi数据
        ViewHistoryDataReq req = CalculatorHelper.getViewHistoryDataReq(queryParameter);
        ViewHistoryDataResp rsp = communicateService.queryTopNIndicatorInfo(req);
        // For resSpecIds "5005" and "2080", joinNameAndNe is called with inventory key "1010" or
        // "1022" before the response is converted. This happens before the null check below.
        if ("5005".equals(queryParameter.getResSpecId())) {
            CalculatorPopulateHelper.joinNameAndNe(rsp, "1010");
        }
        if ("2080".equals(queryParameter.getResSpecId())) {
            CalculatorPopulateHelper.joinNameAndNe(rsp, "1022");
        }
        if (!Objects.isNull(rsp) && CalculatorCheckHelper.isNotEmpty(rsp)) {
            List<ResultExt> resultList = rsp.getHistoryDataResp().getResultSet();
            List<EventIndicatorInfo> eventInfoList = CalculatorPopulateHelper.convertToEventIndicatorInfo(resultList, queryParameter);
            List<Map<String, String>> topNDataList = CalculatorPopulateHelper.convertToSimpleIndicatorInfo(eventInfoList);
            // Threshold data is stored under the key "throldValue", spelled as callers expect it.
            List<Map<String, String>> indiThresholdInfo = getThresholdInfo(queryParameter);
            topNMap.put("indiData", topNDataList);
            topNMap.put("throldValue", indiThresholdInfo);
        }
        return topNMap;
    }

    /**
     * 查询实时事件数据
     *
     * @param viewId 视图id
     * @param startTime 视图起始时间
     * @param endTime 视图结束时间
     * @return map
     */
    public Map<String, List<Row>> queryViewEventInfo(long viewId, long startTime, long endTime) {
        // Sends one history request per resource spec configured in the view. Specs whose response
        // is null or fails isNotEmpty get no entry at all. The others map to the rows of all their
        // results, concatenated in result order.
        Map<String, List<Row>> resSpecIdRowsMap = new HashMap<>();
        EventViewContext viewContext = DataBuffer.getInstance().getEventViewContext(viewId);
        // A missing context or an empty indicator map returns an empty mutable map without any
        // remote call.
        if (Objects.isNull(viewContext) || MapUtils.isEmpty(viewContext.getResSpecIdIndicatorInfoMap())) {
            return resSpecIdRowsMap;
        }
        Map<String, List<IndicatorInfo>> resSpecIdIndiactorInfoMap = viewContext.getResSpecIdIndicatorInfoMap();
        LOGGER.info("[Commoninfo]: queryViewEventInfo resSpecIdIndiactorInfoMap = {}", JsonUtil.toJson(resSpecIdIndiactorInfoMap));
        for (Map.Entry<String, List<IndicatorInfo>> entry : resSpecIdIndiactorInfoMap.entrySet()) {
            String resSpecId = entry.getKey();
            List<IndicatorInfo> indiList = entry.getValue();
            // 请求Kpi数据
            ViewHistoryDataReq req = CalculatorHelper.getViewHistoryDataReq(viewId, resSpecId, indiList,
                startTime, endTime);
            ViewHistoryDataResp rsp = communicateService.queryHistoryData(req);
            if (Objects.isNull(rsp) || !CalculatorCheckHelper.isNotEmpty(rsp)) {
                continue;
            }
            List<ResultExt> resultSet = rsp.getHistoryDataResp().getResultSet();
            List<Row> rowList = new ArrayList<>();
            if (CollectionUtils.isNotEmpty(resultSet)) {
                resultSet.forEach(item -> {
                    rowList.addAll(item.getRows());
                });
            }
            resSpecIdRowsMap.put(resSpecId, rowList);
        }
        return resSpecIdRowsMap;
    }

    /**
     * 查询实时事件拓扑指标数据
     *
     * @param viewId 视图id
     * @param startTime 视图起始时间
     * @param endTime 视图结束时间
     * @return map
     */
    public Map<String, Object> queryTopoAlarmInfo(long viewId, long startTime, long endTime) {
        EventViewContext viewContext = DataBuffer.getInstance().getEventViewContext(viewId);
        // When the view is not cached, this returns an empty row map, so getTopoAlarmMaps
        // processes no rows.
        Map<String, List<Row>> resSpecIdRowsMap = this.queryViewEventInfo(viewId, startTime, endTime);
        return getTopoAlarmMaps(viewContext, resSpecIdRowsMap);
    }

    /**
     * 查询拓扑kpi指标数据
     *
     * @param queryParameter 查询条件
     * @return TopoKPIInfo
     */
    public TopoKPIInfo queryTopoKPI(QueryParameter queryParameter, String resuuid) {
        // Returns null when the view is not cached or the query's resSpecId is not configured for
        // it. Otherwise it sends one history request narrowed to resuuid and returns the raw
        // response together with the spec's indicator list, without checking the response.
        EventViewContext viewContext = DataBuffer.getInstance().getEventViewContext(queryParameter.getViewId());
        if (Objects.isNull(viewContext)) {
            return null;
        }
        Map<String, List<IndicatorInfo>> resSpecIdIndiactorInfoMap = viewContext.getResSpecIdIndicatorInfoMap();
        if (resSpecIdIndiactorInfoMap.containsKey(queryParameter.getResSpecId())) {
            List<IndicatorInfo> indiList = resSpecIdIndiactorInfoMap.get(queryParameter.getResSpecId());
            TopoKPIInfo topoKPIInfo = new TopoKPIInfo();
            // 请求Kpi数据
            ViewHistoryDataReq req = CalculatorHelper.getViewTopKPIReq(queryParameter, resuuid, indiList);
            ViewHistoryDataResp rsp = communicateService.queryHistoryData(req);
            topoKPIInfo.setIndiList(indiList);
            topoKPIInfo.setRsp(rsp);
            return topoKPIInfo;
        }
        return null;
    }

    /**
     * 查询定制展示信息
     *
     * @param userId 用户id
     * @param viewId 视图id
     * @return List
     */
    public List<DashboardIndicatorConfig> getCustomizeInfo(String userId, long viewId) {
        // 从内存中获取当前视图的选中信息
        List<DashboardIndicatorConfig> viewChoiceList = this.getViewChoiceListSelectedInCreating(userId, viewId);
        // 从数据库中获取对应用户视图的选中信息
        List<DashboardIndicatorConfig> saveChoiceList = communicateService.getCustomizeInfo(userId, viewId);
        // 从内存中获取当前视图的全量信息,同时设置选中
        List<DashboardIndicatorConfig> allChoiceList = this.getAllChoiceList(userId, viewId);
        // The returned list is allChoiceList, so any selection state the caller sees comes from
        // setChoiceState working on that list, given the in-memory and saved selections.
        CalculatorPopulateHelper.setChoiceState(viewChoiceList, saveChoiceList, allChoiceList);
        return allChoiceList;
    }

    /**
     * 查询视图的全量指标信息
     *
     * @param userId 用户id
     * @param viewId 视图id
     * @return List
     */
    public List<DashboardIndicatorConfig> getAllChoiceList(String userId, long viewId) {
        // Returns an immutable empty list when no config is found for the view.
        EventViewConfigInfo eventViewConfigInfo = communicateService.getEventViewConfigInfo(viewId);
        if (eventViewConfigInfo == null) {
            return Collections.emptyList();
        }
        List<DashboardIndicatorConfig> choiceList = new ArrayList<>();
        // Domain "ptn" yields configs for specs 5005, 2030 and 2020, in that order; "ip" yields
        // configs for spec 2080. Any other domain type gives an empty list.
        if (eventViewConfigInfo.getDomainType().equals("ptn")) {
            createChoiceList(userId, viewId, 5005, ConstantsHelper.INDI_IDS_ETHPORT, choiceList);
            createChoiceList(userId, viewId, 2030, ConstantsHelper.INDI_IDS_PWTRAIL, choiceList);
            createChoiceList(userId, viewId, 2020, ConstantsHelper.INDI_IDS_L2LINK, choiceList);
        } else if (eventViewConfigInfo.getDomainType().equals("ip")) {
            createChoiceList(userId, viewId, 2080, ConstantsHelper.INDI_IDS_IPINTERFACE, choiceList);
        }
        return choiceList;
    }
    /**
     * 保存位置信息
     *
     * @param locationInfoAPP location信息
     * @return ErrorCodeResp
     */
    public ErrorCodeResp saveLocation(LocationInfoAPP locationInfoAPP, HttpContext httpContext) {
        // Converts the request and saves it remotely first. The cached context is touched only
        // when the returned error code is 0.
        LocationInfo locationInfo = CalculatorPopulateHelper.convert2LocationInfo(locationInfoAPP);
        ErrorCodeResp errorCodeResp = communicateService.saveLocationInfo(locationInfo, httpContext);
        if (errorCodeResp.getErrorCode() == 0l) {
            // A successful save on a view with no cached context returns the response without
            // updating any cache.
            EventViewContext context = DataBuffer.getInstance().getEventViewContext(locationInfo.getViewId());
            if (Objects.isNull(context)) {
                return errorCodeResp;
            }
            // Updates the node position in the cached context, then stores the context back under
            // the same view id.
            context.updateTopoNodePosition(locationInfo);
            DataBuffer.getInstance().setViewCacheByViewID(locationInfo.getViewId(), context);
        }
        return errorCodeResp;
    }

    /**
     * 设置  communicateService
     *
     * @param communicateService the communicateService to set
     */
    public void setCommunicateService(CommunicateService communicateService) {
        // Has to be called before any instance query method.
        this.communicateService = communicateService;
    }
}
