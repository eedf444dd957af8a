/*
 * Fronts the event monitor back end for the northbound interface. Inventory queries for network
 * elements and rings go to IEventMonitorNEService or IEventMonitorService after their parameter
 * maps are normalized in place, and every non-null NE result is also pushed into the NeInfoCache
 * singleton. View lifecycle, dashboard, location, history and statistics calls are forwarded to
 * IEventMonitorService. Mutating calls write an operation log entry whose result is SUCCESSFUL
 * only when the returned error code is 0, using view names read from the database or from
 * DataBuffer view contexts.
 */
package com.misara.app.event.monitor.handler;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.majoreventassuranceservice.model.ResourceResponse;
import com.misara.app.event.monitor.common.LangUtils;
import com.misara.app.event.monitor.model.QueryParameter;
import com.misara.app.event.monitor.model.SimpleResultInfo;
import com.misara.cbb.common.log.LogResult;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.cbb.eventmonitor.common.EnumOperationType;
import com.misara.cbb.eventmonitor.model.CityNodeNEInfoListResp;
import com.misara.cbb.eventmonitor.model.CityNodeRingInfoResp;
import com.misara.cbb.eventmonitor.model.DashboardIndicatorConfig;
import com.misara.cbb.eventmonitor.model.DashboardIndicatorConfigList;
import com.misara.cbb.eventmonitor.model.EditViewSessionInfoRsp;
import com.misara.cbb.eventmonitor.model.ErrorCodeResp;
import com.misara.cbb.eventmonitor.model.EventViewConfigInfo;
import com.misara.cbb.eventmonitor.model.IndiAlarmTimeStatisticsDataRsp;
import com.misara.cbb.eventmonitor.model.LocationInfo;
import com.misara.cbb.eventmonitor.model.ViewEventTimeReq;
import com.misara.cbb.eventmonitor.model.ViewEventTimeResp;
import com.misara.cbb.eventmonitor.model.ViewHistoryDataReq;
import com.misara.cbb.eventmonitor.model.ViewHistoryDataResp;
import com.misara.srv.event.monitor.manager.NeInfoCache;
import com.misara.srv.event.monitor.model.PageParameter;
import com.misara.srv.event.monitor.model.ResourceRequest;
import com.misara.srv.event.monitor.service.inf.IEventMonitorNEService;
import com.misara.srv.event.monitor.service.inf.IEventMonitorService;
import com.misara.srv.event.monitor.storagemgr.impl.EventMonitorDBMgrImpl;
import com.misara.srv.event.monitor.util.EventMonitorException;
import com.misara.srv.event.monitor.util.EventMonitorResourceMgr;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The class of Northbound interface.
 *
 */
@Service("communicateService")
public class CommunicateService {
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(CommunicateService.class);

    /**
     * Letters-only pattern of up to 255 characters; checkAndFillParam replaces any citynode value
     * that LangUtils.match accepts against it with the literal ProvinceNodeID.
     */
    private static final String CITY_NODE_REG = "[a-zA-Z]{0,255}";

    @Autowired
    private IEventMonitorService iemService;

    @Autowired
    private IEventMonitorNEService eventMonitorNEService;

    /**
     * Get Ne information from PerfInv.
     *
     * @param request    Query parameters
     * @param area Area
     * @return Ne information list response
     */
    public CityNodeNEInfoListResp getNeInfoFromPerfInv(Map<String, String> request, String area) {

        // Runs first because it rewrites domainType and citynode inside the request map itself, so
        // getNEList receives the normalized values together with the paging window.
        PageParameter pageParameter = checkAndFillParam(request);
        // Get interface of PerfInv
        CityNodeNEInfoListResp sdkNeResponse = eventMonitorNEService
                .getNEList(request, area, pageParameter);
        CityNodeNEInfoListResp cityNodeNEInfoListResp = null;
        if (null != sdkNeResponse) {
            // The JSON round trip gives the caller a separately built response object, while the
            // cache below is fed from the service's own NE list.
            cityNodeNEInfoListResp = JsonUtil
                    .fromJson(JsonUtil.toJson(sdkNeResponse), CityNodeNEInfoListResp.class);

            NeInfoCache.getInstance().updateCache(sdkNeResponse.getNeInfoList());
        } else {
            LOGGER.warn("[NULL], CityNodeNEInfoListResp sdkNeResponse is null..");
        }

        // The DETAIL_LOG setting is read on every call with default 0, and only the exact value 1
        // turns on logging of the full response.
        int detailLogEnable = EventMonitorResourceMgr.getInstance().getValueInt("DETAIL_LOG", 0);

        if (detailLogEnable == 1) {
            LOGGER.info("[Commoninfo]: getNeInfoFromPerfInv() : Response : {}", cityNodeNEInfoListResp);
        }

        // Null when the NE service returned null, since the variable is only assigned in the
        // non-null branch.
        return cityNodeNEInfoListResp;
    }

