/*
 * Builds history-data query requests and turns the returned rows into topology event data for a
 * monitoring view, marking which link and node indicators reach their configured thresholds. Rows
 * grouped by resource spec go to one of two paths: notProcessAlarm takes the types
 * CalculatorCheckHelper classes as L2 link, PTN Ethernet port or IP interface and fills link
 * ratios and link indicator lists, while processAlarm takes every other type and matches rows
 * against the topology nodes. Both paths read the shared EventViewContext maps and pass their
 * threshold-reaching indicators to generateTopoIndicatorInfo. The resulting per-object maps are
 * later merged by combineTopoIndicatorInfo and counted by generateTopoAlarmList. The remaining
 * helpers flatten indicator events, set dashboard indicator choice states and convert view
 * location models.
 */
package com.misara.app.event.monitor.util;

import com.misara.app.event.monitor.handler.Calculator;
import com.misara.app.event.monitor.model.EventIndicatorInfo;
import com.misara.app.event.monitor.model.EventViewContext;
import com.misara.app.event.monitor.model.LocationInfoAPP;
import com.misara.app.event.monitor.model.NodeLocationInfoAPP;
import com.misara.app.event.monitor.model.QueryParameter;
import com.misara.app.event.monitor.model.TopoAlarmMapParam;
import com.misara.app.event.monitor.model.TopoLinkEventInfo;
import com.misara.app.event.monitor.model.TopoLinkRatioInfo;
import com.misara.app.event.monitor.model.TopoNodeEventInfo;
import com.misara.app.event.monitor.model.TopoObjAlarmInfo;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.cbb.dataquery.history.req.Request;
import com.misara.cbb.dataquery.history.resp.ResultExt;
import com.misara.cbb.dataquery.history.resp.Row;
import com.misara.cbb.dataquery.history.resp.RowExt;
import com.misara.cbb.eventmonitor.model.DashboardIndicatorConfig;
import com.misara.cbb.eventmonitor.model.IndicatorInfo;
import com.misara.cbb.eventmonitor.model.LocationInfo;
import com.misara.cbb.eventmonitor.model.NodeLocationInfo;
import com.misara.cbb.eventmonitor.model.ThresholdInfo;
import com.misara.cbb.eventmonitor.model.ViewHistoryDataResp;
import com.misara.cbb.monitorinstance.model.MonitorInstanceResource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Declared abstract and holds only static members, so it cannot be instantiated directly and is
 * used through its static methods.
 */
public abstract class CalculatorPopulateHelper {

    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(CalculatorPopulateHelper.class);

    /**
     * Flattens each event into a string map with the keys indicatorID, showname, uuid and value,
     * keeping the input order and giving exactly one map per input element; a null list throws
     * NullPointerException at the size call.
     */
    public static List<Map<String, String>> convertToSimpleIndicatorInfo(List<EventIndicatorInfo> indiInfoList) {
        // 指标数据处理
        List<Map<String, String>> topNIndiDataList = new ArrayList<>(indiInfoList.size());
        for (EventIndicatorInfo event : indiInfoList) {
            Map<String, String> indiDataMap = new HashMap<>();
            indiDataMap.put("indicatorID", event.getIndicatorId());
            indiDataMap.put("showname", event.getShowName());
            indiDataMap.put("uuid", event.getUuid());
            indiDataMap.put("value", event.getIndicatorValue());
            topNIndiDataList.add(indiDataMap);
        }
        return topNIndiDataList;
    }

    /**
     * Fills the caller's Request in place. The indicator and property lists are replaced by fresh
     * lists before filling, so anything set earlier is dropped and the caller's indicators list is
     * copied rather than shared. Properties start from Calculator.getProperties(); resSpecId
     * "5005" additionally gets "1010" and "2080" gets "1022", so for "5005" the request carries
     * the base properties plus "1010".
     */
    public static void buildRequest(Request dataReq, String resSpecId, long startTime, long endTime, List<String> indicators) {
        dataReq.setType(resSpecId);
        dataReq.setStartTime(startTime);
        dataReq.setEndTime(endTime);
        // The period is fixed at 60 whatever the requested time range.
        dataReq.setPeriod(60);
        dataReq.setIndicators(new ArrayList<>());
        dataReq.getIndicators().addAll(indicators);
        dataReq.setProperties(new ArrayList<>());
        dataReq.getProperties().addAll(Calculator.getProperties());
        if ("5005".equals(resSpecId)) {
            dataReq.getProperties().add("1010");
        }
        if ("2080".equals(resSpecId)) {
            dataReq.getProperties().add("1022");
        }
    }

