/*
 * Turns history query results into over-threshold events for views, stores them and then updates
 * alarms. processDQResp walks each node, then each resource spec, result, row and view the row's
 * resource maps to. For every view whose lifecycle covers the row's collection time, computeEvent
 * compares each indicator value with its threshold. Events are grouped by resource spec id, stored
 * in a single call, then passed spec by spec to the alarm update. The four maps read by every step
 * are shared state set through the constructor or setters, and must be in place before
 * processDQResp runs.
 */
package com.misara.srv.event.monitor.manager;

import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.cbb.dataquery.history.resp.ResultExt;
import com.misara.cbb.dataquery.history.resp.RowExt;
import com.misara.cbb.eventmonitor.common.EnumThresholdLevel;
import com.misara.cbb.eventmonitor.model.IndicatorInfo;
import com.misara.srv.event.monitor.model.ViewEventModel;
import com.misara.srv.event.monitor.storagemgr.inf.EventMonitorDBUpdater;
import com.misara.srv.event.monitor.util.SpringUtil;
import com.misara.srv.event.monitor.util.Tuple;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Calculates the events from the History Data Response provided by the Data Query
 * independently for each ResSpecID.
 */
public class HistoryDataRespHandler {

    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(HistoryDataRespHandler.class);
    /**
     * Resolved once, when the handler is constructed, not on each processing call.
     */
    private EventMonitorDBUpdater eventMonitorDBUpdater = SpringUtil.getBean(EventMonitorDBUpdater.class);
    private final SpecDataManager specDataManager = new SpecDataManager();
    /**
     * Node id, then resource spec id, to the query results for that spec.
     */
    private Map<String, Map<Integer, List<ResultExt>>> mapDQResp = null;
    /**
     * View id, then resource spec id, to the indicators whose thresholds are checked for that
     * view.
     */
    private Map<Long, Map<Integer, List<IndicatorInfo>>> mapViewIndiInfo = null;
    /**
     * View id to a pair whose s is the start time and t the end time, both inclusive, as used in
     * validateViewLifeCycle.
     */
    private Map<Long, Tuple<Long, Long>> viewLifecycle = null;
    /**
     * Node id, then resource id, to the ids of the views that resource belongs to.
     */
    private Map<String, Map<Long, List<Long>>> mapNodeResIdToViewList = null;

    /**
     * The maps are kept as given, so later changes made through these references are seen by the
     * next processing run.
     */
    public HistoryDataRespHandler(Map<String, Map<Integer, List<ResultExt>>> inMapDQResp,
                                  Map<Long, Map<Integer, List<IndicatorInfo>>> inMapViewIndiInfo,
                                  Map<Long, Tuple<Long, Long>> inViewLifecycle,
                                  Map<String, Map<Long, List<Long>>> inMapNodeResIdToViewList) {
        this.mapDQResp = inMapDQResp;
        this.mapViewIndiInfo = inMapViewIndiInfo;
        this.viewLifecycle = inViewLifecycle;
        this.mapNodeResIdToViewList = inMapNodeResIdToViewList;
    }


    /**
     * jobResIds is only handed unchanged to each alarm update.
     */
    public void processDQResp(String jobResIds) {
        LOGGER.warn("start to processing the Data Query response to compute the Events");

        // If any of the four maps is null, nothing is stored and no alarm is updated.
        if (!isParamValid(mapDQResp, mapViewIndiInfo, viewLifecycle, mapNodeResIdToViewList)) {
            // Any of the params may be null here, so log the sizes null-safely
            LOGGER.warn("size of params:mapDQResp:{},MapViewIndiInfo:{},viewLifecycle: {}, mapNodeResIdToViewList: {}",
                    null == mapDQResp ? null : mapDQResp.size(),
                    null == mapViewIndiInfo ? null : mapViewIndiInfo.size(),
                    null == viewLifecycle ? null : viewLifecycle.size(),
                    null == mapNodeResIdToViewList ? null : mapNodeResIdToViewList.size());
            return;
        }

        // Collects events across all nodes; a spec id that appears under two nodes ends up with
        // one merged list.
        Map<Integer, List<ViewEventModel>> lstEventInfoMap = new HashMap<>();

        for (Map.Entry<String, Map<Integer, List<ResultExt>>> nodeEntry : mapDQResp.entrySet()) {
            String strNodeID = nodeEntry.getKey();
            Map<Integer, List<ResultExt>> mapResSpecResult = nodeEntry.getValue();
            Map<Long, List<Long>> mapResToViewID = mapNodeResIdToViewList.get(strNodeID);

            // A node is skipped when its results or its resource-to-view map is missing; the other
            // nodes still run.
            if (null == mapResSpecResult || null == mapResToViewID) {
                LOGGER.warn("The node data is present but node info not present for resource, continuing the loop {}", strNodeID);
                continue;
            }

            processNodeLevelData(mapResSpecResult, mapResToViewID, lstEventInfoMap);
        }

        LOGGER.warn("Inserting Event Info to DB, Event List size {}", lstEventInfoMap.size());
        // All events are stored in one call before any alarm update, and the call is made even
        // when the map is empty.
        eventMonitorDBUpdater.storeEventInfo(lstEventInfoMap);

        // HashMap order, so the order in which specs get their alarm update is not fixed.
        for (Map.Entry<Integer, List<ViewEventModel>> entry : lstEventInfoMap.entrySet()) {
            LOGGER.info("Start to update alarm info for res {}", entry.getKey());
            specDataManager.updateAlarm(entry.getValue(),entry.getKey(), jobResIds);
        }
    }