    /**
     * Get Ring info From Inventory
     */
    public CityNodeRingInfoResp getRingInfoFromPerfInv(Map<String, String> params, String area) {
        // The area is written into the caller's map, so the map must be mutable and the caller
        // sees the added key afterwards.
        params.put("area", area);

        LOGGER.info("[getRingInfoList]: request paras: {}", JsonUtil.toJson(params));

        //judge whether the domainType is supported
        //fall back to ptn if the domainType is not supported
        PageParameter pageParameter = checkAndFillParam(params);

        CityNodeRingInfoResp rsp = iemService.getRingInfoList(params, pageParameter, area);

        LOGGER.info("[getRingInfoList]: resp from inventory is:{}", JsonUtil.toJson(rsp));
        return rsp;
    }

    /**
     * Normalizes a query map in place and derives paging from it. An absent or unlisted domainType
     * becomes ptn, and a matching citynode becomes ProvinceNodeID. startRow and batchSize are
     * parsed only when LangUtils.isInteger accepts them, with defaults of 0 and 1000. Example:
     * startRow "20" and batchSize "abc" give start 20 and pageSize 1000.
     */
    private PageParameter checkAndFillParam(Map<String, String> request) {
        List<String> domainTypeList = QueryUtil.queryDomainType();
        if (!domainTypeList.contains(request.get("domainType"))) {
            // The fallback is silent to the caller apart from this warning, and the rewritten
            // value stays in the map it passed in.
            LOGGER.warn("domainType:{} is not expected,transfer to [ptn]", request.get("domainType"));
            request.put("domainType", "ptn");
        }

        String nodeIDLocal = request.get("citynode");

        if (LangUtils.match(CITY_NODE_REG, nodeIDLocal)) {
            LOGGER.warn("Only Province Node NEInfo List will returned : {}", nodeIDLocal);
            request.put("citynode", "ProvinceNodeID");
        }
        //if startRow and batchSize is not integer ,set default value
        int iStartRow = LangUtils.isInteger(request.get("startRow")) ?
                Integer.parseInt(request.get("startRow")) : 0;
        int iBatchSize = LangUtils.isInteger(request.get("batchSize")) ?
                Integer.parseInt(request.get("batchSize")) : 1000;
        PageParameter pageParameter = new PageParameter();
        pageParameter.setStart(iStartRow);
        pageParameter.setPageSize(iBatchSize);
        return pageParameter;
    }