    /**
     * Rewrites inventory key "1002" of each row as that value, "@", and the value under devNameId,
     * but only when both are non-empty; for example "port1" with device name "NE-A" becomes
     * "port1@NE-A", while a row lacking either value keeps its name. The whole response is logged
     * as JSON before and after.
     */
    public static void joinNameAndNe(ViewHistoryDataResp resp, String devNameId) {
        LOGGER.warn("before add NE:{}", JsonUtil.toJson(resp));
        // Leaves early on a null response, missing history data or an empty result set, so nothing
        // is logged after the first message in those cases.
        boolean checkRsp = resp == null || resp.getHistoryDataResp() == null
                            || resp.getHistoryDataResp().getResultSet().isEmpty();
        if (checkRsp) {
            return;
        }
        for (ResultExt result : resp.getHistoryDataResp().getResultSet()) {
            if (!result.getRows().isEmpty()) {
                for (RowExt row : result.getRows()) {
                    Map<String, String> invRow = row.getInventory();
                    if (StringUtils.isNotEmpty(invRow.get(devNameId))
                            && StringUtils.isNotEmpty(invRow.get("1002"))) {
                        String newName = invRow.get("1002") + "@" + invRow.get(devNameId);
                        row.addInventory("1002", newName);
                    }
                }
            }
        }
        LOGGER.warn("after add NE:{}", JsonUtil.toJson(resp));
    }

    /**
     * For link-like resource specs, compares every row's resource uuid with every topology link
     * key, a rows-by-links scan. For PTN Ethernet port and IP interface specs, a "PWTRAILLINK"
     * link is compared through the Ethernet port mapped to it, falling back to the link's own key
     * when no port is mapped. For each match the link gets a bandwidth ratio, its
     * threshold-reaching indicators and the uuid that matched, all keyed by link id. Other specs
     * return three empty maps.
     */
    public static TopoAlarmMapParam notProcessAlarm(Map.Entry<String, List<Row>> rowEntry, EventViewContext viewContext) {
        String resSpecId = rowEntry.getKey();
        List<Row> rowList = rowEntry.getValue();
        Map<String, TopoLinkEventInfo> linkMap = viewContext.getUuidTopoLinkMap(); // 链路对象集合
        // One ratio per link id; if several rows match the same link, the last match replaces the
        // earlier ratio because put overwrites.
        Map<String, TopoLinkRatioInfo> ratioMap = new HashMap<>();
        Map<String, List<Map<String, String>>> linkEventIndicatorInfoMap = new HashMap<>();
        Map<String, String> ptnEthPortLinkidUuidMap = new HashMap<>();
        // 只处理L2链路、PTN以太端口和IP接口资源
        if (CalculatorCheckHelper.isL2linkOrPtnEthPortOrIpInterface(resSpecId)) {
           // 获取所有链路比值
           for (Row row : rowList) {
              // The row's resource uuid as returned by Calculator.getResUuid; it must be non-null
              // because equals is called on it below.
              String linkResUuid = Calculator.getResUuid(row);
              for (Map.Entry<String, TopoLinkEventInfo> linkEntry : linkMap.entrySet()) {
                  // Local copy of the key that may be swapped for a port uuid below; the link map
                  // itself is not changed.
                  String linkUuid = linkEntry.getKey();
                  TopoLinkEventInfo link = linkEntry.getValue();
                  if (CalculatorCheckHelper.isPtnEthPort(resSpecId)
                          || CalculatorCheckHelper.isIpInterface(resSpecId)) {
                      // 获取PTN链路对应的端口uuid
                      if ("PWTRAILLINK".equals(link.getLinkType())) {
                          MonitorInstanceResource ptnEthPort =
                                  viewContext.getPwTrailUuidEthPortMap().get(linkUuid);
                          if (ptnEthPort != null) {
                              linkUuid = ptnEthPort.getUuid();
                          }
                      }
                  }
                  // A match means the row describes this link, either directly or through its
                  // mapped Ethernet port.
                  if (linkResUuid.equals(linkUuid)) {
                      TopoLinkRatioInfo topoLinkRatio = new TopoLinkRatioInfo();
                      generateBandwidthUtilization(viewContext, resSpecId, row, topoLinkRatio);
                      ratioMap.put(link.getId(), topoLinkRatio);
                      // 获取链路对应的超门限告警指标
                      List<EventIndicatorInfo> eventList = convertToEventIndicatorInfo(row, viewContext, resSpecId);
                      // Indicators are appended under the link id, so several matching rows
                      // accumulate in one list.
                      generateTopoIndicatorInfo(link.getId(), eventList, linkEventIndicatorInfoMap);

                      // Records the uuid that actually matched, either the mapped port uuid or the
                      // link key, so combineTopoIndicatorInfo can re-key link events by it.
                      ptnEthPortLinkidUuidMap.put(link.getId(), linkUuid);
                  }
              }
           }
        }
        return new TopoAlarmMapParam(ratioMap, linkEventIndicatorInfoMap, ptnEthPortLinkidUuidMap);
    }

