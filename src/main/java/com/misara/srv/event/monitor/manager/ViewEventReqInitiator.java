/*
 * Builds the history data-query requests for all running event views for one time window and hands
 * them to the event processing thread pool. computeEvents waits once for the database connection
 * and clears the state left by the previous run. For each running view it gathers the selected
 * indicators, resource IDs, resource-to-view links, view start and end times, and one template
 * request per node and resource type. fillResourceAndIndiInRequest then turns each template into
 * requests that each carry up to 1000 resource IDs. The instance maps are filled in that order,
 * and the same instances are passed to the pool and then cleared at the start of the next
 * computeEvents call.
 */
package com.misara.srv.event.monitor.manager;

import com.huawei.bsp.deploy.util.StringUtil;
import com.misara.app.event.monitor.handler.Calculator;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.dataquery.history.req.Condition;
import com.misara.cbb.dataquery.history.req.Expression;
import com.misara.cbb.dataquery.history.req.Filter;
import com.misara.cbb.dataquery.history.req.Range;
import com.misara.cbb.dataquery.history.req.Request;
import com.misara.cbb.eventmonitor.common.EnumViewState;
import com.misara.cbb.eventmonitor.model.EventResourceInfo;
import com.misara.cbb.eventmonitor.model.EventViewConfigInfo;
import com.misara.cbb.eventmonitor.model.IndicatorInfo;
import com.misara.cbb.monitorinstance.model.MonitorInstanceResource;
import com.misara.srv.event.monitor.model.EventProcessingMetaData;
import com.misara.srv.event.monitor.model.HistoryDQInfo;
import com.misara.srv.event.monitor.storagemgr.impl.DAOProxyUtil;
import com.misara.srv.event.monitor.storagemgr.impl.EventMonitorDBMgrImpl;
import com.misara.srv.event.monitor.util.EventViewCommonUtil;
import com.misara.srv.event.monitor.util.Tuple;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Runnable so a timer can call it; each run rebuilds all instance maps from the views that are
 * currently running.
 */
public class ViewEventReqInitiator implements Runnable {

    /**
     * Logger
     */
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(
            ViewEventReqInitiator.class);

    private static final int MINUTE_MILLISECOND = 60000;
    private static final int SECONDS = 59;
    private static final int RANGE_START = 1;
    private static final int RANGE_END = 20000;
    /**
     * Set under lock the first time computeEvents runs, so only the first run blocks on
     * waitForDBConnected.
     */
    private Boolean hasInitiated = false;
    private final Object lock = new Object();

    //Map<ViewID, Map<ResSpecID, List<IndicatorInfo>>>
    private final Map<Long, Map<Integer, List<IndicatorInfo>>> mapViewIndiInfo = new HashMap<>();

    /**
     * View ID to a tuple of the view's start and end time, taken from the first config seen for
     * that view in the current run.
     */
    private Map<Long, Tuple<Long, Long>> viewLifecycle = new HashMap<>();

    //Map<Node, Map<ResourceUniquieID, List<ViewID>>>
    private Map<String, Map<Long, List<Long>>> mapNodeRestoViewList = new HashMap<>();

    //Map<NodeName, Map<ResSpecId, Request>>
    private Map<String, Map<Integer, Request>> mapNodeResTypeDQInfo = new HashMap<>();

    /**
     * Node to resource type to the final requests, one per batch of up to 1000 resource IDs; this
     * is what gets queued.
     */
    private final Map<String, Map<Integer, List<Request>>> mapNodeResTypeReqList = new HashMap<>();

    /**
     * Cleared by cleanPreviosMem when not null; nothing in the code shown here assigns it.
     */
    private List<HistoryDQInfo> lstLastHistoryDQInfo = null;