    /**
     * Get Ne information from PerfInv.
     *
     * @param ringUniqueID Ring unique id
     */
    public CityNodeNEInfoListResp getNeInfoFromPerfInvByRingUniqueID(String cityNodeId,
            String domainType, String ringUniqueID) {
        // A local copy lets an empty city node be replaced with the province default without
        // reassigning the parameter.
        String cityNodeIdLocal = cityNodeId;
        LOGGER.warn("[Commoninfo]: getNeInfoFromPerfInvByRingUniqueID1(), domainType:{} cityNodeId:{} "
                + "ringUniqueIdList:{}", domainType, cityNodeIdLocal, ringUniqueID);
        List<String> ringUniqueIdList = new ArrayList<>();
        CityNodeNEInfoListResp ciNEInfoListResp = new CityNodeNEInfoListResp();
        // A null ring id leaves the list empty, which makes the check below return error 10009
        // without calling the NE service.
        if (ringUniqueID != null) {
            ringUniqueIdList.add(ringUniqueID);
        }
        /**
         * Validate the input parameters.
         */
        if (StringUtils.isEmpty(cityNodeIdLocal)) {
            cityNodeIdLocal = "ProvinceNodeID";
        }

        if (CollectionUtils.isEmpty(ringUniqueIdList)) {
            LOGGER.error("[NULL], Ring ID received is not proper  : {}" , ringUniqueIdList);
            // Error 10009 with isfinished set tells the caller that the request was rejected and
            // that no further data will follow.
            ciNEInfoListResp.getErrorCode().setErrorCode(10009L);
            ciNEInfoListResp.getErrorCode().setIsfinished(true);
            return ciNEInfoListResp;
        }

        // Get interface of PerfInv
        CityNodeNEInfoListResp sdkNeResponse = eventMonitorNEService
                .getNEList(cityNodeIdLocal, domainType, ringUniqueIdList, "");
        // If the service returns null, the empty response created above is returned with no error
        // code set.
        if (sdkNeResponse != null) {
            ciNEInfoListResp = JsonUtil.fromJson(JsonUtil.toJson(sdkNeResponse), CityNodeNEInfoListResp.class);
            NeInfoCache.getInstance().updateCache(sdkNeResponse.getNeInfoList());
        }
        LOGGER.warn("[Commoninfo]: getNeInfoFromPerfInvByRingUniqueID() : Response : {}", ciNEInfoListResp);
        return ciNEInfoListResp;
    }

    /**
     * Get Ne information from PerfInv.
     * 根据ringIdList查询inv获取网元信息
     *
     */
    public CityNodeNEInfoListResp getNeInfoFromPerfInvByRingUniqueIDList(String cityNodeId,
            String domainType, List<String> ringUniqueIDList, String area) {
        // Here an empty city node is rejected with null instead of being defaulted, and an empty
        // or null id list is rejected the same way.
        String cityNodeIdLocal = cityNodeId;
        if (StringUtils.isEmpty(cityNodeIdLocal) || CollectionUtils.isEmpty(ringUniqueIDList)) {
            LOGGER.error("cityNodeId or ringUniqueIDList is null");
            return null;
        }

        // Ids are sent in slices of at most 1000. Example: 2500 ids give requests for [0,1000),
        // [1000,2000) and [2000,2500), and the last slice of 500 ends the loop. With exactly 2000
        // ids, a third pass computes requestNum 0 and stops at the endIndex check.
        int totalSize = ringUniqueIDList.size();
        int batchSize = 1000;

        //ringUniqueIdList to be sliced with the max size of 1000
        int endIndex = 0;
        CityNodeNEInfoListResp finalResp = new CityNodeNEInfoListResp();
        while (true) {
            int startIndex = endIndex;

            //avoid Negative length
            int requestNum = Math.min(totalSize - startIndex, batchSize);
            endIndex = startIndex + requestNum;
            //avoid Negative subList
            if (endIndex <= startIndex) {
                break;
            }

            // subList is a view over the caller's list, so the list must not be modified while
            // this loop runs.
            List<String> idList = ringUniqueIDList.subList(startIndex, endIndex);
            LOGGER.warn("Commoninfo]: GetNEList : Request : Ring id : {}, Node ID : {} domainType:{}, area:{}", idList,
                    cityNodeIdLocal, domainType, area);
            /**
             * Validate the input parameters.
             */
            if (StringUtils.isEmpty(cityNodeIdLocal)) {
                cityNodeIdLocal = "ProvinceNodeID";
            }

            if (CollectionUtils.isEmpty(idList)) {
                LOGGER.error("get ne info by ringIds where is empty.: {}", idList);
                finalResp.getErrorCode().setErrorCode(10009L);
                finalResp.getErrorCode().setIsfinished(true);
                return finalResp;
            }

            // Get interface of PerfInv
            CityNodeNEInfoListResp sdkNeResponse = eventMonitorNEService
                    .getNEList(cityNodeIdLocal, domainType, idList, area);

            //if return 10008, will not add to the finalResp
            if (sdkNeResponse.getErrorCode().getErrorCode() == 10008L) {
                continue;
            } else {
                NeInfoCache.getInstance().updateCache(sdkNeResponse.getNeInfoList());
                // NEs from every accepted slice are appended one by one, so finalResp accumulates
                // the results of all batches in request order.
                sdkNeResponse.getNeInfoList().forEach(finalResp::addNodeNeList);
            }

            if (requestNum != batchSize) {
                break;
            }
        }

        return finalResp;
    }