    private void processNodeLevelData(Map<Integer, List<ResultExt>> mapResSpecResult, Map<Long, List<Long>> mapResToViewID,
                                      Map<Integer, List<ViewEventModel>> lstEventInfoMap) {
        for (Map.Entry<Integer, List<ResultExt>> resSpecEntry : mapResSpecResult.entrySet()) {
            LOGGER.info("[OverLimitThread]:resSpecEntry.key:{},resSpecEntry.val:{}",
                    resSpecEntry.getKey(), JsonUtil.toJson(resSpecEntry.getValue()));
            List<ViewEventModel> lstEventInfo = new ArrayList<>();
            processResSpecData(resSpecEntry, mapResToViewID, lstEventInfo);
            // computeIfAbsent creates the key even when lstEventInfo is empty, so every spec that
            // was processed gets an alarm update, possibly with an empty list.
            lstEventInfoMap.computeIfAbsent(resSpecEntry.getKey(), k -> new ArrayList<>()).addAll(lstEventInfo);
        }
    }

    private void processResSpecData(Map.Entry<Integer, List<ResultExt>> resSpecEntry,
                                    Map<Long, List<Long>> mapResToViewID,
                                    List<ViewEventModel> lstEventInfo) {
        Integer resSpecId = resSpecEntry.getKey();
        List<ResultExt> lstData = resSpecEntry.getValue();
        LOGGER.info("[OverLimitThread]:processResSpecData begin!resSpecId:{},ResultExtList:{}",
                resSpecId, JsonUtil.toJson(lstData));

        // A null spec id or result list skips the spec, but the end message is still logged.
        if (isParamValid(resSpecId, lstData)) {
            for (ResultExt result : lstData) {
                Long lDatacollectTime = result.getTime();
                List<RowExt> lstDataRow = result.getRows();
                for (RowExt dataRow : lstDataRow) {
                    // A non-numeric resource id throws here, outside the try below, so the
                    // exception leaves processDQResp before anything is stored.
                    Long lResID = Long.parseLong(dataRow.getResId());
                    Map<String, Double> mapData = dataRow.getData();
                    List<Long> lstViewID = mapResToViewID.get(lResID);
                    for (Long lViewID : lstViewID) {
                        // Check view's lifecycle period and time
                        if (validateViewLifeCycle(lViewID, lDatacollectTime)) {
                            try {
                                LOGGER.info("[OverLimitThread]:before compute event lstEventInfo:{}",
                                        JsonUtil.toJson(lstEventInfo));
                                // computeEvent builds its own list, so if it throws partway, none
                                // of that view's events for this row are added.
                                List<ViewEventModel> eventModelList = computeEvent(lViewID, resSpecId, lResID,
                                        lDatacollectTime, mapData);
                                lstEventInfo.addAll(eventModelList);
                                LOGGER.info("[OverLimitThread]:after compute event lstEventInfo:{}",
                                        JsonUtil.toJson(lstEventInfo));
                            } catch (UnsupportedOperationException | ClassCastException | IllegalArgumentException exp) {
                                LOGGER.error("[ServiceException]: Exceptiopn occured in method processResSpecData {}",
                                        exp.getMessage());
                            }
                        } else {
                            LOGGER.warn("[OverLimitThread]:check view lifecycle failed:{},cant computeEvent", lstViewID);
                        }
                    }
                }
            }
        }
        LOGGER.warn("[OverLimitThread]:processResSpecData end!");
    }

    /**
     * Verify the View life cycle and see if the data collected time is between the view start date and end date
     *
     * @param lViewID
     * @param lDatacollectTime
     * @return true if valid or false
     */
    private boolean validateViewLifeCycle(Long lViewID, Long lDatacollectTime) {
        // Stays false when the view has no lifecycle entry, so that view is skipped for this row.
        boolean bIsTimeValid = false;
        // Get the View StartTime and EndTime for this view
        Tuple<Long, Long> viewLifeTime = viewLifecycle.get(lViewID);
        if (null != viewLifeTime) {
            // Both bounds are inclusive: with start 1000 and end 2000, a time of 2000 passes and
            // 2001 fails.
            if (lDatacollectTime >= viewLifeTime.s && lDatacollectTime <= viewLifeTime.t) {
                bIsTimeValid = true;
            }

            LOGGER.warn("[OverLimitThread]:ViewID {},DataCollectTime {},View StartTime {},View EndTime {},bIsTimeValid:{}",
                    lViewID, lDatacollectTime, viewLifeTime.s, viewLifeTime.t, bIsTimeValid);

        } else {
            LOGGER.warn("[OverLimitThread]: cant get from viewLifecycle:{},bIsTimeValid:{}", lViewID, bIsTimeValid);
        }
        return bIsTimeValid;
    }