    public void computeEvents() {
        // The lock covers only the one-time database wait; everything after it runs outside the
        // lock.
        synchronized (lock) {
            if (!hasInitiated) {
                DAOProxyUtil.getInstance().waitForDBConnected();
                hasInitiated = true;
            }
        }
        // Start of the previous whole minute; for example, a run at 10:05:37.412 gives
        // 10:04:00.000.
        final long lastQueryTime = calcLastQueryTime();

        LOGGER.warn("[Commoninfo], lastQueryTime is {} ", lastQueryTime);

        // Must run before the views are read, because every populate method adds to the instance
        // maps rather than replacing them.
        cleanPreviosMem();

        List<Integer> lstActiveViews = Collections.singletonList(EnumViewState.RUNNING.getValue());

        List<EventViewConfigInfo> lstViews
                = EventMonitorDBMgrImpl.getInstance().getEventViewConfigByStatus(lstActiveViews);

        if (null != lstViews && !lstViews.isEmpty()) {
            Map<String, Map<Integer, List<Long>>> nodeToMapResList = new HashMap<>();
            Map<String, Map<Integer, List<Integer>>> nodeToMapIndicators = new HashMap<>();

            long lDqEndTime = lastQueryTime + 59000; // 59 seconds
            // With the example above the window is 10:03:59.000 to 10:04:59.000, so it overlaps
            // the previous minute by one second.
            long lDqStartTime = lDqEndTime - MINUTE_MILLISECOND; // 1 min earlier

            LOGGER.warn("[Commoninfo]: Computation job  from :{},{} to {},{}",
                    lDqStartTime, EventViewCommonUtil.formatTime(lDqStartTime),
                    lDqEndTime, EventViewCommonUtil.formatTime(lDqEndTime));

            for (EventViewConfigInfo viewObject : lstViews) {
                final String strNodeID = viewObject.getNodeId();

                final Long nViewID = viewObject.getViewId();

                // These per-node maps are local to this run and collect resource IDs and indicator
                // IDs by resource type until fillResourceAndIndiInRequest uses them.
                Map<Integer, List<Long>> mapResList = nodeToMapResList.computeIfAbsent(strNodeID, k -> new HashMap<>());

                Map<Integer, List<Integer>> mapIndicators
                        = nodeToMapIndicators.computeIfAbsent(strNodeID, k -> new HashMap<>());

                populateViewResAndIndiInfoMap(nViewID, strNodeID, viewObject.getLstEventResource(), mapResList, mapIndicators);

                // Keeps the first start and end time recorded for a view ID if the same ID appears
                // more than once.
                if (null == viewLifecycle.get(nViewID)) {
                    Tuple<Long, Long> startEndtime
                            = new Tuple<>(viewObject.getStartTime(), viewObject.getEndTime());
                    viewLifecycle.put(nViewID, startEndtime);
                }

                // The view's end time can shorten the query window of the template request that
                // this view creates first.
                populateHistoryDQMap(strNodeID, viewObject.getLstEventResource(),
                        viewObject.getEndTime(), lDqEndTime, lDqStartTime);

            }

            // Called only after the loop, so each template request sees the indicators and
            // resources of all views on its node.
            fillResourceAndIndiInRequest(nodeToMapResList, nodeToMapIndicators);

            EventProcessingMetaData metaData = new EventProcessingMetaData(mapViewIndiInfo, viewLifecycle,
                    mapNodeRestoViewList);

            LOGGER.warn("Push task to queue : {}/{}", lDqEndTime, EventViewCommonUtil.formatTime(lDqEndTime));
            // If no running views are found, nothing is queued for this run.
            EventProcessingThreadPool.getInstance().pushDQJobToQueue(mapNodeResTypeReqList, metaData);
        } else {
            LOGGER.warn("[NULL], Null or Empty View Config Info ");
        }

    }

    private void cleanPreviosMem() {
        mapViewIndiInfo.clear();
        viewLifecycle.clear();
        mapNodeRestoViewList.clear();
        mapNodeResTypeDQInfo.clear();
        mapNodeResTypeReqList.clear();
        if (null != lstLastHistoryDQInfo) {
            lstLastHistoryDQInfo.clear();
        }
    }