    /**
     * Passes the view configuration string straight through, and any ServiceException from the
     * service reaches the caller.
     */
    public SimpleResultInfo createView(String viewConfInfo, HttpContext psi) throws ServiceException {
        return iemService.createView(viewConfInfo, psi);
    }

    /**
     * Delete View.
     */
    public EditViewSessionInfoRsp deleteView(List<Integer> request, HttpContext httpContext) {

        // Returns null for a null or empty id list, without logging and without touching any
        // cache.
        if (CollectionUtils.isEmpty(request)) {
            return null;
        }
        List<String> viewNames = new ArrayList<>();
        // Each Integer id is unboxed and widened to long. The view names are read from the
        // database before the delete operation runs, and the cache entries are evicted whatever
        // the later outcome.
        for (long viewID : request) {
            viewNames.add(EventMonitorDBMgrImpl.getInstance().getViewConfiginfoByid(viewID).getViewName());
            // delete cache.
            DataBuffer.getInstance().removeViewCacheByViewID(viewID);
            DataBuffer.getInstance().removeTimeBlockCacheByViewID(viewID);

            LOGGER.warn("[Commoninfo]: deleteView from redis, viewId is {}", viewID);

        }

        // Get interface of View Editor
        EditViewSessionInfoRsp rsp = iemService.doOperationEventMonitorView(request, EnumOperationType.DELETE_INSTANCE);

        //日志记录-start
        if (null != rsp) {
            // Error code 0 is the only success value. A null response is also logged as a failure.
            if (0 == rsp.getErrorCode()) {
                OperationLogsUtils.logDel(httpContext, LogResult.SUCCESSFUL, viewNames);
            } else {
                OperationLogsUtils.logDel(httpContext, LogResult.FAILURE, viewNames);
            }
            return rsp;
        } else {
            OperationLogsUtils.logDel(httpContext, LogResult.FAILURE, viewNames);
            return null;
        }
        //日志记录-end
    }


    public EditViewSessionInfoRsp suspendView(List<Integer> request, HttpContext httpContext) {
        if (CollectionUtils.isEmpty(request)) {
            return null;
        }
        // The suspend runs before the names are gathered, so the views must still have DataBuffer
        // contexts after the operation for the lookups below.
        EditViewSessionInfoRsp rsp = iemService
                .doOperationEventMonitorView(request, EnumOperationType.SUSPEND_INSTANCE);
        LOGGER.warn("[Commoninfo]:suspendView(), response is:{}", JsonUtil.toJson(rsp));
        List<String> viewNames = new ArrayList<>();
        request.forEach(viewId -> {
            viewNames
                    .add(DataBuffer.getInstance().getEventViewContext(viewId).getViewBasicInfo().getViewName());

        });
        // The logging mirrors deleteView: code 0 is SUCCESSFUL, and any other code or a null
        // response is FAILURE.
        if (rsp != null) {
            if (rsp.getErrorCode() == 0) {
                OperationLogsUtils.logSuspend(httpContext, LogResult.SUCCESSFUL, viewNames);
            } else {
                OperationLogsUtils.logSuspend(httpContext, LogResult.FAILURE, viewNames);
            }
            return rsp;
        } else {
            OperationLogsUtils.logSuspend(httpContext, LogResult.FAILURE, viewNames);
            return null;
        }
    }

