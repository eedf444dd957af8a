/*
 * Builds thumbnail summaries of event-monitoring views and forwards history-data queries for a
 * view's resources to the node that hosts it. getViewThumbnail loads view configs by status, then
 * collects alarm flags, alarm and total resource counts, resource error codes and open sessions
 * from the shared EventMonitorDBMgrImpl singleton. buildViewBasicInfoList and setStatus merge
 * these per view into EventViewBasicInfo objects. getViewHistoryData checks the view and the
 * requested time range, narrows the query with an IN filter over the view's matching resources
 * from populateFilterCondition, and sends it through the node manager found by the view's node id.
 */
package com.misara.srv.event.monitor.service.impl;

import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.cbb.dataquery.history.req.Condition;
import com.misara.cbb.dataquery.history.req.Expression;
import com.misara.cbb.dataquery.history.resp.ResponseExt;
import com.misara.cbb.eventmonitor.common.EnumOperationType;
import com.misara.cbb.eventmonitor.model.EventViewBasicInfo;
import com.misara.cbb.eventmonitor.model.EventViewConfigInfo;
import com.misara.cbb.eventmonitor.model.GetEventViewBasicInfoRsp;
import com.misara.cbb.eventmonitor.model.ViewHistoryDataReq;
import com.misara.cbb.eventmonitor.model.ViewHistoryDataResp;
import com.misara.srv.event.monitor.manager.AbsEventMonitorCommMgr;
import com.misara.srv.event.monitor.manager.NodeManagerFactory;
import com.misara.srv.event.monitor.model.ViewResourceInfo;
import com.misara.srv.event.monitor.model.ViewSessionInfo;
import com.misara.srv.event.monitor.storagemgr.impl.EventMonitorDBMgrImpl;
import com.misara.srv.event.monitor.util.EnumMonitor;
import com.misara.srv.event.monitor.util.EventMonitorException;
import com.misara.srv.event.monitor.util.EventMonitorServiceCheckHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Component;

/**
 * @Description view提供查询缩略图接口服务
 */

@Component
public class ViewThumbnailService{
    /**
     * These three values go into instanceStatus and are derived in setStatus from the error codes
     * of the view's resources.
     */
    private static final String ALL_FAILED = "ALL_FAILED";
    private static final String ALL_SUCCESS = "ALL_SUCCESS";
    private static final String PART_SUCCESS = "PART_SUCCESS";
    /**
     * These four values go into operateStatus and are chosen from the type of a pending session on
     * the view.
     */
    private static final String CREATING = "CREATING";
    private static final String DELETING = "DELETING";
    private static final String SUSPENDING = "SUSPENDING";
    private static final String RESUMING = "RESUMING";
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(ViewThumbnailService.class);
    /**
     * The singleton is fetched once when the component is created, and every query in this class
     * goes through it.
     */
    private final EventMonitorDBMgrImpl eventDBManager = EventMonitorDBMgrImpl.getInstance();

    /**
     * thumbnailReq holds the view status values to select. Returns null rather than an empty
     * response when no view has any of these statuses.
     */
    public GetEventViewBasicInfoRsp getViewThumbnail(List<Integer> thumbnailReq){

        LOGGER.info("[getEventViewBasicInfo]: the status list is : {}", thumbnailReq);
        List<EventViewConfigInfo> viewInfoList = eventDBManager.getViewInfoByStatus(thumbnailReq);
        if (CollectionUtils.isEmpty(viewInfoList)){
            return null;
        }
        List<Long> viewIdList = new ArrayList<>(viewInfoList.size());
        for (EventViewConfigInfo viewInfo : viewInfoList){
            // Ids are widened to long because the DB manager lookups take Long lists, and the
            // count maps are later read with Long.valueOf keys so the keys match.
            viewIdList.add((long)viewInfo.getViewId());
        }
        // The current time in milliseconds is passed to filterViewsWithAlarm as the reference time
        // for deciding which views have alarms.
        long time = Calendar.getInstance().getTimeInMillis();
        List<Long> alarmViewIdList = eventDBManager.filterViewsWithAlarm(viewIdList, time);
        GetEventViewBasicInfoRsp response = new GetEventViewBasicInfoRsp();
        Map<Long, Integer> mapAlarmResCount = eventDBManager.getViewAlarmResCount(viewIdList);
        Map<Long, Integer> mapTotalResCount = eventDBManager.getViewTotalResCount(viewIdList);
        List<ViewResourceInfo> viewResourceList = null;
        try {
            viewResourceList = eventDBManager.getResourceInfoListByViewIdList(viewIdList);
        }catch(EventMonitorException e){
            // The thumbnails are still built after a failure here, but setStatus then matches no
            // resources, so successCount is 0 and every view is reported as ALL_FAILED.
            viewResourceList = Collections.emptyList();
            LOGGER.error("Query ResourceInfoList By ViewIdList Failed:{}", JsonUtil.toJson(viewIdList));
        }

        List<EventViewBasicInfo> viewBasicInfoList = buildViewBasicInfoList(alarmViewIdList, mapAlarmResCount,
                mapTotalResCount, viewResourceList, viewInfoList);
        response.setViewBasicInfoList(viewBasicInfoList);
        return response;
    }