    /**
     * Returns a new list that is empty when the view, the spec or any breach is missing.
     */
    private List<ViewEventModel> computeEvent(Long lViewID, Integer resSpecId, Long lResID,
                                              Long lDatacollectTime, Map<String, Double> mapData) {
        List<ViewEventModel> lstEventInfo = new ArrayList<>();
        Map<Integer, List<IndicatorInfo>> viewAndIndiMap = mapViewIndiInfo.get(lViewID);
        LOGGER.info("[OverLimitThread]:compute event,viewAndIndiMap:{}", JsonUtil.toJson(viewAndIndiMap));
        if (null != viewAndIndiMap) {
            List<IndicatorInfo> lstIndi = viewAndIndiMap.get(resSpecId);
            // A view without indicators for this spec yields no events rather than an error.
            if (null == lstIndi) {
                LOGGER.warn("[OverLimitThread]:no indicator info for viewid:{},resSpecId:{}", lViewID, resSpecId);
                return lstEventInfo;
            }
            for (IndicatorInfo indi : lstIndi) {
                // Indicators with a null or empty threshold string are never compared.
                if (null != indi.getThresholdInfo().getThresholdValue() && !indi.getThresholdInfo().getThresholdValue().isEmpty()) {
                    // Row data is keyed by the indicator id as a decimal string, so indicator 12
                    // is read from key "12".
                    Double dValue = mapData.get(Integer.toString(indi.getIndiId()));
                    // The comparison is greater-or-equal: with threshold "80", a value of 80.0
                    // raises an event and 79.9 does not. A missing value never raises one.
                    if (null != dValue && dValue >= Double.parseDouble(indi.getThresholdInfo().getThresholdValue())) {
                        ViewEventModel event = new ViewEventModel();
                        event.setIndiId(indi.getIndiId());
                        event.setIndiValue(Double.toString(dValue));
                        // Every event produced here gets the BAD level, whatever the size of the
                        // breach.
                        event.setThresholdLevel(EnumThresholdLevel.BAD.getiValue());
                        event.setThresholdValue(indi.getThresholdInfo().getThresholdValue());
                        event.setTime(lDatacollectTime);
                        // The resource id is used as the event's unique id.
                        event.setUniqueId(lResID);
                        event.setViewId(lViewID);
                        lstEventInfo.add(event);
                        LOGGER.info("[OverLimitThread]:add to lstEventInfo for insert db:{}", JsonUtil.toJson(event));
                    } else {
                        LOGGER.warn("[OverLimitThread]:indi:{} value is null or indiValue:{}<indiThreshold:{}!",
                                indi.getIndiId(), dValue, indi.getThresholdInfo().getThresholdValue());
                    }
                } else {
                    LOGGER.warn("[OverLimitThread]:indi threshold value is empty,continue to next!");
                }
            }

        } else {
            LOGGER.warn("[OverLimitThread]:no data in mapViewIndiInfo for viewid:{}", lViewID);
        }
        return lstEventInfo;
    }

    /**
     * Returns false at the first null argument and true when none are null, including when it is
     * called with no arguments.
     */
    private boolean isParamValid(Object... objects) {
        for (Object obj : objects) {
            if (null == obj) {
                LOGGER.warn("param is null");
                return false;
            }
        }
        return true;
    }

    public Map<String, Map<Integer, List<ResultExt>>> getMapDQResp() {
        return mapDQResp;
    }

    /**
     * Setters do not check for null; a null map is caught only when processDQResp runs next.
     */
    public void setMapDQResp(Map<String, Map<Integer, List<ResultExt>>> mapDQResp) {
        this.mapDQResp = mapDQResp;
    }

    public Map<Long, Map<Integer, List<IndicatorInfo>>> getMapViewIndiInfo() {
        return mapViewIndiInfo;
    }

    public void setMapViewIndiInfo(Map<Long, Map<Integer, List<IndicatorInfo>>> mapViewIndiInfo) {
        this.mapViewIndiInfo = mapViewIndiInfo;
    }

    public Map<Long, Tuple<Long, Long>> getViewLifecycle() {
        return viewLifecycle;
    }

    public void setViewLifecycle(Map<Long, Tuple<Long, Long>> viewLifecycle) {
        this.viewLifecycle = viewLifecycle;
    }

    public Map<String, Map<Long, List<Long>>> getMapNodeResIdToViewList() {
        return mapNodeResIdToViewList;
    }

    public void setMapNodeResIdToViewList(Map<String, Map<Long, List<Long>>> mapNodeResIdToViewList) {
        this.mapNodeResIdToViewList = mapNodeResIdToViewList;
    }

}