    public EditViewSessionInfoRsp resumeView(List<Integer> request, HttpContext httpContext) {
        if (CollectionUtils.isEmpty(request)) {
            LOGGER.error("Failed to resume view as for   viewids is empty");
            return null;
        }

        // Same order as suspendView: the operation runs first, and the names come from DataBuffer
        // view contexts afterwards.
        EditViewSessionInfoRsp rsp = iemService
                .doOperationEventMonitorView(request, EnumOperationType.RESUME_INSTANCE);
        LOGGER.warn("[Commoninfo]: resumeView(), EditViewSessionInfoRsp is:{}", rsp);
        List<String> viewNames = new ArrayList<>();
        request.forEach(viewId -> {
            viewNames
                    .add(DataBuffer.getInstance().getEventViewContext(viewId).getViewBasicInfo().getViewName());

        });
        if (rsp != null) {
            if (rsp.getErrorCode() == 0) {
                OperationLogsUtils.logResume(httpContext, LogResult.SUCCESSFUL, viewNames);
            } else {
                OperationLogsUtils.logResume(httpContext, LogResult.FAILURE, viewNames);
            }
            return rsp;
        } else {
            OperationLogsUtils.logResume(httpContext, LogResult.FAILURE, viewNames);
            return null;
        }
    }

    public ViewHistoryDataResp queryTopNIndicatorInfo(ViewHistoryDataReq historyDataReq) {
        if (null == historyDataReq) {
            LOGGER.error("[NULL], historyDataReq is null in getViewHistoryData");
            return null;
        }

        // Stays null if the service throws, so callers get null both for a null request and for a
        // failed query.
        ViewHistoryDataResp response = null;
        String parameter = JsonUtil.toJson(historyDataReq);
        LOGGER.warn("[Commoninfo]: queryTopNIndicatorInfo, request historyDataReq: {}, istopn: {}", parameter,
                "1");
        // The top-N count is fixed at 1 and passed as the second argument of getViewHistoryData,
        // while queryHistoryData passes 0 to the same method.
        int topNNum = Integer.parseInt("1");
        try {
            response = iemService.getViewHistoryData(historyDataReq, topNNum);
        } catch (EventMonitorException e) {
            LOGGER.error("Failed to get view history data:{}", e.getMessage());
        }

        LOGGER.warn("[ResponseObj]: GetViewHistoryData : Response : {} ", response);

        return response;
    }

    /**
     * query the view information.
     *
     * @param viewIdList view id list to query
     * @return List<EventViewConfigInfo> view configuration information
     */
    public List<EventViewConfigInfo> getEventViewConfigInfo(List<Long> viewIdList) {
        if (CollectionUtils.isEmpty(viewIdList)) {
            return Collections.emptyList();
        }
        LOGGER.info("[Commoninfo]:getEventViewConfigInfo(), request paras:{}", JsonUtil.toJson(viewIdList));
        List<EventViewConfigInfo> eventViewInfoList = null;
        if (CollectionUtils.isEmpty(viewIdList)) {
            LOGGER.warn("[Response]: getEventViewConfigInfo() BAD Request : Invalid request format : {}", viewIdList);
            return eventViewInfoList;
        }

        // The service is queried with all ids in one call.
        List<EventViewConfigInfo> viewInfoList = iemService.getEventViewConfigInfo(viewIdList);

        LOGGER.info("[Commoninfo]: GetEventViewInfo : Response : {}", viewInfoList);

        // A null or empty service result is normalized to an empty list, so this method never
        // returns null on this path.
        if (CollectionUtils.isNotEmpty(viewInfoList)) {
            return viewInfoList;
        }

        return Collections.emptyList();
    }

    /**
     * query the view information.
     *
     * @param viewId view id to query
     * @return EventViewConfigInfo view configuration information
     */
    public EventViewConfigInfo getEventViewConfigInfo(Long viewId) {
        // Wraps the id in a one-element list, reuses the list overload, and returns its first
        // element or null when nothing was found.
        List<Long> viewIdList = new ArrayList<>();
        viewIdList.add(viewId);
        List<EventViewConfigInfo> viewConfigInfoList = getEventViewConfigInfo(viewIdList);

        if (CollectionUtils.isNotEmpty(viewConfigInfoList)) {
            return viewConfigInfoList.get(0);
        }
        return null;
    }