    /**
     * Calls clearTopoInfo on every node in the context first, even when the spec is skipped, so
     * each call wipes earlier node state. For PW trail specs a node matches when its product type
     * starts with "PWTRAIL" and its key equals the row uuid; for other specs it matches when the
     * node's resource list in neUuidResUuidMap contains the row uuid. Threshold-reaching
     * indicators are collected under the node id, and link-like specs return an empty map.
     */
    public static Map<String, List<Map<String, String>>> processAlarm(Map.Entry<String, List<Row>> rowEntry,
                                                                      EventViewContext viewContext) {
        String resSpecId = rowEntry.getKey();
        List<Row> rowList = rowEntry.getValue();
        Map<String, TopoNodeEventInfo> nodeMap = viewContext.getUuidTopoNodeMap(); // 网元对象(普通资源和网络业务)集合
        Map<String, List<Map<String, String>>> nodeEventIndicatorInfoMap = new HashMap<>();
        Map<String, List<String>> neUuidResUuidMap = viewContext.getNeUuidResUuidMap();
        /* 清除网元对象上历史的指标信息 */
        nodeMap.values().forEach(TopoNodeEventInfo::clearTopoInfo);

        // L2链路、PTN以太端口和IP接口资源不在此处理
        if (!CalculatorCheckHelper.isL2linkOrPtnEthPortOrIpInterface(resSpecId)) {
            /* 遍历指标涉及的资源，获取资源对应的网元/PWTRAIL指标属性值和阈值，根据网元/PWTRAIL来保存超门限事件 */
            for (Row row : rowList) {
                // 网元/PWTRAIL资源的实例ID
                String resUuid = Calculator.getResUuid(row);
                /* 判断是否有网络业务图上的对应的对象，没有的不处理 */
                for (Map.Entry<String, TopoNodeEventInfo> nodeEntry : nodeMap.entrySet()) {
                    // The spec test depends only on resSpecId, so every node of a given call takes
                    // the same branch.
                    if (CalculatorCheckHelper.isPwTrail(resSpecId)) {
                        String pwTrailUuid = nodeEntry.getKey();
                        TopoNodeEventInfo neNode = nodeEntry.getValue();
                        String productType = neNode.getProductType();
                        // A null product type never matches, which avoids calling startsWith on
                        // null.
                        if (productType != null
                                    && productType.startsWith("PWTRAIL")
                                    && resUuid.equals(pwTrailUuid)) {
                            // 获取所有PWTRAIL对应相关告警指标
                            List<EventIndicatorInfo> eventList = convertToEventIndicatorInfo(row, viewContext, resSpecId);
                            generateTopoIndicatorInfo(neNode.getId(), eventList, nodeEventIndicatorInfoMap);
                        }
                    } else {
                        String neUuid = nodeEntry.getKey();
                        TopoNodeEventInfo neNode = nodeEntry.getValue();
                        // Precondition: every node key has a list in neUuidResUuidMap; a missing
                        // entry makes the contains call below throw NullPointerException.
                        List<String> resUuidList = neUuidResUuidMap.get(neUuid);
                        if (resUuidList.contains(resUuid)) {
                            // 获取所有网元对应相关告警指标
                            List<EventIndicatorInfo> eventList = convertToEventIndicatorInfo(row, viewContext, resSpecId);
                            generateTopoIndicatorInfo(neNode.getId(), eventList, nodeEventIndicatorInfoMap);
                        }
                    }
                }
            }
        }
        return nodeEventIndicatorInfoMap;
    }

