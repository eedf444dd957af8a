/*
 * Starts, suspends or deletes event monitor views on their nodes as a batch and records the
 * outcome in the DB. doOperationEventMonitorView walks the view IDs under a lock and skips views
 * that already have a session tracked by EventViewStatusUpdater. getEditViewSessionInfoRsp loads
 * each view's configuration and rejects suspending a view that has not started yet.
 * operateAndMerge2DB asks isValidRequest whether the node must be contacted; isValidRequest also
 * fills the request through populateMonitorInsResource and populateIndicators. operateAndMerge2DB
 * then either updates the DB locally or sends the request and stores the returned session.
 * Per-view results accumulate in one shared EditViewSessionInfoRsp.
 */
package com.misara.srv.event.monitor.manager;

import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.cbb.eventmonitor.common.EnumOperationType;
import com.misara.cbb.eventmonitor.common.EnumViewState;
import com.misara.cbb.eventmonitor.model.EditViewSessionInfo;
import com.misara.cbb.eventmonitor.model.EditViewSessionInfoRsp;
import com.misara.cbb.eventmonitor.model.EventViewConfigInfo;
import com.misara.cbb.eventmonitor.model.NEInfo;
import com.misara.cbb.monitorinstance.model.MonitorInstance;
import com.misara.cbb.monitorinstance.model.MonitorInstanceRequest;
import com.misara.cbb.monitorinstance.model.MonitorInstanceResource;
import com.misara.cbb.monitorinstance.model.MonitorInstanceResponse;
import com.misara.srv.event.monitor.model.ViewIndicatorInfo;
import com.misara.srv.event.monitor.model.ViewResourceInfo;
import com.misara.srv.event.monitor.model.ViewSessionInfo;
import com.misara.srv.event.monitor.storagemgr.impl.EventMonitorDBMgrImpl;
import com.misara.srv.event.monitor.storagemgr.inf.EventMonitorDBUpdater;
import com.misara.srv.event.monitor.util.CreateRequestProcessorCheckHelper;
import com.misara.srv.event.monitor.util.EnumMonitor;
import com.misara.srv.event.monitor.util.EventConstantUtils;
import com.misara.srv.event.monitor.util.EventMonitorException;
import com.misara.srv.event.monitor.util.EventViewCommonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 操作view对应的监控实例的类（启动、暂停、删除）
 *
 */
@Service("operateRequestProcessor")
public final class OperateRequestProcessor {

    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(OperateRequestProcessor.class);

    /**
     * View statuses for which a delete is handled only in the DB: validateDeleteRequest returns
     * false for them, so operateAndMerge2DB deletes the view row without sending anything to the
     * node.
     */
    private static final Set<Integer> VALID_DELETE_STATUS =
            new HashSet<>(Arrays.asList(EnumViewState.SUSPEND.getValue(),
                    EnumViewState.AUTO_SUSPEND.getValue(),
                    EnumViewState.ARCHIVE.getValue(),
                    EnumViewState.ARCHIVE_EXPIRE.getValue()));

    /**
     * Writes view rows, session rows and resource init status after each operation.
     */
    @Autowired
    private EventMonitorDBUpdater eventMonitorDBUpdater;

    /**
     * 对每个view组装监控实例请求
     * 下发操作请求 to city client
     */
    public EditViewSessionInfoRsp doOperationEventMonitorView(List<Integer> viewIdList, EnumOperationType oprType) {
        LOGGER.info("[Commoninfo]: Update Event View : {}, Opration Type : {} ", viewIdList, oprType);
        EditViewSessionInfoRsp response = new EditViewSessionInfoRsp();

        // A null or empty list ends at once with code 400 and finished set, before the lock is
        // taken.
        if (CollectionUtils.isEmpty(viewIdList)) {
            LOGGER.warn("[NULL],BAD request received for Delete view ");
            response.setErrorCode(400L);
            response.setFinished(true);
            return response;
        }
        // Spring services are singletons by default, so this lock serialises batches; the
        // ongoing-session check below and the session registration in operateAndMerge2DB therefore
        // cannot interleave between two callers of this method.
        synchronized (this) {
            for (int viewId : viewIdList) {
                ViewSessionInfo viewSession = EventViewStatusUpdater.getInstance().getViewOperationInfo(viewId);
                /*
                                             * Check if there is any oprations going on for the same view
                                             */
                if (null != viewSession) {
                    // A view with a tracked session gets a bare entry and the batch-level code
                    // 10005, which stays on the response even if later views succeed; the view is
                    // not sent again.
                    LOGGER.warn("[Commoninfo]: Previous Operation progress in View :{},Operation : {}", viewId,
                            EnumOperationType.getOperationType(viewSession.getSessionType()));
                    EditViewSessionInfo delViewInfo = new EditViewSessionInfo();
                    delViewInfo.setViewId(viewId);
                    response.setErrorCode(10005L);
                    response.addViewInfo(delViewInfo);
                    continue;
                }

                MonitorInstanceRequest delMonitorRequest = new MonitorInstanceRequest();
                // The request's operation type comes from EventViewCommonUtil.manupulateState, not
                // from oprType's own value.
                delMonitorRequest.setOprtype(EventViewCommonUtil.manupulateState(oprType).getValue());
                Optional<EditViewSessionInfoRsp> response1 = getEditViewSessionInfoRsp(oprType, response, viewId,
                        delMonitorRequest);
                // A present result is only the suspend-before-start rejection; it returns at once
                // with finished already set, so views later in the list are not processed.
                if (response1.isPresent()) {
                    return response1.get();
                }
            }
        }
        // finished is set only after every view in the list has been handled.
        response.setFinished(true);
        return response;
    }

