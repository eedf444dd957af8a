/*
 * Handles a request to create an event monitor view. It validates the request and fills in
 * resource and network element information through ResourceManager. It then asks the node manager
 * for the request's node to create a monitor instance, and on success stores the view and its
 * session and queues the session for asynchronous status updates. All work after validation holds
 * this bean's monitor, so concurrent creations through the same instance run one at a time. Errors
 * come back as codes in the returned CreateViewResponse; only EventMonitorException from the
 * database writes propagates to the caller.
 */
package com.misara.srv.event.monitor.manager;

import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.eventmonitor.common.EnumOperationType;
import com.misara.cbb.eventmonitor.common.EnumViewState;
import com.misara.cbb.eventmonitor.model.EventResourceInfo;
import com.misara.cbb.eventmonitor.model.EventViewConfigInfo;
import com.misara.cbb.eventmonitor.model.NEInfo;
import com.misara.cbb.monitorinstance.model.CreateViewResponse;
import com.misara.cbb.monitorinstance.model.MonitorInstanceRequest;
import com.misara.cbb.monitorinstance.model.MonitorInstanceResponse;
import com.misara.srv.event.monitor.model.ViewResourceInfo;
import com.misara.srv.event.monitor.model.ViewSessionInfo;
import com.misara.srv.event.monitor.storagemgr.inf.EventMonitorDBUpdater;
import com.misara.srv.event.monitor.util.CreateRequestProcessorCheckHelper;
import com.misara.srv.event.monitor.util.EventConstantUtils;
import com.misara.srv.event.monitor.util.EventMonitorException;
import com.misara.srv.event.monitor.util.EventMonitorServiceCheckHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.MapUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service(value = "createRequestProcessor")
public class CreateRequestProcessor {
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(OperateRequestProcessor.class);
    /**
     * Maps four resource type IDs to attribute ID lists from EventConstantUtils; filled once when
     * the class loads.
     */
    private static final Map<Integer, List<Integer>> RES_SPED_ID_ATTR_MAP = new HashMap<>();

    @Autowired
    private EventMonitorDBUpdater eventMonitorDBUpdater;
    
    @Autowired
    private ResourceManager resourceManager;
    
    static {
        RES_SPED_ID_ATTR_MAP.put(2020, EventConstantUtils.RES_2020_L2LINK_ATTR);
        RES_SPED_ID_ATTR_MAP.put(5005, EventConstantUtils.RES_5005_ETHERNETPORT_ATTR);
        RES_SPED_ID_ATTR_MAP.put(2030, EventConstantUtils.RES_2030_PWTRAIL_ATTR);
        RES_SPED_ID_ATTR_MAP.put(2080, EventConstantUtils.RES_2080_IPINTERFACE_ATTR);
    }
    
    /**
     * create event request information
     * @param eventMonRequest
     * @return
     * @throws EventMonitorException
     */
    public CreateViewResponse createEventMonitorIns(EventViewConfigInfo eventMonRequest)
            throws EventMonitorException {
        // The same response object is handed to the validator and the helpers, so whatever they
        // set on it is what the caller receives.
        CreateViewResponse createResponse = new CreateViewResponse();

        boolean isValid = EventMonitorServiceCheckHelper.validateCreateTaskReq(eventMonRequest, createResponse);
        // On failed validation the response holds whatever the validator set; no lock is taken and
        // nothing reaches the node.
        if (!isValid) {
            return createResponse;
        }

        //已保证实例创建的线程安全
        synchronized (this) {
            List<EventResourceInfo> lstEventResource = eventMonRequest.getLstEventResource();
            String domainType = eventMonRequest.getDomainType();
            // Starts empty; it is passed to populateResourceInfo and later to
            // insertViewMonitorInstanceInfo through merge2DB.
            List<NEInfo> destNEInfo = new ArrayList<>();
            // 填充网元信息
            resourceManager.populateResourceInfo(lstEventResource, eventMonRequest.getNodeId(), domainType, destNEInfo);

            MonitorInstanceRequest monitorRequest = new MonitorInstanceRequest();
            monitorRequest.setOprtype(EnumOperationType.CREATE_INSTANCE.getValue());
            // Only the exact lowercase value "ip" marks the request as an IP request.
            if (domainType.equals("ip")) {
                LOGGER.warn("[createView]: createEventMonitorIns() ipran domain ip start");
                monitorRequest.setIemIpRequest(true);
                LOGGER.warn("[createView]: createEventMonitorIns() ipran domain ip end");
            }
            // 检查是否允许创建实例
            if (!CreateRequestProcessorCheckHelper.checkMonitorInstance(monitorRequest)) {
                buildErrorCreateResp(createResponse, 10019, true);
                return createResponse;
            }
            Map<Integer, List<ViewResourceInfo>> mapPreMonitorRes = new HashMap<>();
            //是否有有效的资源可以下发子任务
            boolean isvalid = CreateRequestProcessorCheckHelper.populateMonitorInsReq(eventMonRequest, monitorRequest
            );
            // Creation goes ahead when populateMonitorInsReq accepts the request or the
            // pre-monitored resource map has entries; if neither holds, error 10003 is returned.
            boolean isValidSum = (isvalid || (!mapPreMonitorRes.isEmpty()));
            if (!isValidSum) {
                LOGGER.error("[createView]: Error in processing the Event monitor request : {}", eventMonRequest);
                buildErrorCreateResp(createResponse, 10003, true);
                return createResponse;
            }
            // If only the map check passed, nothing is sent and the response is returned with no
            // error code or finished flag set here.
            if (isvalid) {
                //已保证实例创建的线程安全
                MonitorInstanceResponse response = NodeManagerFactory.getInstance()
                        .getNodeManager(eventMonRequest.getNodeId()).createEventMonInstance(monitorRequest);
                // Only a success reply leads to database writes; a failed reply writes nothing.
                if (CreateRequestProcessorCheckHelper.isSuccessResponse(response)) {
                    merge2DB(eventMonRequest, mapPreMonitorRes, destNEInfo, response, createResponse);
                } else {
                    LOGGER.error("[createView]: Monitor Event Instance creation failed : {}", response);
                    // A failed reply carrying code 0 is reported as 500, so a failure never comes
                    // back as 0. For example, code 0 gives 500, while 10020 stays 10020.
                    int errorCode = (0 == response.getErrorCode()) ?
                            500 :
                            response.getErrorCode();
                    buildErrorCreateResp(createResponse, errorCode, true, response.getSessionID());
                }
            }
            return createResponse;
        }
    }