    private void fillResourceAndIndiInRequest(
            Map<String, Map<Integer, List<Long>>> nodeToMapResList,
            Map<String, Map<Integer, List<Integer>>> nodeToMapIndicators) {
        LOGGER.warn(
                "[Commoninfo]: Adding the indicators and the resources to the data "
                        + "Query request in the Event computation flow");
        // Iterates the template requests, so only node and resource type pairs that got a template
        // produce requests.
        for (Map.Entry<String, Map<Integer, Request>> nodeEntry : mapNodeResTypeDQInfo.entrySet()) {
            final String strNodeID = nodeEntry.getKey();
            final Map<Integer, Request> resSpecRequestMap = nodeEntry.getValue();
            final Map<Integer, List<Long>> mapResources = nodeToMapResList.get(strNodeID);
            final Map<Integer, List<Integer>> mapIndicators = nodeToMapIndicators.get(strNodeID);

            for (Map.Entry<Integer, Request> resSpecEntry : resSpecRequestMap.entrySet()) {
                final Integer nResSpecId = resSpecEntry.getKey();
                Request queryRequest = resSpecEntry.getValue();

                List<Integer> lstIndicator = mapIndicators.get(nResSpecId);
                List<String> lstIndiString = getIndicatorList(lstIndicator);
                // A HashSet removes indicator IDs repeated across views, and the list order is
                // then not fixed.
                queryRequest.setIndicators(new ArrayList<>(new HashSet<>(lstIndiString)));
                LOGGER.warn(
                        "[foreachinfo]: Indicator list for Node {}, ResType {}, Indi list {}",
                        strNodeID, nResSpecId, lstIndiString);

                List<Long> lstResUniqueId = mapResources.get(nResSpecId);
                // Removes duplicates in place in the shared list, since several views on a node
                // can watch the same resource.
                Set<Long> uniqueResList = new HashSet<>(lstResUniqueId);
                lstResUniqueId.clear();
                lstResUniqueId.addAll(uniqueResList);

                int fromIndex = 0;
                int toIndex = 0;
                final int size = lstResUniqueId.size();

                // Batches of 1000: 2500 IDs give the ranges [0,1000), [1000,2000) and [2000,2500).
                // After the last batch fromIndex equals toIndex, which ends the loop.
                toIndex = Math.min(size, 1000);
                // A do-while, so an empty ID list still makes one request, whose filter value is
                // "()".
                do {
                    List<Long> resIDSubList = lstResUniqueId.subList(fromIndex, toIndex);

                    // The IDs are joined with commas and wrapped in parentheses to form the value
                    // list of the IN expression.
                    String strfiltCondition = "(" + getUniqueIDList(resIDSubList) + ")";
                    addToRequestListMap(buildQueryRequest(queryRequest, strfiltCondition), nResSpecId, strNodeID);

                    // reset for the next iteration
                    fromIndex = toIndex;
                    toIndex += 1000;
                    toIndex = Math.min(size, toIndex);

                    LOGGER.warn(
                            "[foreachinfo]: Resource list for Node {}, ResType {}, "
                                    + "resource list {}", strNodeID, nResSpecId, strfiltCondition);
                } while (size >= toIndex && fromIndex < toIndex);

            }
        }
    }

    /**
     * Spring's BeanUtils.copyProperties copies the template's property values by reference, so the
     * copies share nested objects such as the Range. Only the filter and the properties are set
     * anew for each copy.
     */
    private Request buildQueryRequest(Request sharedRequest, String strfiltCondition) {
        Request queryRequest = new Request();
        org.springframework.beans.BeanUtils.copyProperties(sharedRequest, queryRequest);
        Filter oFilt = new Filter();
        Condition invFilter = new Condition();
        List<Expression> lstExpression = new ArrayList<>();
        Expression cond = new Expression();
        // The condition ID "cond" must match the criteria string set on the Condition below, which
        // refers to this expression.
        cond.setId("cond");
        cond.setName("res_ins_id");
        cond.setOperator("IN");
        cond.setValue(strfiltCondition);
        lstExpression.add(cond);
        invFilter.setCriteria("cond");
        invFilter.setCondList(lstExpression);
        oFilt.setInvFilter(invFilter);

        queryRequest.setFilter(oFilt);
        queryRequest.setProperties(Calculator.getProperties());
        return queryRequest;
    }