    /**
     * For each indicator value in the row, finds the indicator configs of this spec whose id, as a
     * string, equals the data key, parses the threshold and lets ratioColoring set the link's in
     * or out ratio. Data keys with no matching config are ignored. The spec must have a list in
     * getResSpecIdIndicatorInfoMap, otherwise the loop throws NullPointerException.
     */
    private static void generateBandwidthUtilization(EventViewContext viewContext, String resSpecId, Row row,
                                                     TopoLinkRatioInfo ratio) {
        Map<String, Double> dataMap = row.getData();
        for (Map.Entry<String, Double> entry : dataMap.entrySet()) {
            String indicatorId = entry.getKey();
            Double indicatorValue = entry.getValue();
            Map<String, List<IndicatorInfo>> resSpecIdIndiactorInfoMap = viewContext.getResSpecIdIndicatorInfoMap();
            List<IndicatorInfo> indiList = resSpecIdIndiactorInfoMap.get(resSpecId);
            for (IndicatorInfo indiInfo : indiList) {
                if (indicatorId.equals(String.valueOf(indiInfo.getIndiId()))) {
                    ThresholdInfo threshold = indiInfo.getThresholdInfo();
                    String thresholdValueStr = threshold.getThresholdValue();
                    Double thresholdValue = null;
                    // A null or blank threshold string becomes null, which ratioColoring treats as
                    // not reached; a non-numeric string throws NumberFormatException from
                    // Double.valueOf.
                    if (thresholdValueStr != null && !"".equals(thresholdValueStr.trim())) {
                        thresholdValue = Double.valueOf(thresholdValueStr);
                    }
                    ratioColoring(ratio, resSpecId, indicatorId, indicatorValue, thresholdValue);
                }
            }
        }
    }

    /**
     * The threshold counts as reached only when both values are non-null and the value is at least
     * the threshold, so 80.0 against 80 is reached and 79.9 is not. Indicators
     * CalculatorCheckHelper treats as inbound set the from-ratio fields, outbound ones set the
     * to-ratio fields, and any other indicator leaves the ratio untouched. The value is stored
     * either way; only visibility and colour depend on the threshold. When several indicators fall
     * in the same direction, the last one processed wins.
     */
    private static void ratioColoring(TopoLinkRatioInfo ratio, String resSpecId, String indicatorId,
                                      Double indicatorValue, Double thresholdValue) {
        boolean largeThanThreshold = thresholdValue != null
                && null != indicatorValue
                && indicatorValue.compareTo(thresholdValue) >= 0;

        if (CalculatorCheckHelper.isInNeedColoring(resSpecId, indicatorId)) {
            if (largeThanThreshold) {
                ratio.setFromRatioVisible(true);
                ratio.setFromRatio(indicatorValue);
                ratio.setFromRatioColor("#f21414");
            } else {
                ratio.setFromRatioVisible(false);
                ratio.setFromRatio(indicatorValue);
                ratio.setFromRatioColor("#1fbe5c");
            }
        } else if (CalculatorCheckHelper.isOutNeedColoring(resSpecId, indicatorId)) {
            if (largeThanThreshold) {
                ratio.setToRatioVisible(true);
                ratio.setToRatio(indicatorValue);
                ratio.setToRatioColor("#f21414");
            } else {
                ratio.setToRatioVisible(false);
                ratio.setToRatio(indicatorValue);
                ratio.setToRatioColor("#1fbe5c");
            }
        }
    }

