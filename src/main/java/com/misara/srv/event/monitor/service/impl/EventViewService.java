/*
 * Serves event-monitor views: it reads view configurations and event data through the
 * EventMonitorDBMgrImpl singleton and turns them into response models, and it creates monitor
 * instances from a JSON view definition. createView parses the JSON, checks the time zone and
 * indicator thresholds, then hands off to createEventMonitorIns. That method guards against a
 * running view deletion and invalid requests, resolves ring NEs into the request and the
 * NeInfoCache, and delegates to CreateRequestProcessor. The outcome is mapped to a
 * SimpleResultInfo and recorded in the operation log as success or failure. The event read methods
 * return null when the database has nothing.
 */
package com.misara.srv.event.monitor.service.impl;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.misara.app.event.monitor.common.LangUtils;
import com.misara.app.event.monitor.common.VerifyDataUtils;
import com.misara.app.event.monitor.handler.OperationLogsUtils;
import com.misara.app.event.monitor.model.SimpleResultInfo;
import com.misara.cbb.common.log.LogResult;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.eventmonitor.common.EnumSelMonitor;
import com.misara.cbb.eventmonitor.common.EnumThresholdLevel;
import com.misara.cbb.eventmonitor.model.CityNodeNeInfo;
import com.misara.cbb.eventmonitor.model.EventInfo;
import com.misara.cbb.eventmonitor.model.EventResourceInfo;
import com.misara.cbb.eventmonitor.model.EventViewConfigInfo;
import com.misara.cbb.eventmonitor.model.NEInfo;
import com.misara.cbb.eventmonitor.model.RingInfo;
import com.misara.cbb.eventmonitor.model.ViewEventInfo;
import com.misara.cbb.eventmonitor.model.ViewEventTimeReq;
import com.misara.cbb.eventmonitor.model.ViewEventTimeResp;
import com.misara.cbb.monitorinstance.model.CreateViewResponse;
import com.misara.cbb.monitorinstance.model.MonitorInstanceResource;
import com.misara.srv.event.monitor.manager.CreateRequestProcessor;
import com.misara.srv.event.monitor.manager.ManagerUtil;
import com.misara.srv.event.monitor.manager.NeInfoCache;
import com.misara.srv.event.monitor.model.ViewEventModel;
import com.misara.srv.event.monitor.service.inf.IEventMonitorNEService;
import com.misara.srv.event.monitor.storagemgr.impl.EventMonitorDBMgrImpl;
import com.misara.srv.event.monitor.util.EnumMonitor;
import com.misara.srv.event.monitor.util.EventMonitorException;
import com.misara.srv.event.monitor.util.EventMonitorServiceCheckHelper;
import com.misara.srv.event.monitor.util.EventMonitorServicePopulateHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class EventViewService {
	@Autowired
	private IEventMonitorNEService eventMonitorNEService;
	@Autowired
	private CreateRequestProcessor createRequestProcessor;
	private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(EventViewService.class);

	/**
	 * This method will collect the event view configuration list for the given views
	 * @param viewIdList
	 * @return List<EventViewConfigInfo>
	 */
	public List<EventViewConfigInfo> getEventViewConfigInfo(List<Long> viewIdList) {
		LOGGER.warn("[Commoninfo]: Get event view Info list from DB");
		List<EventViewConfigInfo> eventViewInfoList = EventMonitorDBMgrImpl.getInstance().getEventViewConfigInfo(viewIdList,
				false, true, EnumMonitor.NOMONITOR);
		// For each returned view, resources with spec id 2020 get their NE list extended from the
		// view's stored NEs, and other resources are returned as read. An empty or null DB result
		// is only logged and handed back as is.
		if (CollectionUtils.isNotEmpty(eventViewInfoList)) {
			for (EventViewConfigInfo eventViewConfigInfo : eventViewInfoList) {
				List<EventResourceInfo> lstEventReslst = eventViewConfigInfo.getLstEventResource();
				for (EventResourceInfo eventResourceInfo : lstEventReslst) {
					// L2Link
					if (eventResourceInfo.getResSpecId() == 2020) {
						populateL2linkNes(eventResourceInfo, eventViewConfigInfo.getViewId());
					}
				}
			}
		} else {
			LOGGER.warn("[Commoninfo]: No event view Info for the viewlist : {}", viewIdList);
		}

		return eventViewInfoList;
	}

	/**
	 * This method will collect and populate the L2link ne info
	 * @param eventResourceInfo
	 * @param viewID
	 */
	private void populateL2linkNes(EventResourceInfo eventResourceInfo, long viewID) {
		List<NEInfo> neInfoList = EventMonitorDBMgrImpl.getInstance().getNeInfoByViewID(viewID);
		if (CollectionUtils.isNotEmpty(neInfoList)) {
			List<MonitorInstanceResource> monitorInsResourcelst = eventResourceInfo.getLstInsResources();
			if( (null != monitorInsResourcelst) && !monitorInsResourcelst.isEmpty()) {
				// Each instance resource's destination NE is matched against the view's NEs by
				// parsing the NE unique id as a long, and only NEs marked NOSELECT are kept. For
				// example, an NE with id "17" and NOSELECT is appended when an instance has
				// destination 17; if two instances share that destination, the NE is appended
				// twice. Nothing is added when the view has no NEs or the resource has no
				// instances.
				for (MonitorInstanceResource monitorInsRes : monitorInsResourcelst) {
					neInfoList.stream()
							.filter(item->( (Long.parseLong(item.getNeUniqueId()) == monitorInsRes.getDestNeUniqueID()) &&
									(item.getIsSelected() == EnumSelMonitor.NOSELECT.getValue())))
							.forEach(item -> eventResourceInfo.getLstNes().add(item));
				}
			}
		} else {
			LOGGER.warn("[Commoninfo]: NeInfo not found for the viewid :{}", viewID);
		}
	}

	/**
	 * This method collects the event information for
	 * the display in the operation dashboard for given event list
	 * @param viewEventInfo
	 * @return ViewEventInfo
	 */
	public ViewEventInfo getEventInfo(ViewEventInfo viewEventInfo){
		LOGGER.warn("[Commoninfo]: get Event Info");
		ViewEventInfo eventInfoRsp = null;
		// Request events are converted to DB models and looked up; when no rows come back the
		// method returns null rather than an empty response.
		List<ViewEventModel> eventList =
				EventMonitorServicePopulateHelper.populateViewEventModelInfo(viewEventInfo);
		List<ViewEventModel> eventInfoList =
				EventMonitorDBMgrImpl.getInstance().getEventInfo(eventList);
		if(!eventInfoList.isEmpty()) {
			eventInfoRsp = new ViewEventInfo();
			EventInfo eventInfo = null;
			for(ViewEventModel viewEventModel : eventInfoList){
				// The view id is overwritten on every row, so the response carries the last row's
				// view id.
				eventInfoRsp.setViewId(viewEventModel.getViewId());
				eventInfo = new EventInfo();
				eventInfo.setIndiId(viewEventModel.getIndiId());
				eventInfo.setIndiValue(viewEventModel.getIndiValue());
				eventInfo.setUniqueId(viewEventModel.getUniqueId());
				// Only the exact GOOD level value maps to GOOD; any other stored value, including
				// unknown ones, is reported as BAD.
				EnumThresholdLevel level = (EnumThresholdLevel.GOOD.getiValue()==
						viewEventModel.getThresholdLevel()) ? EnumThresholdLevel.GOOD :
						EnumThresholdLevel.BAD;
				eventInfo.setThresholdLevel(level);
				eventInfo.setThresholdValue(viewEventModel.getThresholdValue());
				eventInfo.setTime(viewEventModel.getTime());
				eventInfoRsp.addEventInfo(eventInfo);
			}
		}
		return eventInfoRsp;
	}

	/**
	 * This method collects the event occurrence times for the given request
	 * @param eventTimeReq
	 * @return ViewEventTimeResp
	 */
	public ViewEventTimeResp getEventInfo(ViewEventTimeReq eventTimeReq){
		LOGGER.warn("[Commoninfo]: get Event occurrence time info");
		ViewEventTimeResp response = null;
		List<Long> eventOccureTimes =
				EventMonitorDBMgrImpl.getInstance().getEventOccurentTime(eventTimeReq);
		// Returns null when no occurrence times exist; otherwise the times are copied into a new
		// list so the response does not hold the DB manager's list.
		if(!eventOccureTimes.isEmpty()){
			response = new ViewEventTimeResp();
			response.setViewId(eventTimeReq.getViewId());
			List<Long> eventOccurenceTimeList = new ArrayList<>(eventOccureTimes);
			response.setEventOccurenceTime(eventOccurenceTimeList);
		}
		return response;
	}

	
	/**
	 * This method used to create event monitoring instance based on ring Ids list
	 * @param request
	 * @return CreateViewResponse
	 */
	public CreateViewResponse createEventMonitorIns(EventViewConfigInfo request) {
		LOGGER.warn("[createView]: Start to create monitor instance and domain type：{}", request.getDomainType());
		CreateViewResponse response = new CreateViewResponse();
		// Checks run in order, and each one that fails ends the call with finished set: a view
		// deletion in progress gives error code 10005, and an invalid request gives 400.
		if (ManagerUtil.isViewDeletionInProg()) {
			LOGGER.warn("[createView]: The Current Server has exist other delete operation");
			response.setFinished(true);
			response.setErrorCode(10005);
			return response;
		}
		
		if(EventMonitorServiceCheckHelper.isNotValidRequest(request)) {
			LOGGER.error("[createView]: request is not valid.");
			response.setErrorCode(400);
			response.setFinished(true);
			return response;
		}
		
		// Serializes the ring NE lookup and cache update across concurrent callers on this
		// instance. Ring unique ids are turned into strings and the NEs for those rings are
		// fetched. Ring types are then set on them, every event resource gets the NE list, and the
		// NeInfoCache is updated. An empty NE result is only logged, and creation still proceeds.
		synchronized(this) {
			List<RingInfo> lstRingInfo = request.getLstRingInfo();
			if( (null != lstRingInfo) && !lstRingInfo.isEmpty()) {
				LOGGER.info("[createView]: Create task for rings : {}", lstRingInfo);
				List<String> lstRingIDs = getRingIdList(lstRingInfo);
				CityNodeNeInfo nodeNeList = eventMonitorNEService.
						getNeInfoBasedOnRingInfo(lstRingIDs, request.getDomainType(), request.getNodeId(), null);
				if(EventMonitorServiceCheckHelper.isNeListNotEmpty(nodeNeList)) {
					LOGGER.info("[createView]: Update NEInfo of ring  : {}", nodeNeList.getNeList());
					EventMonitorServicePopulateHelper.updateRingType(nodeNeList, lstRingInfo);
					updateViewConfigReqNeInfo(nodeNeList.getNeList(), request);
					NeInfoCache.getInstance().updateCache(nodeNeList);
				} else {
					LOGGER.error("[createView]: Ring NE Info is empty" );
				}
			}
		}
		
		// Replaces the local response with the processor's result; on EventMonitorException the
		// earlier response is kept and marked finished with error code 500.
		try {
			response = createRequestProcessor.createEventMonitorIns(request);
		} catch (EventMonitorException e) {
			LOGGER.error("[createView]: Failed to create Event Monitor Instance failed : {} {} exp:{}" , 
					request,System.lineSeparator(),e.getMessage());
			response.setErrorCode(500);
			response.setFinished(true);
		}

		LOGGER.warn("[createView]: Finished to create monitor instance and viewId:{} viewName:{} response status:{}", request.getViewId(), request.getViewName(), response.getErrorCode());
		return response;
	}

	/**
	 * Keeps ring order; each ring's unique id becomes its decimal string.
	 */
	private List<String> getRingIdList(List<RingInfo> lstRingInfo) {
		return lstRingInfo.stream()
				.map(item -> String.valueOf(item.getUniqueId()))
				.collect(Collectors.toList());
	}
	/**
	 * This method used to invoke event monitoring instance creation
	 *@param viewConfInfo
	 * @param httpContext
	 * @return SimpleResultInfo
	 */
	public SimpleResultInfo createView(String viewConfInfo, HttpContext httpContext)throws ServiceException {
		// Starts as finished with error code 1, so an empty or null JSON string returns that code
		// without creating anything.
		SimpleResultInfo resultInfo = new SimpleResultInfo(true, 1, null, 0L);
		if (StringUtils.isEmpty(viewConfInfo)) {
			return resultInfo;
		}
		EventViewConfigInfo taskInfo = LangUtils.convertJsonStringToObject(viewConfInfo,
				EventViewConfigInfo.class);

		LOGGER.warn("[createView]: Start to create monitor task from [{}] to [{}] on TimeZone:{} and TimeOffSet:{}", taskInfo.getStartTime(), taskInfo.getEndTime(),taskInfo.getTimeZone(), taskInfo.getTimeOffset());

		// Each validator returns 0 on success; the first nonzero code is returned without creating
		// the instance.
		resultInfo.setErrorCode(VerifyDataUtils.checkTimeZone(taskInfo));
		if (resultInfo.getErrorCode()!= 0)
			return resultInfo;
		resultInfo.setErrorCode(VerifyDataUtils.checkIndThreshold(taskInfo.getLstEventResource()));
		if (resultInfo.getErrorCode()!= 0)
			return resultInfo;            
		CreateViewResponse response = createEventMonitorIns(taskInfo);
		if (Objects.nonNull(response)) {
			LOGGER.warn("[createView]: Finished to create monitor task viewId:{} and response info:{}", response.getViewID(), response.getErrorCode());

			// Copies the processor outcome; error code 0 is audited as a successful create under
			// the view name, and any other code as a failure.
			SimpleResultInfo simpleResult = new SimpleResultInfo(response.isFinished(), response.getErrorCode(),
					response.getSessionID(), response.getViewID());
			if (simpleResult.getErrorCode() == 0) {			
				OperationLogsUtils.logCreate(httpContext, LogResult.SUCCESSFUL,
						taskInfo.getViewName());

			} else {
				OperationLogsUtils.logCreate(httpContext, LogResult.FAILURE,
						taskInfo.getViewName());
			}
			return simpleResult;
		} else {
			// A null response is audited as a failure and reported as unfinished with error code 1
			// and an empty session id.
			LOGGER.warn("[createView]: Failed to create monitor task and response is null");
			OperationLogsUtils.logCreate(httpContext, LogResult.FAILURE,
					taskInfo.getViewName());
			resultInfo.setErrorCode(1);
			resultInfo.setFinished(false);
			resultInfo.setSessionId("");
			return resultInfo;
		}
	}

	/**
	 * This method will help to update the ne info list of the event resources
	 * @param ringNeInfolist
	 * @param request
	 */
	private void updateViewConfigReqNeInfo(List<NEInfo> ringNeInfolist, EventViewConfigInfo request) {
		// A null or empty resource list leaves the request untouched; otherwise each resource
		// receives the same ring NE list through updateNeInfo.
		List<EventResourceInfo> lstEventResource = request.getLstEventResource();
		if((null != lstEventResource) && !lstEventResource.isEmpty()) {
			lstEventResource.forEach(item -> item.updateNeInfo(ringNeInfolist));
		}				
	}
}