    public ViewHistoryDataResp queryHistoryData(ViewHistoryDataReq historyDataReq) {
        // Pre-created so that the caller receives an empty response object instead of null when
        // the service throws.
        ViewHistoryDataResp sdkResponse = new ViewHistoryDataResp();
        try {
            // There is no null check here, so a null request throws NullPointerException at
            // toString before the service is reached.
            LOGGER.info("[Commoninfo]: queryHistoryData, request historyDataReq:{}, istopn: {}"
                    , historyDataReq.toString(), 0);
            // The second argument is 0 here, against 1 in queryTopNIndicatorInfo.
            sdkResponse = iemService.getViewHistoryData(historyDataReq, 0);
            String responseJson = JsonUtil.toJson(sdkResponse);
            LOGGER.info("[Commoninfo]: queryHistoryData(), ViewHistoryDataResp is: {}", responseJson);
        } catch (EventMonitorException e) {
            LOGGER.error("[ServiceException]: CommunicateService.queryHistoryData is failed", e.getMessage());
        }

        return sdkResponse;
    }

    /**
     * Get DashBoard Indi Info.
     *
     * @param userId User ID
     */
    public List<DashboardIndicatorConfig> getCustomizeInfo(String userId, long viewId) {
        // The service result is dereferenced directly, so this method relies on
        // getDashBoardIndiInfo returning a non-null list holder.
        LOGGER.warn("[Commoninfo]: GetDashBoardIndiInfo : Request : view Id : {}", viewId);
        DashboardIndicatorConfigList rsp = iemService.getDashBoardIndiInfo(userId, viewId);
        return rsp.getDashboardIndiList();
    }

    /**
     * Save DashBoard Indi Info.
     *
     * @param requestList Request list for Dashboard Indi config
     * @return Process result
     */
    public ErrorCodeResp saveCustomizeInfo(List<DashboardIndicatorConfig> requestList, HttpContext httpContext) {
        // The wrapper is built before validation so that its toString can go into the bad-request
        // message.
        DashboardIndicatorConfigList configs = new DashboardIndicatorConfigList();
        configs.setDashboardIndiList(requestList);
        ErrorCodeResp response = new ErrorCodeResp();

        // An empty or null list yields error 101 with a BAD Request message, and nothing is saved
        // or logged to the operation log.
        if (CollectionUtils.isEmpty(requestList)) {
            response.setErrorCode(101L);
            response.setErrMsg("BAD Request : " + configs.toString());
            return response;
        }

        // Only the first entry's view id is used, to name the view in the operation log, and it
        // must have a DataBuffer context.
        Long viewId = requestList.get(0).getViewId();
        String viewName = DataBuffer.getInstance().getEventViewContext(viewId).getViewBasicInfo().getViewName();

        // Get interface of View Editor
        int errorCode = iemService.saveDashBoardIndiInfo(configs);
        // The int result from the save becomes the response code, and 0 means success for the log
        // below.
        response.setErrorCode(errorCode);
        //日志记录-start
        if (response.getErrorCode() == 0) {
            OperationLogsUtils.logCustomize(httpContext, LogResult.SUCCESSFUL, viewName);
        } else {
            OperationLogsUtils.logCustomize(httpContext, LogResult.FAILURE, viewName);
        }
        //日志记录-end
        return response;
    }


    /**
     * Get Event occurred time.
     *
     * @param request Request
     * @return Get Event occurred time response
     */
    public ViewEventTimeResp getEventTime(ViewEventTimeReq request) {
        // A null request returns null without calling the service.
        if (null == request) {
            LOGGER.error("Failed to get event time as req is empty.");
            return null;
        }

        String parameter = JsonUtil.toJson(request);
        LOGGER.info("[Commoninfo]: getEventTime(), request paras: {}", parameter);

        ViewEventTimeResp rsp = iemService.getEventInfo(request);
        LOGGER.info("[Commoninfo]: GetEventInfo : Response : {} ", JsonUtil.toJson(rsp));

        return rsp;
    }

    /**
     * getEventViewConfigInfoByName.
     *
     * @return List<EventViewConfigInfo> view configuration information
     */
    public List<EventViewConfigInfo> getEventViewConfigInfoByName(String viewname) {

        // An empty or null name returns an empty list. Otherwise the service result is returned as
        // is, null included.
        if (StringUtils.isEmpty(viewname)) {
            return Collections.emptyList();
        }
        LOGGER.warn("[getEventViewConfigInfoByName]: view name : {}", viewname);
        List<EventViewConfigInfo> sdkResponse = iemService.getViewInfoByViewName(viewname);
        LOGGER.info("[getEventViewConfigInfoByName]: Response : {}", sdkResponse);

        return sdkResponse;
    }

