/*
 * Spring service for event-monitor views that mostly hands each call straight to a collaborating
 * service (view, thumbnail, topology, ring, operation, repair) or to the singleton DB manager.
 * Only a few methods add logic of their own. View operations reject an empty id list before
 * reaching the request processor. Refresh times are read from a process-wide singleton. Resource
 * lookups run the same request once per extra resource id and gather each total into one response.
 */
package com.misara.srv.event.monitor.service.impl;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.majoreventassuranceservice.model.ResourceResponse;
import com.misara.app.event.monitor.model.QueryParameter;
import com.misara.app.event.monitor.model.SimpleResultInfo;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.eventmonitor.common.EnumOperationType;
import com.misara.cbb.eventmonitor.model.AlarmFrequencyStatistics;
import com.misara.cbb.eventmonitor.model.AlarmTimeStatisticsInfo;
import com.misara.cbb.eventmonitor.model.CityNodeRingInfoResp;
import com.misara.cbb.eventmonitor.model.DashboardIndicatorConfigList;
import com.misara.cbb.eventmonitor.model.EditViewSessionInfoRsp;
import com.misara.cbb.eventmonitor.model.EventViewConfigInfo;
import com.misara.cbb.eventmonitor.model.IndiAlarmTimeStatisticsDataRsp;
import com.misara.cbb.eventmonitor.model.LocationInfo;
import com.misara.cbb.eventmonitor.model.ViewDataRefreshTimeResp;
import com.misara.cbb.eventmonitor.model.ViewEventTimeReq;
import com.misara.cbb.eventmonitor.model.ViewEventTimeResp;
import com.misara.cbb.eventmonitor.model.ViewHistoryDataReq;
import com.misara.cbb.eventmonitor.model.ViewHistoryDataResp;
import com.misara.srv.event.monitor.manager.OperateRequestProcessor;
import com.misara.srv.event.monitor.manager.ViewRefreshTimeInfo;
import com.misara.srv.event.monitor.model.PageParameter;
import com.misara.srv.event.monitor.model.ResourceRequest;
import com.misara.srv.event.monitor.service.inf.IEventMonitorRingService;
import com.misara.srv.event.monitor.service.inf.IEventMonitorService;
import com.misara.srv.event.monitor.service.inf.IEventMonitorTopoService;
import com.misara.srv.event.monitor.storagemgr.impl.EventMonitorDBMgrImpl;
import com.misara.srv.event.monitor.util.EventMonitorException;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Registered under this explicit bean name, so injection points that select by name must use
 * "eventMonitorService".
 */
@Service("eventMonitorService")
public final class EventMonitorServiceImpl implements IEventMonitorService {

    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory
            .getLogger(EventMonitorServiceImpl.class);

    /**
     * Taken from the singleton when the bean is built and replaceable through the setter below.
     * getViewInfoByViewName calls getInstance itself, so replacing this field does not change that
     * lookup.
     */
    private EventMonitorDBMgrImpl eventDBManager = EventMonitorDBMgrImpl.getInstance();

    @Autowired
    private IEventMonitorRingService eventMonitorRingService;

    @Autowired
    private IEventMonitorTopoService eventMonitorTopoService;

    @Autowired
    private OperateRequestProcessor operateRequestProcessor;

    @Autowired
    private EventViewService eventViewService;

    @Autowired
    ViewOperationService viewOperationService;

    @Autowired
    ViewThumbnailService viewThumbnailService;

    @Autowired
    RepairViewService repairViewService;

    @Override
    public  EditViewSessionInfoRsp doOperationEventMonitorView(List<Integer> viewIdList, final EnumOperationType oprType) {
        LOGGER.info("[Commoninfo]: Delete Event view : {}", viewIdList);
        EditViewSessionInfoRsp response = new EditViewSessionInfoRsp();

        // A null or empty list stops here with a finished response carrying error code 400, so the
        // processor never sees it.
        if (CollectionUtils.isEmpty(viewIdList)) {
            LOGGER.error("[Commonerror][NULL]: BAD request received for Delete Event Monitor View ..");
            response.setErrorCode(400L);
            response.setFinished(true);
            return response;
        }
        // On the normal path the processor's response object replaces the local one completely.
        // None of the fields set above are carried over.
        response = operateRequestProcessor.doOperationEventMonitorView(viewIdList, oprType);
        return response;
    }

    @Override
    public List<EventViewConfigInfo> getEventViewConfigInfo(List<Long> viewIdList) {
         return eventViewService.getEventViewConfigInfo(viewIdList);
    }

    @Override
    public ViewEventTimeResp getEventInfo(ViewEventTimeReq eventTimeReq) {
        return eventViewService.getEventInfo(eventTimeReq);
    }

    @Override
    public ViewHistoryDataResp getViewHistoryData(ViewHistoryDataReq historyDataReq, int isTopN) throws EventMonitorException {
        return viewThumbnailService.getViewHistoryData(historyDataReq, isTopN);
    }