    /**
     * Handles one view and returns a response only when the whole batch must stop; other outcomes
     * are written into the shared response, or nothing at all when the view has no configuration,
     * and empty is returned.
     */
    private Optional<EditViewSessionInfoRsp> getEditViewSessionInfoRsp(EnumOperationType oprType,
            EditViewSessionInfoRsp response, int viewId, MonitorInstanceRequest delMonitorRequest) {
        try {
            /* Get the view configuration using view ID */
            EventViewConfigInfo viewConfigInfo = EventMonitorDBMgrImpl.getInstance()
                    .getViewConfiginfoByid(viewId);

            // A view with no configuration is skipped without adding any entry to the response.
            if (viewConfigInfo == null) {
                return Optional.empty();
            }

            // 判断该视图的domain，如果产生视图的配置信息选择了IPRAN则设置参数为true
            if (viewConfigInfo.getDomainType().equals("ip")) {
                LOGGER.warn("doOperationEventMonitorView() ipran domain ip");
                delMonitorRequest.setIemIpRequest(true);
            }

            // Example: a view whose start time is one hour from now cannot be suspended; the error
            // is 10011 and the batch stops. Other operation types are not checked against the
            // start time.
            long curTime = Calendar.getInstance().getTimeInMillis();
            /* Check for bad request */
            if (viewConfigInfo.getStartTime() > curTime && oprType == EnumOperationType.SUSPEND_INSTANCE) {
                response.setErrorCode(10011L);
                LOGGER.error("[Commonerror]: Bad Request recieved for Suspend View, errorCode: {}",
                        response.getErrorCode());
                response.setFinished(true);
                return Optional.of(response);
            }

            LOGGER.info("operate request:{}", JsonUtil.toJson(delMonitorRequest));
            operateAndMerge2DB(viewConfigInfo, delMonitorRequest, response, oprType, viewId);
        } catch (EventMonitorException e) {
            // A DB or node failure for this view records error 500 on its own entry and lets the
            // loop carry on with the next view.
            LOGGER.error("[ServiceException]: Failed to delete the view : {} {} Exp : {}", viewId,
                    System.lineSeparator(), e.getMessage());
            EditViewSessionInfo delViewInfo = new EditViewSessionInfo();
            delViewInfo.setViewId(viewId);
            delViewInfo.setErrorCode(500L);
            response.addViewInfo(delViewInfo);
        }
        return Optional.empty();
    }

    /**
     * 校验请求是否有效
     *
     * @param viewId         ID of the view
     * @param delMonitorRequest Request packet
     * @param oprType        Operation type
     * @return validity of request
     * @throws EventMonitorException on DB
     */
    private boolean isValidRequest(int viewId, MonitorInstanceRequest delMonitorRequest, EnumOperationType oprType)
            throws EventMonitorException {
        EventMonitorDBMgrImpl dbManager = EventMonitorDBMgrImpl.getInstance();
        /* Get the list of resource to be operated */
        List<ViewResourceInfo> lstViewresourceInfo = dbManager.getViewResourceList(viewId, EnumMonitor.MONITOR);

        // For non-delete operations, valid means at least one filtered resource matched an NE of
        // the view and was added to the request.
        boolean isValidReq = false;
        if (CollectionUtils.isNotEmpty(lstViewresourceInfo)) {
            LOGGER.warn("valid request: before filter resourceList size:{}", lstViewresourceInfo.size());
            // Only resources whose error code is 0 or 5 are kept; the filtered list also decides a
            // delete's validity below.
            lstViewresourceInfo = lstViewresourceInfo.stream()
                    .filter(item -> (item.getErrorCode() == 0 || item.getErrorCode() == 5))
                    .collect(Collectors.toList());
            LOGGER.warn("valid request: after filter resourceList size:{}", lstViewresourceInfo.size());
            /* Populate resource for the specific instance */
            isValidReq = populateMonitorInsResource(lstViewresourceInfo, viewId, delMonitorRequest);
        }

        // For delete, the earlier result is replaced: the request is valid when the view status is
        // not in VALID_DELETE_STATUS and some filtered resource exists, even if none matched an
        // NE. The request has still been populated above.
        if (oprType == EnumOperationType.DELETE_INSTANCE) {
            isValidReq = validateDeleteRequest(viewId, dbManager) && CollectionUtils.isNotEmpty(lstViewresourceInfo);
        }
        return isValidReq;
    }

