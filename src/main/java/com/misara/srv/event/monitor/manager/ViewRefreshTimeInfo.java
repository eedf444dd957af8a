/*
 * Keeps an in-memory cache of the latest data update time per node and resource spec, and answers,
 * for a list of views, the earliest known non-zero update time among each view's resources.
 * loadLastDQTimeInfo seeds the cache from stored history query details, and updateLastrefreshTime
 * adds or overwrites single entries. getViewRefreshTime reads view configuration from the database
 * and combines it with the cache. The outer map is concurrent, while each node's inner map is a
 * plain HashMap shared by every caller.
 */
package com.misara.srv.event.monitor.manager;

import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.eventmonitor.model.EventResourceInfo;
import com.misara.cbb.eventmonitor.model.EventViewConfigInfo;
import com.misara.cbb.eventmonitor.model.ViewDataRefreshTime;
import com.misara.cbb.eventmonitor.model.ViewDataRefreshTimeResp;
import com.misara.srv.event.monitor.model.HistoryDQInfo;
import com.misara.srv.event.monitor.storagemgr.impl.EventMonitorDBMgrImpl;
import com.misara.srv.event.monitor.util.EnumMonitor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ViewRefreshTimeInfo {
    /**
     * Logger
     */
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(
        ViewEventReqInitiator.class);
    /**
     * Node id to (res spec id to last data update time); created with capacity 20, load factor 0.9
     * and concurrency level 1.
     */
    private final ConcurrentHashMap<String, Map<Integer, Long>> mapEventRefreshtimeMap =
        new ConcurrentHashMap<>(20, 0.9f, 1);

    private static ViewRefreshTimeInfo instance = new ViewRefreshTimeInfo();

    public static ViewRefreshTimeInfo getInstance() {
        return instance;
    }

    private ViewRefreshTimeInfo() {
    }

    // make a cycle to get last history query details
    public void loadLastDQTimeInfo() {
        List<HistoryDQInfo> lstDQInfo = null;
        LOGGER.warn("[commonInfo]:make a cycle to get last history query details");
        // Retries with no pause until the database manager returns a non-null list, so the caller
        // blocks for as long as null comes back; an empty list ends the loop and leaves the cache
        // unchanged.
        for (; null == lstDQInfo; ) {
            lstDQInfo = EventMonitorDBMgrImpl.getInstance().getLastHistoryQueryDetails();
        }

        for (HistoryDQInfo dqInfo : lstDQInfo) {
            updateLastrefreshTime(dqInfo);
        }
    }

    public void updateLastrefreshTime(HistoryDQInfo timeInfo) {

        if (null != timeInfo) {
            LOGGER.warn(
                "[Commoninfo]: Updating Refresh time for Node {}, ResSpec {}, New Time {} ",
                timeInfo.getNodeId(), timeInfo.getResSpecId(), timeInfo.getLastDataUpdateTime());

            // A node seen for the first time gets a new inner map before its entry is written.
            Map<Integer, Long> mapResSpecToTime = mapEventRefreshtimeMap.get(timeInfo.getNodeId());
            if (null == mapResSpecToTime) {
                mapResSpecToTime = new HashMap<>();
                mapEventRefreshtimeMap.put(timeInfo.getNodeId(), mapResSpecToTime);
            }
            populateInnerMap(timeInfo, mapResSpecToTime);
        } else {
            LOGGER.error("[Commonerror][NULL]: timeInfo is null in updateLastrefreshTime");
        }
    }

    private void populateInnerMap(HistoryDQInfo timeInfo, Map<Integer,
        Long> mapResSpecToTime) {
        // Overwrites any earlier time for the same res spec, so the latest update wins even if its
        // time is older.
        mapResSpecToTime.put(timeInfo.getResSpecId(), timeInfo.getLastDataUpdateTime());
    }

    /**
     * gets data refresh time for the
     * given views
     * @return ViewDataRefreshTimeResp
     */
    public ViewDataRefreshTimeResp getViewRefreshTime(List<Long> viewIdList) {
        ViewDataRefreshTimeResp resp = new ViewDataRefreshTimeResp();

        List<EventViewConfigInfo> lstViewInfo =
            EventMonitorDBMgrImpl.getInstance().getEventViewConfigInfo(viewIdList, false, false,
                                                                       EnumMonitor.MONITOR);
        if (null != lstViewInfo) {
            for (EventViewConfigInfo view : lstViewInfo) {
                ViewDataRefreshTime viewResp = new ViewDataRefreshTime();
                viewResp.setViewId(view.getViewId());
                long ltime = 0;
                String strNodeID = view.getNodeId();
                List<EventResourceInfo> zlstEventResource = view.getLstEventResource();
                // Example: resource times 500, missing and 300 give 300, because a missing time
                // becomes 0 and is ignored; a node with no cached map leaves the view's time
                // unset.
                for (EventResourceInfo resInfo : zlstEventResource) {
                    Map<Integer, Long> mapTime = mapEventRefreshtimeMap.get(strNodeID);
                    if (null != mapTime) {
                        Long lResTime = mapTime.get(resInfo.getResSpecId());
                        ltime = null == lResTime ? 0 : lResTime;
                        setRefreshTime(ltime, viewResp);
                    }
                }
                // Each view the database returns is added, including those without any known time.
                resp.getLstViewRefreshTime().add(viewResp);
            }
        }
        return resp;
    }

    /**
     * Updates the view refresh time with the earliest non-zero time
     */
    private void setRefreshTime(Long lViewTime, ViewDataRefreshTime viewResp) {
        // Zero means no known time and is skipped; zero on the response means nothing set yet, so
        // the first non-zero value is taken as is.
        if (0 != lViewTime) {
            if (0 == viewResp.getRefreshTime()) {
                viewResp.setRefreshTime(lViewTime);
            } else {
                viewResp.setRefreshTime(Math.min(lViewTime, viewResp.getRefreshTime()));
            }
        }
    }

}