    /**
     * Appends the request under node and resource type, creating the inner map and list when they
     * are missing, so the batches keep the order they were built in.
     */
    private void addToRequestListMap(Request tmpRequest, int nResSpecId, String strNodeID) {
        Map<Integer, List<Request>> resSpecReqList = mapNodeResTypeReqList.get(strNodeID);
        if (null == resSpecReqList) {
            resSpecReqList = new HashMap<>();
            List<Request> reqList = new ArrayList<>();
            reqList.add(tmpRequest);
            resSpecReqList.put(nResSpecId, reqList);
            mapNodeResTypeReqList.put(strNodeID, resSpecReqList);
        } else {
            List<Request> reqList = resSpecReqList.get(nResSpecId);
            if (null == reqList) {
                reqList = new ArrayList<>();
                resSpecReqList.put(nResSpecId, reqList);
            }
            reqList.add(tmpRequest);
        }
    }

    /**
     * Returns an empty list for a null input, so a resource type with no selected indicators still
     * gets a request with no indicators.
     */
    private List<String> getIndicatorList(List<Integer> lstIndicator) {
        List<String> lstReturn = new ArrayList<>();
        if (null != lstIndicator) {
            for (Integer intObj : lstIndicator) {
                lstReturn.add(Integer.toString(intObj));
            }
        }
        return lstReturn;
    }

    private String getUniqueIDList(List<Long> lstResUniqueId) {
        return StringUtil.join(lstResUniqueId, ",");
    }

    /**
     * Populates view indicator info,
     * indicator can be selected or deselected at any time But fixed for querying
     * also adding the resources to the resources list
     */
    private void populateViewResAndIndiInfoMap(Long nViewID, String strNodeId, List<EventResourceInfo> lstViewResInfo,
                                               Map<Integer, List<Long>> mapResList,
                                               Map<Integer, List<Integer>> mapIndicators) {
        LOGGER.warn(
                "[Commoninfo]: preparing the resource and indicator map for all the active views");
        // The lookups below get or create an entry; a view listed twice in one run adds its
        // indicators to the same lists again.
        Map<Integer, List<IndicatorInfo>> mapResSpecIndiList = mapViewIndiInfo.get(nViewID);
        if (null == mapResSpecIndiList) {
            mapResSpecIndiList = new HashMap<>();
            mapViewIndiInfo.put(nViewID, mapResSpecIndiList);
        }
        for (EventResourceInfo resInfo : lstViewResInfo) {
            List<IndicatorInfo> lstIndi = mapResSpecIndiList.get(resInfo.getResSpecId());
            if (null == lstIndi) {
                lstIndi = new ArrayList<>();
                mapResSpecIndiList.put(resInfo.getResSpecId(), lstIndi);
            }
            // This list is shared by all views of the node and may hold the same indicator ID more
            // than once; fillResourceAndIndiInRequest removes the repeats.
            List<Integer> lstIndicator = mapIndicators.get(resInfo.getResSpecId());
            if (null == lstIndicator) {
                lstIndicator = new ArrayList<>();
                mapIndicators.put(resInfo.getResSpecId(), lstIndicator);
            }
            if (CollectionUtils.isNotEmpty(resInfo.getLstIndicators())) {
                for (IndicatorInfo indiInfo : resInfo.getLstIndicators()) {
                    // Any non-zero value counts as selected; indicators with 0 go to neither the
                    // view map nor the query.
                    if (0 != indiInfo.getIsSelected()) {
                        lstIndi.add(indiInfo);
                        lstIndicator.add(indiInfo.getIndiId());
                    }
                }
            }
            populateResInfo(strNodeId, nViewID, resInfo, mapResList);
        }
    }