    @Override
    public ViewDataRefreshTimeResp getDataRefreshTime(List<Long> viewIdList) {
        LOGGER.warn("[Commoninfo]: Enter getDataRefreshTime ");
        ViewDataRefreshTimeResp response = null;

        // An empty list returns null instead of a response object, so callers must check for null.
        if (viewIdList.isEmpty()) {
            LOGGER.error("[NULL], View id list receive is not valied viewIdList : {}", viewIdList);
            return response;
        }

        // Refresh times come from one shared instance, so every request reads the same state.
        ViewRefreshTimeInfo refreshTimeInst = ViewRefreshTimeInfo.getInstance();
        response = refreshTimeInst.getViewRefreshTime(viewIdList);

        return response;
    }

    @Override
    public DashboardIndicatorConfigList getDashBoardIndiInfo(String userId, long viewId) {
        return eventMonitorTopoService.getDashBoardIndiInfo(userId,viewId);
    }

    @Override
    public int saveDashBoardIndiInfo(DashboardIndicatorConfigList dashboardIndiInfo) {
        return eventMonitorTopoService.saveDashBoardIndiInfo(dashboardIndiInfo);
    }

    @Override
    public List<EventViewConfigInfo> getViewInfoByViewName(String strViewName) {
        return EventMonitorDBMgrImpl.getInstance().getViewInfoByName(strViewName);
    }

    @Override
    public void cleanarchiveview() {
        viewOperationService.cleanarchiveview();
    }

    @Override
    public CityNodeRingInfoResp getRingInfoList(Map<String, String> map, PageParameter pageParameter, String area) {
        return eventMonitorRingService.getRingInfoList(map, pageParameter, area);
    }

    @Override
    public IndiAlarmTimeStatisticsDataRsp getViewIndiAlarmTimeStatistics(QueryParameter queryParameter) {
        return eventMonitorTopoService.getViewIndiAlarmTimeStatistics(queryParameter);
    }

    @Override
    public AlarmTimeStatisticsInfo getViewAlarmTimeStatistics(long viewID, long startTime, long endTime) {
        return eventMonitorTopoService.getViewAlarmTimeStatistics(viewID, startTime, endTime);
    }

    @Override
    public AlarmFrequencyStatistics getViewAlarmFreqStatistics(long viewID, long startTime, long endTime) throws EventMonitorException {
        return eventMonitorTopoService.getViewAlarmFreqStatistics(viewID, startTime, endTime);
    }

    @Override
    public int saveViewTopologyState(LocationInfo viewTopLocationInfo) {
        return eventMonitorTopoService.saveViewTopologyState(viewTopLocationInfo);
    }

    @Override
    public LocationInfo getViewTopologyState(long viewID) {
        return eventMonitorTopoService.getViewTopologyState(viewID);
    }

    @Override
    public void repairView(long viewID, String nodeId) throws EventMonitorException {
        repairViewService.repairView(viewID, nodeId);
    }

    @Override
    public ResourceResponse getResourceInfoById(ResourceRequest resourceRequest) {
        // The first call queries the request's own spec id. Its total is recorded only if that
        // call reports error code 0. Otherwise the failed response is returned as it is, and no
        // extra ids are queried.
        ResourceResponse response = viewOperationService.getResourceInfoById(resourceRequest);
        String resSpecID = resourceRequest.getResSpecId();
        List<String> resIds = resourceRequest.getResIds();
        if (response.getErrorCode() == 0) {
            response.getResTotalNum().put(resSpecID, response.getTotalNum());

            // The spec id is removed from the id list first so it is not queried twice. For
            // example, spec "A" with ids [A, B, C] records A's total, then makes one more call
            // each for B and C. List.remove drops only the first match, so a duplicated spec id
            // would still be queried again.
            if (CollectionUtils.isNotEmpty(resIds)) {
                resIds.remove(resSpecID);
                for (String resId : resIds) {
                    // A failed sub-query leaves its key out of the totals map, while the overall
                    // error code stays 0.
                    updateSingleRes(resourceRequest, response, resId);
                }
            }
        }

        return response;
    }

    private void updateSingleRes(ResourceRequest resourceRequest, ResourceResponse response, String resId) {
        // The shared request is reused and its spec id is overwritten before each call. After the
        // loop, the caller's request holds the last id queried rather than the original spec id.
        resourceRequest.setResSpecId(resId);
        ResourceResponse singleRespone = viewOperationService.getResourceInfoById(resourceRequest);
        if (singleRespone.getErrorCode() == 0) {
            // Only successful sub-queries add their total, keyed by that resource id, to the map
            // on the first response.
            response.getResTotalNum().put(resId, singleRespone.getTotalNum());
        }
    }

    @Override
    public SimpleResultInfo createView(String viewConfInfo, HttpContext httpContext) throws ServiceException {
        return eventViewService.createView(viewConfInfo, httpContext);
    }

    public EventMonitorDBMgrImpl getEventDBManager() {
        return eventDBManager;
    }

    /**
     * Swaps the manager instance held by this service. Inside this class only the getter reads
     * that field.
     */
    public void setEventDBManager(EventMonitorDBMgrImpl eventDBManager) {
        this.eventDBManager = eventDBManager;
    }

}