    /**
     * Makes one event for every row of every result with non-null rows, with no threshold check.
     * The value is the row's data for the queried indicator as a string, for example 12.5 becomes
     * "12.5", or "" when the data map is null or empty or lacks that indicator. Name and uuid come
     * from inventory keys "1002" and "1004", and a null result list yields an empty list.
     */
    public static List<EventIndicatorInfo> convertToEventIndicatorInfo(List<ResultExt> resultList, QueryParameter queryParams) {
        List<EventIndicatorInfo> indiInfoList = new ArrayList<>();
        if (resultList == null) {
            return indiInfoList;
        }
        for (ResultExt result : resultList) {
            if (result.getRows() != null) {
                for (Row row : result.getRows()) {
                    Map<String, String> invMap = row.getInventory();
                    Map<String, Double> dataMap = row.getData();
                    String showName = invMap.get("1002");
                    String uuid = invMap.get("1004");
                    String indiValue = "";
                    if (dataMap != null && !dataMap.isEmpty() && dataMap.get(queryParams.getIndicatorId()) != null) {
                        indiValue = dataMap.get(queryParams.getIndicatorId()).toString();
                    }
                    EventIndicatorInfo event = new EventIndicatorInfo();
                    event.setResSpecId(queryParams.getResSpecId());
                    event.setIndicatorId(queryParams.getIndicatorId());
                    event.setShowName(showName);
                    event.setUuid(uuid);
                    event.setIndicatorValue(indiValue);
                    indiInfoList.add(event);
                }
            }
        }
        return indiInfoList;
    }

    /**
     * Unlike the public overload, keeps only indicators whose value reaches their configured
     * threshold and attaches the ThresholdInfo to each event. One row can yield several events,
     * one per matching config, and data keys without a config in this spec's list are skipped.
     */
    private static List<EventIndicatorInfo> convertToEventIndicatorInfo(Row row, EventViewContext viewContext,
                                                                        String resSpecId) {
        List<EventIndicatorInfo> eventList = new ArrayList<>();
        Map<String, String> invMap = row.getInventory();
        Map<String, Double> dataMap = row.getData();
        String showName = invMap.get("1002");
        String uuid = invMap.get("1004");
        Map<String, List<IndicatorInfo>> resSpecIdIndiactorInfoMap = viewContext.getResSpecIdIndicatorInfoMap();
        List<IndicatorInfo> indiList = resSpecIdIndiactorInfoMap.get(resSpecId);
        for (Map.Entry<String, Double> entry : dataMap.entrySet()) {
            String indicatorId = entry.getKey();
            Double indicatorValue = entry.getValue();
            for (IndicatorInfo indiInfo : indiList) {
                if (indicatorId.equals(String.valueOf(indiInfo.getIndiId()))) {
                    ThresholdInfo threshold = indiInfo.getThresholdInfo();
                    String thresholdValueStr = threshold.getThresholdValue();
                    Double thresholdValue = null;
                    if (thresholdValueStr != null && !"".equals(thresholdValueStr.trim())) {
                        thresholdValue = Double.valueOf(thresholdValueStr);
                    }
                    // Same threshold rule as ratioColoring: both values present and the value at
                    // least the threshold.
                    boolean largeThanThreshold = thresholdValue != null
                            && null != indicatorValue
                            && indicatorValue.compareTo(thresholdValue) >= 0;
                    if (largeThanThreshold) {
                        EventIndicatorInfo event = new EventIndicatorInfo();
                        event.setResSpecId(resSpecId);
                        event.setIndicatorId(indicatorId);
                        event.setShowName(showName);
                        event.setUuid(uuid);
                        event.setIndicatorValue(indicatorValue.toString());
                        event.setThresholdInfo(threshold);
                        eventList.add(event);
                    }
                }
            }
        }
        return eventList;
    }