    private List<EventViewBasicInfo> buildViewBasicInfoList(List<Long> alarmViewIdList,
                                                            Map<Long, Integer> mapAlarmResCount,
                                                            Map<Long, Integer> mapTotalResCount,
                                                            List<ViewResourceInfo> viewResourceList,
                                                            List<EventViewConfigInfo> viewInfoList){

        // Sessions are loaded once per request, and each view then scans this whole list in
        // setStatus.
        List<ViewSessionInfo> sessionInfoList = eventDBManager.loadViewSessionInfo();
        List<EventViewBasicInfo> viewBasicInfoList = new ArrayList<>();
        for (EventViewConfigInfo viewInfo : viewInfoList){
            EventViewBasicInfo eventViewInfo = new EventViewBasicInfo();
            // setStatus fills only instanceStatus and operateStatus, so it does not clash with the
            // plain field copies that follow.
            setStatus(sessionInfoList, viewInfo, eventViewInfo, viewResourceList);

            eventViewInfo.setViewId(viewInfo.getViewId());
            eventViewInfo.setNodeId(viewInfo.getNodeId());
            eventViewInfo.setStartTime(viewInfo.getStartTime());
            eventViewInfo.setEndTime(viewInfo.getEndTime());
            eventViewInfo.setSceneType(viewInfo.getSceneType());
            eventViewInfo.setViewName(viewInfo.getViewName());
            eventViewInfo.setStatus(viewInfo.getStatus());
            eventViewInfo.setTimeOffset(viewInfo.getTimeOffset());
            eventViewInfo.setTimeZone(viewInfo.getTimeZone());
            eventViewInfo.setDomainType(viewInfo.getDomainType());
            // A view missing from either map counts as 0. Example: total 5 and alarm 2 give a
            // non-alarm count of 3.
            int alarmResCount = (null != mapAlarmResCount.get(Long.valueOf(viewInfo.getViewId()))) ?  mapAlarmResCount.get(Long.valueOf(viewInfo.getViewId())) : 0;
            int totalViewResCount = (null != mapTotalResCount.get(Long.valueOf(viewInfo.getViewId()))) ? mapTotalResCount.get(Long.valueOf(viewInfo.getViewId())) : 0;
            eventViewInfo.setAlarmResCount(alarmResCount);
            eventViewInfo.setNonAlarmResCount(totalViewResCount - alarmResCount);
            // The alarm level is binary. A null list is treated as no view having alarms.
            if (null != alarmViewIdList && alarmViewIdList.contains(Long.valueOf(viewInfo.getViewId()))){
                eventViewInfo.setAlarmLevel(1);
            }else {
                eventViewInfo.setAlarmLevel(0);
            }
            viewBasicInfoList.add(eventViewInfo);

        }
        return viewBasicInfoList;
    }