    /**
     * populates the history data query request per resource type of a node
     */
    private void populateHistoryDQMap(String strNodeId, List<EventResourceInfo> lstViewResInfo, Long endTime,
                                      long lDqEndTime, long lDqStartTime) {

        // One template request per node and resource type; the first view that has that type sets
        // its type, period, range and properties.
        Map<Integer, Request> mapResTypeToRequest = mapNodeResTypeDQInfo.get(strNodeId);
        if (null == mapResTypeToRequest) {
            mapResTypeToRequest = new HashMap<>();
            mapNodeResTypeDQInfo.put(strNodeId, mapResTypeToRequest);
        }
        for (EventResourceInfo resInfo : lstViewResInfo) {
            Request dqRequest = mapResTypeToRequest.get(resInfo.getResSpecId());
            if (null == dqRequest) {
                dqRequest = new Request();
                dqRequest.setType(String.valueOf(resInfo.getResSpecId()));
                dqRequest.setPeriod(resInfo.getPeriod());
                // The first view's end time can cut the window short; for example, a view that
                // ends at 10:04:30 with a window end of 10:04:59 gives 10:04:30.
                Long queryEndTime = Math.min(endTime, lDqEndTime);
                dqRequest.setStartTime(lDqStartTime);
                dqRequest.setEndTime(queryEndTime);

                Range oDataRange = new Range();
                // The range 1 to 20000 is given to every template request.
                oDataRange.setStart(RANGE_START);
                oDataRange.setEnd(RANGE_END);

                dqRequest.setRange(oDataRange);
                dqRequest.setProperties(Calculator.getProperties());
                mapResTypeToRequest.put(resInfo.getResSpecId(), dqRequest);
            } else {
                dqRequest.setStartTime(lDqStartTime);
                // For each later view with the same type the end becomes the later of the two, so
                // in the example above it grows back to 10:04:59; the period is not changed.
                dqRequest.setEndTime(Math.max(dqRequest.getEndTime(), lDqEndTime));
            }
        }
    }

    private void populateResInfo(String strNodeId, Long nViewID, EventResourceInfo resInfo,
                                 Map<Integer, List<Long>> mapResList) {
        List<MonitorInstanceResource> lstRes = resInfo.getLstInsResources();
        // Each resource adds the view to its node's resource-to-view list and adds its ID to the
        // per-type list, so a resource listed twice gets the view ID twice as well.
        for (MonitorInstanceResource res : lstRes) {
            Map<Long, List<Long>> mapResIdViewList = mapNodeRestoViewList.get(strNodeId);
            if (null == mapResIdViewList) {
                mapResIdViewList = new HashMap<>();
                mapNodeRestoViewList.put(strNodeId, mapResIdViewList);
            }
            List<Long> lstViewId = mapResIdViewList.get(res.getUniqueId());
            if (null == lstViewId) {
                lstViewId = new ArrayList<>();
                mapResIdViewList.put(res.getUniqueId(), lstViewId);
            }
            lstViewId.add(nViewID);

            List<Long> resIdlist = mapResList.get(resInfo.getResSpecId());
            if (null == resIdlist) {
                resIdlist = new ArrayList<>();
                mapResList.put(resInfo.getResSpecId(), resIdlist);
            }
            resIdlist.add(res.getUniqueId());
        }
    }

    @Override
    public void run() {
        LOGGER.warn("[Commoninfo]: View Event Data Collection timer came : {}",
                new SimpleDateFormat("YYYY-MM-dd HH:mm:ss", Locale.CHINESE).format(
                        Calendar.getInstance().getTime()));
        computeEvents();
    }

    /**
     * Clears seconds and milliseconds before going back one minute, so the result always lies on a
     * minute boundary in the default time zone.
     */
    private static long calcLastQueryTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.MINUTE, -1);
        return calendar.getTimeInMillis();
    }

}