    /**
     * Does nothing for a null or empty list, so an id only appears in the map once it has at least
     * one threshold-reaching indicator; generateTopoAlarmList relies on this because it counts
     * list sizes. Each event becomes a map with the keys indicatorID, value, throldValue and
     * resSpecId. Events must carry ThresholdInfo, which the private converter always sets.
     */
    private static void generateTopoIndicatorInfo(String id, List<EventIndicatorInfo> eventList,
                                                  Map<String, List<Map<String, String>>> eventMap) {
        if (CollectionUtils.isEmpty(eventList)) {
            return;
        }
        List<Map<String, String>> simpleEventList = new ArrayList<>(eventList.size());
        for (EventIndicatorInfo event : eventList) {
            Map<String, String> simpleEventIndicatorInfo = new HashMap<>();
            simpleEventIndicatorInfo.put("indicatorID", event.getIndicatorId());
            simpleEventIndicatorInfo.put("value", event.getIndicatorValue());
            simpleEventIndicatorInfo.put("throldValue", event.getThresholdInfo().getThresholdValue());
            simpleEventIndicatorInfo.put("resSpecId", event.getResSpecId());
            simpleEventList.add(simpleEventIndicatorInfo);
        }
        // Appends to an existing list for this id instead of replacing it, which lets several rows
        // add to the same node or link; the lists stored here are ArrayLists and so accept addAll.
        if (null != eventMap.get(id)) {
            eventMap.get(id).addAll(simpleEventList);
        } else {
            eventMap.put(id, simpleEventList);
        }
    }

    /**
     * Adds one alarm entry per node id and then one per link id, with the count equal to that
     * object's number of indicator maps; for example a node with three threshold-reaching
     * indicators gets a count of 3. The caller's list is appended to and never cleared, and a null
     * argument leaves it unchanged.
     */
    public static void generateTopoAlarmList(Map<String, List<Map<String, String>>> nodeEventIndicatorInfoMap,
                                             Map<String, List<Map<String, String>>> linkEventIndicatorInfoMap,
                                             List<TopoObjAlarmInfo> alarmList) {
        if ((null == nodeEventIndicatorInfoMap)
                || (null == linkEventIndicatorInfoMap)
                || null == alarmList) {
            return;
        }

        for (Map.Entry<String, List<Map<String, String>>> nodeEntry
                : nodeEventIndicatorInfoMap.entrySet()) {
            TopoObjAlarmInfo alarmInfo = new TopoObjAlarmInfo();
            String id = nodeEntry.getKey();
            alarmInfo.setAlarmCount4Node(id, nodeEntry.getValue().size());
            alarmList.add(alarmInfo);
        }

        for (Map.Entry<String, List<Map<String, String>>> linkEntry
                : linkEventIndicatorInfoMap.entrySet()) {
            TopoObjAlarmInfo alarmInfo = new TopoObjAlarmInfo();
            String id = linkEntry.getKey();
            alarmInfo.setAlarmCount4Link(id, linkEntry.getValue().size());
            alarmList.add(alarmInfo);
        }
    }

    /**
     * Re-keys each link's event list by the uuid recorded in ptnEthPortLinkidUuidMap, or keeps the
     * link id when none is recorded; for example link "L1" matched through port "P9" is stored
     * under "P9". Nodes are copied into eventMap first and links second, so a link key equal to a
     * node key overwrites the node's list. The lists are put by reference, not copied.
     * ptnEthPortLinkidUuidMap is not null-checked and must be non-null whenever linkEventMap has
     * entries.
     */
    public static void combineTopoIndicatorInfo(Map<String, List<Map<String, String>>> nodeEventMap,
                                                Map<String, List<Map<String, String>>> linkEventMap,
                                                Map<String, List<Map<String, String>>> eventMap,
                                                Map<String, String> ptnEthPortLinkidUuidMap) {
        if ((null == nodeEventMap) || (null == linkEventMap) || (null == eventMap)) {
            return;
        }
        Map<String, List<Map<String, String>>> linkUuidEventMap = new HashMap<>();
        for (Map.Entry<String, List<Map<String, String>>> linkEntry : linkEventMap.entrySet()) {
            String id = linkEntry.getKey();
            String uuid = ptnEthPortLinkidUuidMap.get(id);
            if (null != uuid) {
                linkUuidEventMap.put(uuid, linkEntry.getValue());
                LOGGER.warn("[Commoninfo]:combinTopoIndicatorInfo uuid = {}", uuid);
            } else {
                linkUuidEventMap.put(id, linkEntry.getValue());
            }
        }
        eventMap.putAll(nodeEventMap);
        eventMap.putAll(linkUuidEventMap);
    }