    private void setStatus(List<ViewSessionInfo> sessionInfoList, EventViewConfigInfo viewInfo,
                           EventViewBasicInfo eventViewInfo, List<ViewResourceInfo> viewResourceList) {
        // Resources are matched by view id, and error code 0 counts as success. Example: 3 matched
        // resources, 2 with code 0, give PART_SUCCESS. The zero check comes first, so a view with
        // no resources is ALL_FAILED, not ALL_SUCCESS.
        List<ViewResourceInfo> matchedViewResourceList = viewResourceList.stream()
                .filter(item -> item.getViewId() == viewInfo.getViewId())
                .collect(Collectors.toList());
        long successCount = matchedViewResourceList.stream()
                .filter(item -> item.getErrorCode() == 0L).count();
        if (successCount == 0)
            eventViewInfo.setInstanceStatus(ALL_FAILED);
        else if (successCount == (long) matchedViewResourceList.size())
            eventViewInfo.setInstanceStatus(ALL_SUCCESS);
        else
            eventViewInfo.setInstanceStatus(PART_SUCCESS);

        // Only the first session found for the view is used. A session type outside the four
        // listed leaves operateStatus unset.
        Optional<ViewSessionInfo> sessionInfo = sessionInfoList.stream()
                .filter(item -> item.getViewId() == viewInfo.getViewId())
                .findFirst();
        if (sessionInfo.isPresent()) {
            if (sessionInfo.get().getSessionType() == EnumOperationType.CREATE_INSTANCE.getValue())
                eventViewInfo.setOperateStatus(CREATING);
            else if (sessionInfo.get().getSessionType() == EnumOperationType.DELETE_INSTANCE.getValue())
                eventViewInfo.setOperateStatus(DELETING);
            else if (sessionInfo.get().getSessionType() == EnumOperationType.SUSPEND_INSTANCE.getValue())
                eventViewInfo.setOperateStatus(SUSPENDING);
            else if (sessionInfo.get().getSessionType() == EnumOperationType.RESUME_INSTANCE.getValue())
                eventViewInfo.setOperateStatus(RESUMING);
        }
    }
    /**
     * Returns null when the view config is missing or the time range fails validation, and throws
     * when the view has no resources. isTopN equal to 1 raises the resource cap from 1000 to 3000
     * and is also forwarded to the node manager.
     */
    public ViewHistoryDataResp getViewHistoryData(ViewHistoryDataReq historyDataReq, int isTopN) throws EventMonitorException{
        LOGGER.warn("[Commoninfo]: Enter getViewHistoryData ");

        ViewHistoryDataResp response = null;
        EventViewConfigInfo viewConfigInfo = eventDBManager.getViewConfiginfoByid(historyDataReq.getViewId());
        if(null == viewConfigInfo) {
            LOGGER.error("[Commonerror][NULL]: View Config is null::");
            return response;
        }

        if (!EventMonitorServiceCheckHelper.isValidTimeRange(historyDataReq, viewConfigInfo)) {
            LOGGER.warn("[Commoninfo]: Invalid HistoryDataRequest Time Range, HistoryData Request start time :{} , endtime:{}, view starttime :{}, endtime:{}",
                    historyDataReq.getHistoryDataReq().getStartTime(),historyDataReq.getHistoryDataReq().getEndTime(),
                    viewConfigInfo.getStartTime(),viewConfigInfo.getEndTime());
            return response;
        }

        //Add a resource instance id filter to the existing conditions
        List<ViewResourceInfo> viewResInfoLst = eventDBManager.getViewResourceList(historyDataReq.getViewId(), EnumMonitor.MONITOR);
        // The request type string is the resource spec id, so a non-numeric type throws
        // NumberFormatException here.
        int iResSpecID = Integer.parseInt(historyDataReq.getHistoryDataReq().getType());
        int resResLimit = 1 == isTopN? 3000 : 1000;
        // condition is null only when the view has no monitored resources. If resources exist but
        // none has this spec id, a non-null condition with the value "()" is still sent.
        Condition condition = populateFilterCondition(viewResInfoLst, iResSpecID, resResLimit);
        if(condition != null){
            // The filter is appended to the request's existing conditions, and the added "and"
            // operator joins it to them.
            historyDataReq.getHistoryDataReq().addInvFilter(condition);
            historyDataReq.getHistoryDataReq().addOperator("and");

            String strNodeID = eventDBManager.findNodeIDbyVIewID(historyDataReq.getViewId());
            // The request goes to the manager of the node that hosts the view, found through the
            // view-to-node lookup.
            AbsEventMonitorCommMgr commMgr = NodeManagerFactory.getInstance().getNodeManager(strNodeID);
            // This writes back the parsed spec id in canonical form, for example "007" becomes
            // "7".
            historyDataReq.getHistoryDataReq().setType(Integer.toString(iResSpecID));
            LOGGER.warn("[Commoninfo]: getViewHistoryData request {}", historyDataReq.getHistoryDataReq().toString());
            ResponseExt historyDataResp = commMgr.getViewHistoryData(historyDataReq.getHistoryDataReq(),isTopN, 0);
            LOGGER.warn("[Commoninfo]: getViewHistoryData response {}", historyDataResp.toString());
            response = new ViewHistoryDataResp();
            response.setViewId(historyDataReq.getViewId());
            response.setHistoryDataResp(historyDataResp);
            return response;
        }
        else{
            LOGGER.error("[Exception]: No resource found for the view id {}", historyDataReq.getViewId());
            throw new EventMonitorException("No resource found for the view id : {}" + historyDataReq.getViewId());
        }
    }

    /*
    Builds an IN filter on res_ins_id from the view's resources whose spec id matches iResSpecID,
    with at most resLimit entries. Returns null when the resource list is empty.
    */
    private Condition populateFilterCondition(List<ViewResourceInfo> viewResInfoLst, int iResSpecID,int resLimit){
        Condition condition = null;
        if (true == CollectionUtils.isNotEmpty(viewResInfoLst)) {
            condition = new Condition();
            // The criteria name and the expression id are the same string, so the condition's
            // criteria refers to the expression added below.
            condition.setCriteria("resInsIDCon");

            Expression expression = new Expression();
            expression.setId("resInsIDCon");
            expression.setName("res_ins_id");
            expression.setOperator("IN");
            // Example: spec id 7 with resources of spec 7 having unique ids 11 and 12, plus one
            // resource of spec 9, yields "(11,12)".
            StringBuilder value = new StringBuilder();
            value.append('(');
            boolean isfirst = true;
            int count = 0;
            for (ViewResourceInfo viewResourceInfo : viewResInfoLst) {
                if (iResSpecID != viewResourceInfo.getResSpecId()) {
                    continue;
                }
                // isfirst puts commas only between ids, so a single match gives "(11)" and no
                // match gives "()".
                if (!isfirst) {
                    value.append(',');
                }
                value.append(viewResourceInfo.getUniqueId());
                isfirst = false;
                count++;
                // Only ids that match the spec count toward the limit. With a limit of 1000, the
                // 1001st match and every later one is dropped.
                if (count >= resLimit) {
                    break;
                }
            }
            value.append(')');
            expression.setValue(value.toString());
            condition.addCondition(expression);
        }
        return condition;
    }

}