    /**
     * 将创建成功的数据保存到数据库
     * @param eventMonRequest
     * @param mapPreMonitorRes
     * @param destNEInfo
     * @param response
     * @param createResponse
     * @throws EventMonitorException
     */
    private void merge2DB(EventViewConfigInfo eventMonRequest, Map<Integer, List<ViewResourceInfo>> mapPreMonitorRes,
                          List<NEInfo> destNEInfo, MonitorInstanceResponse response, CreateViewResponse createResponse)
            throws EventMonitorException {
        // The new view ID is set on the request before any insert, because the view record, the
        // pre-monitored resources and the session record all take their view ID from it. If an
        // insert throws, the later steps are skipped and the response is not marked finished.
        long viewID = UniuqeIDManager.getInstance().getUniqueID("VIEWID");
        eventMonRequest.setViewId(viewID);
        eventMonRequest.setStatus(EnumViewState.RUNNING.getValue());
        updateViewIDForPreMonRes(eventMonRequest.getViewId(), mapPreMonitorRes);
        eventMonitorDBUpdater
                .insertViewMonitorInstanceInfo(eventMonRequest, mapPreMonitorRes, destNEInfo);

        ViewSessionInfo sessionInfo = new ViewSessionInfo(eventMonRequest.getViewId(),
                response.getSessionID(), eventMonRequest.getNodeId(), EnumOperationType.CREATE_INSTANCE.getValue());
        //保存session info到数据库
        eventMonitorDBUpdater.insertViewSessionInfo(sessionInfo);

        //保存到任务队列，用于异步更新任务状态
        EventViewStatusUpdater.getInstance().addToSessionQueue(sessionInfo);
        // The response is marked finished with the view and session IDs only after every write and
        // the queueing have completed.
        createResponse.setFinished(true);
        createResponse.setViewID(viewID);
        createResponse.setSessionID(response.getSessionID());
    }

    /**
     * Stamps the same view ID on every resource in every list; a null or empty map is skipped.
     */
    private void updateViewIDForPreMonRes(long viewID, Map<Integer, List<ViewResourceInfo>> mapPreMonitorRes) {
        if (MapUtils.isNotEmpty(mapPreMonitorRes)) {
            Set<Map.Entry<Integer, List<ViewResourceInfo>>> entrySet = mapPreMonitorRes.entrySet();
            for (Map.Entry<Integer, List<ViewResourceInfo>> entry : entrySet) {
                entry.getValue().forEach(item -> item.setViewId(viewID));
            }
        }
    }

    private void buildErrorCreateResp(CreateViewResponse createResponse, int errorCode, boolean isFinished) {
        createResponse.setErrorCode(errorCode);
        createResponse.setFinished(isFinished);
    }

    /**
     * Also copies the node's session ID, so the caller gets it even when creation failed.
     */
    private void buildErrorCreateResp(CreateViewResponse createResponse, int errorCode, boolean isFinished,
                                      String sessionId) {
        createResponse.setErrorCode(errorCode);
        createResponse.setFinished(isFinished);
        createResponse.setSessionID(sessionId);
    }

}