    /**
     * 请求合法组省dataserver，合法更新sessionInfo表，
     * 非法更新状态到视图表
     */
    private void operateAndMerge2DB(EventViewConfigInfo viewConfigInfo, MonitorInstanceRequest delMonitorRequest,
            EditViewSessionInfoRsp response, EnumOperationType oprType, int viewId) throws EventMonitorException {
        // An invalid request never reaches the node: a delete removes the view from the DB, other
        // operations write the target status from getStatusFromOpr, and no entry is added to the
        // response for this view.
        boolean isValidReq = isValidRequest(viewId, delMonitorRequest, oprType);
        if (!isValidReq) {
            LOGGER.warn("[Commoninfo]: Resources are monitored by other view ");
            if (oprType == EnumOperationType.DELETE_INSTANCE) {
                eventMonitorDBUpdater.deleteViewInfo(viewId);
            } else {
                eventMonitorDBUpdater
                        .updateViewInfoStatus(viewId, EventViewCommonUtil.getStatusFromOpr(oprType));
            }
            return;
        }

        // The node manager is chosen by the view's node ID, so each view's request goes to the
        // node that owns it.
        AbsEventMonitorCommMgr commMgr = NodeManagerFactory.getInstance()
                .getNodeManager(viewConfigInfo.getNodeId());
        MonitorInstanceResponse delresp = commMgr.sendOprViewReqtoCityNode(delMonitorRequest);
        LOGGER.info("operate response:{}", JsonUtil.toJson(delresp));
        // Success means a non-null response with code 0 or 1 that reports itself as not yet
        // finished.
        if (isRespSuccess(delresp)) {
            /* Fill the session info & update the session to DB */
            ViewSessionInfo sessionInfo = new ViewSessionInfo(viewId, delresp.getSessionID(),
                    viewConfigInfo.getNodeId(), oprType.getValue());
            // The session row, the new view status and the reset of resource init status are all
            // written before the session is queued on EventViewStatusUpdater, the same tracker
            // whose getViewOperationInfo blocks repeat operations at the top of the batch.
            eventMonitorDBUpdater.insertViewSessionInfo(sessionInfo);
            EnumOperationType operator = EnumOperationType.getOperationType(sessionInfo.getSessionType());
            eventMonitorDBUpdater
                    .updateViewInfoStatus(sessionInfo.getViewId(), EventViewCommonUtil.getStatusFromOpr(operator));
            LOGGER.warn("Start to update instance status to zero by viewId:{}", viewId);
            eventMonitorDBUpdater.updateResourceInitStatus(viewId);
            /* Add to update check */
            EventViewStatusUpdater.getInstance().addToSessionQueue(sessionInfo);

            /* Set session ID to response */
            response.setSessionId(delresp.getSessionID());

            // setSessionId above runs for each successful view, so a multi-view batch response
            // keeps only the last session ID.
            EditViewSessionInfo delViewInfo = new EditViewSessionInfo();
            delViewInfo.setViewId(viewId);
            delViewInfo.setErrorCode(delresp.getErrorCode());
            response.addViewInfo(delViewInfo);
        } else {
            EditViewSessionInfo delViewInfo = new EditViewSessionInfo();
            delViewInfo.setViewId(viewId);
            if (delresp != null) {
                delViewInfo.setErrorCode(delresp.getErrorCode());
            } else {
                // A null node response is recorded as 101.
                delViewInfo.setErrorCode(101L);
            }
            response.addViewInfo(delViewInfo);
        }
    }