    /**
     * getLocationInfo.
     */
    public LocationInfo getLocationInfo(long viewId) {
        LOGGER.warn("[Commoninfo]: getLocationInfo(), request pathparas,viewId: {}", viewId);

        // Passes the view id straight through and returns whatever topology state the service
        // gives back, null included.
        LocationInfo response = iemService.getViewTopologyState(viewId);
        LOGGER.info("[ResponseObj]: gettopologystate : Response : {} ", response);
        return response;
    }

    /**
     * saveLocationInfo.
     *
     * @param request - input request for saving location info.
     * @return - ErrorCodeResp.
     */
    public ErrorCodeResp saveLocationInfo(LocationInfo request, HttpContext httpContext) {
        // The response is preset as finished with code 0, so only the null-request branch and a
        // non-zero save result change it.
        ErrorCodeResp response = new ErrorCodeResp();
        response.setIsfinished(true);
        response.setErrorCode(0);
        // bad request back
        if (null == request) {
            LOGGER.error("[Response]: saveLocationInfo() BAD Request :Invalid request format : null");
            // Error 101 marks a bad request, the same code saveCustomizeInfo uses for an empty
            // list.
            response.setErrorCode(101L);
            response.setErrMsg("BAD Request : Invalid request format :null");
            return response;
        }
        String parameter = JsonUtil.toJson(request);
        LOGGER.info("[Commoninfo]: saveLocationInfo(), request paras:{}", parameter);

        // Get interface of View Editor
        int errorCode = iemService.saveViewTopologyState(request);
        response.setErrorCode(errorCode);
        LOGGER.info("[ResponseObj]: savetopologystate :Response  : {} ", response);
        //日志记录-start
        Long viewId = request.getViewId();
        String viewName = DataBuffer.getInstance().getEventViewContext(viewId).getViewBasicInfo().getViewName();
        if (response.getErrorCode() == 0) {
            OperationLogsUtils.logSaveLocation(httpContext, LogResult.SUCCESSFUL, viewName);
        } else {
            OperationLogsUtils.logSaveLocation(httpContext, LogResult.FAILURE, viewName);
        }
        //日志记录-end
        return response;
    }

    public IndiAlarmTimeStatisticsDataRsp getIndiStatistics(QueryParameter request) {
        // Calling toString first means a null request throws here, before the time check.
        LOGGER.info("[Commoninfo]: getViewIndiAlarmTimeStatistics : Request : {}", request.toString());
        IndiAlarmTimeStatisticsDataRsp response;
        IndiAlarmTimeStatisticsDataRsp sdkResponse;
        response = new IndiAlarmTimeStatisticsDataRsp();

        // A start or end time of 0 is treated as unset, and the request is rejected with 10009 and
        // isfinished set, without calling the service.
        if (0 == request.getStartTime() || 0 == request.getEndTime()) {
            response.getErrorCode().setErrorCode(10009L);
            response.getErrorCode().setIsfinished(true);
            return response;
        }

        sdkResponse = iemService.getViewIndiAlarmTimeStatistics(request);
        String responseJson = JsonUtil.toJson(sdkResponse);
        LOGGER.info("[Commoninfo]: getIndiStatistics(), response is: {}", responseJson);

        // On the valid path the service response is returned, not the locally built one.
        return sdkResponse;
    }

    public ResourceResponse getResourceInfoById(String resourceReq) throws ServiceException {
        LOGGER.info("[Commoninfo]: getResourceInfoById(), request paras:{}", resourceReq);
        // The raw JSON string is converted into a ResourceRequest before forwarding, and a
        // ServiceException from the service reaches the caller.
        ResourceRequest requestInfo = LangUtils.convertJsonStringToObject(resourceReq, ResourceRequest.class);
        ResourceResponse responseInfo = iemService.getResourceInfoById(requestInfo);
        String responseJson = JsonUtil.toJson(responseInfo);
        LOGGER.info("getResourceInfoById(), response is : {}", responseJson);
        return responseInfo;
    }

}