    /**
     * Order matters: grayChoice first marks every choice missing from the view list with 2, and
     * then matching saved choices copy their selected state over, which can replace that 2. With
     * an empty or null saved list only the graying is applied. Matching uses resource spec and
     * indicator id together.
     */
    public static void setChoiceState(List<DashboardIndicatorConfig> viewChoiceList,
                                      List<DashboardIndicatorConfig> saveChoiceList,
                                      List<DashboardIndicatorConfig> allChoiceList) {

        grayChoice(viewChoiceList, allChoiceList);
        if (CollectionUtils.isEmpty(saveChoiceList)) {
            return;
        }

        for (DashboardIndicatorConfig allChoice : allChoiceList) {
            for (DashboardIndicatorConfig choice : saveChoiceList) {
                if (allChoice.getResSpecId() == choice.getResSpecId()
                        && allChoice.getIndicatorId() == choice.getIndicatorId()) {
                    allChoice.setSelected(choice.getSelected());
                }
            }
        }
    }

    /**
     * Marks with 2 only the choices in allChoiceList that have no entry with the same spec and
     * indicator id in viewChoiceList; choices that are found keep their current selected value.
     */
    private static void grayChoice(List<DashboardIndicatorConfig> viewChoiceList,
                                   List<DashboardIndicatorConfig> allChoiceList) {
        for (DashboardIndicatorConfig allChoice : allChoiceList) {
            boolean find = false;
            for (DashboardIndicatorConfig choice : viewChoiceList) {
                if (allChoice.getResSpecId() == choice.getResSpecId()
                        && allChoice.getIndicatorId() == choice.getIndicatorId()) {
                    find = true;
                    break;
                }
            }
            if (!find) {
                allChoice.setSelected(2);
            }
        }
    }

    /**
     * Copies the view id and name, then maps each group and network element to a NodeLocationInfo
     * carrying its id as uuid and its x and y coordinates. Groups are converted whenever the list
     * is non-null, so an empty list gives an empty result list, while network elements are
     * converted only when non-empty and otherwise stay unset. A null input returns null.
     */
    public static LocationInfo convert2LocationInfo(LocationInfoAPP locationInfoAPP) {
        if (locationInfoAPP != null) {
            LocationInfo locationInfo = new LocationInfo();
            locationInfo.setViewId(locationInfoAPP.getId());
            locationInfo.setViewName(locationInfoAPP.getName());
            if (locationInfoAPP.getGroups() != null) {
                List<NodeLocationInfo> groups = new ArrayList<>(locationInfoAPP.getGroups().size());
                for (NodeLocationInfoAPP nodeLocationInfoAPP : locationInfoAPP.getGroups()) {
                    NodeLocationInfo nodeLocationInfo = new NodeLocationInfo();
                    nodeLocationInfo.setUuid(nodeLocationInfoAPP.getId());
                    nodeLocationInfo.setxAxis(nodeLocationInfoAPP.getX());
                    nodeLocationInfo.setyAxis(nodeLocationInfoAPP.getY());
                    groups.add(nodeLocationInfo);
                }
                locationInfo.setGroups(groups);
            }
            if (CollectionUtils.isNotEmpty(locationInfoAPP.getNetworkElements())) {
                List<NodeLocationInfo> networkElements = new ArrayList<>(locationInfoAPP.getNetworkElements().size());
                for (NodeLocationInfoAPP nodeLocationInfoAPP : locationInfoAPP.getNetworkElements()) {
                    NodeLocationInfo nodeLocationInfo = new NodeLocationInfo();
                    nodeLocationInfo.setUuid(nodeLocationInfoAPP.getId());
                    nodeLocationInfo.setxAxis(nodeLocationInfoAPP.getX());
                    nodeLocationInfo.setyAxis(nodeLocationInfoAPP.getY());
                    networkElements.add(nodeLocationInfo);
                }
                locationInfo.setNetworkElements(networkElements);
            }
            return locationInfo;
        }
        return null;
    }
}