    /**
     * Returns false only when the view configuration exists and its status is suspended,
     * auto-suspended, archived or archive-expired; a missing configuration counts as valid.
     */
    private boolean validateDeleteRequest(int viewId, EventMonitorDBMgrImpl dbManager) {
        boolean isValidReq = true;
        EventViewConfigInfo viewConfig = dbManager.getViewConfiginfoByid(viewId);

        // Suspended or archived views need no delete request to the node
        if (viewConfig != null && VALID_DELETE_STATUS.contains(viewConfig.getStatus())) {
            isValidReq = false;
        }
        return isValidReq;
    }

    private boolean populateMonitorInsResource(List<ViewResourceInfo> lstViewresourceInfo, long viewId,
            MonitorInstanceRequest delMonitorRequest) {
        // Groups resources into monitor instances keyed by spec ID and period: spec 3 with period
        // 60 and spec 3 with period 300 give keys "3_60" and "3_300", so two instances; a second
        // resource with spec 3 and period 60 joins the first.
        Map<String, MonitorInstance> tmpMapResSpecMonIns = new HashMap<>();
        Map<Integer, List<ViewResourceInfo>> monitorResInfoMap = new HashMap<>();
        List<NEInfo> viewNeList = EventMonitorDBMgrImpl.getInstance().getNeInfoByViewID(viewId);
        Map<Long, NEInfo> mapNEIDNeinfo = CreateRequestProcessorCheckHelper.getNEIDNeInfoMap(viewNeList);
        List<ViewIndicatorInfo> viewIndiInfolist = new ArrayList<>();
        boolean isValid = false;
        for (ViewResourceInfo viewResInfo : lstViewresourceInfo) {
            int iResSpecId = viewResInfo.getResSpecId();
            List<ViewResourceInfo> viewResList = monitorResInfoMap.get(iResSpecId);
            if (viewId == 0 || (viewResList == null || !viewResList.contains(viewResInfo))) {
                int period = viewResInfo.getPeriod();
                String mapKey = iResSpecId + "_" + period;
                /* For same resource spec id, same period, only one monitor instance is needed */
                MonitorInstance monInstance = tmpMapResSpecMonIns.get(mapKey);
                // An instance is added to the request as soon as it is created, so it is sent even
                // if none of its resources matches an NE.
                if (monInstance == null) {
                    monInstance = new MonitorInstance();
                    monInstance.setResTypeID(EventConstantUtils.convertResourceSpec(iResSpecId));
                    monInstance.setPeriod(period);

                    String indicatorList = populateIndicators(iResSpecId, viewId, viewIndiInfolist);
                    monInstance.setIndicatorIDList(indicatorList);

                    tmpMapResSpecMonIns.put(mapKey, monInstance);
                    delMonitorRequest.addMonitorInstance(monInstance);
                }
                // Resources whose NE ID is not among the view's NEs are dropped; only an added
                // resource makes the result true.
                NEInfo neInfo = mapNEIDNeinfo.get(viewResInfo.getNeId());
                if (neInfo != null) {
                    MonitorInstanceResource monInsResInfo = CreateRequestProcessorCheckHelper
                            .buildMonInsResInfo(neInfo, viewResInfo);
                    monInsResInfo.setResType(String.valueOf(viewResInfo.getResSpecId()));
                    monInstance.addResourceInfo(monInsResInfo);
                    isValid = true;
                }
            }
        }

        return isValid;
    }

    /**
     * Joins with commas the view's indicator IDs that belong to the given spec: indicators 11 and
     * 12 on spec 3 give "11,12", and no match gives an empty string. The caller passes a list it
     * never fills, so each call reloads the view's indicators from the DB.
     */
    private String populateIndicators(int iResSpecId, long viewId, List<ViewIndicatorInfo> viewIndiInfolist) {
        List<ViewIndicatorInfo> viewIndiInfolistLocal = viewIndiInfolist;
        if (viewIndiInfolistLocal == null || viewIndiInfolistLocal.isEmpty()) {
            viewIndiInfolistLocal = EventMonitorDBMgrImpl.getInstance().getIndicatorsByViewID(viewId);
        }
        /* Add the list of indicators */
        StringBuilder strIndicators = new StringBuilder();
        boolean isFirst = true;
        for (ViewIndicatorInfo viewIndicatorInfo : viewIndiInfolistLocal) {
            if (viewIndicatorInfo.getResSpecId() == iResSpecId) {
                if (!isFirst) {
                    strIndicators.append(",");
                }
                isFirst = false;
                strIndicators.append(viewIndicatorInfo.getIndicatorId());
            }
        }
        return strIndicators.toString();
    }

    private boolean isRespSuccess(MonitorInstanceResponse delresp) {
        return delresp != null && (delresp.getErrorCode() == 0 || delresp.getErrorCode() == 1)
                && !delresp.isFinished();
    }

}
