/*
 * Stores and removes the event monitor's view configuration and runtime data through an
 * IEventMonitorDBMapper that each operation gets from DAOProxyUtil. View creation flattens the
 * request into NE, indicator, resource and property lists, merges in the pre-monitored resources,
 * writes them in batches of 50 and then creates one event table per resource spec ID. If a
 * DataAccessException occurs, deleteViewInfo removes whatever rows the view already has. Many of
 * the other methods are thin wrappers around a single mapper call that log an
 * EventMonitorException and then either swallow it, return an error code or rethrow it wrapped.
 */
package com.misara.srv.event.monitor.storagemgr.impl;

import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.cbb.eventmonitor.common.EnumSelMonitor;
import com.misara.cbb.eventmonitor.model.DashboardIndicatorConfigList;
import com.misara.cbb.eventmonitor.model.EventResourceInfo;
import com.misara.cbb.eventmonitor.model.EventViewConfigInfo;
import com.misara.cbb.eventmonitor.model.IndicatorInfo;
import com.misara.cbb.eventmonitor.model.LocationInfo;
import com.misara.cbb.eventmonitor.model.NEInfo;
import com.misara.cbb.eventmonitor.model.ThresholdInfo;
import com.misara.cbb.monitorinstance.model.MonitorInstanceResource;
import com.misara.cbb.perfinventory.model.inv.PropertyIDValue;
import com.misara.srv.event.monitor.model.EventInfoModel;
import com.misara.srv.event.monitor.model.HistoryDQInfo;
import com.misara.srv.event.monitor.model.TopNDataFilter;
import com.misara.srv.event.monitor.model.TopoLocationInfo;
import com.misara.srv.event.monitor.model.ViewEventModel;
import com.misara.srv.event.monitor.model.ViewIndicatorInfo;
import com.misara.srv.event.monitor.model.ViewIndicatorInfoList;
import com.misara.srv.event.monitor.model.ViewNEInfo;
import com.misara.srv.event.monitor.model.ViewPropertyInfo;
import com.misara.srv.event.monitor.model.ViewPropertyInfoList;
import com.misara.srv.event.monitor.model.ViewResAlarm;
import com.misara.srv.event.monitor.model.ViewResourceInfo;
import com.misara.srv.event.monitor.model.ViewResourceInfoList;
import com.misara.srv.event.monitor.model.ViewSessionInfo;
import com.misara.srv.event.monitor.model.ViewTopnNDataModel;
import com.misara.srv.event.monitor.model.ViewTopnNDataResSpecIndiModel;
import com.misara.srv.event.monitor.storagemgr.inf.EventMonitorDBUpdater;
import com.misara.srv.event.monitor.storagemgr.inf.IEventMonitorDBMapper;
import com.misara.srv.event.monitor.util.EnumMonitor;
import com.misara.srv.event.monitor.util.EventConstantUtils;
import com.misara.srv.event.monitor.util.EventMonitorException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/*********************************************************************
 * @ClassName: EventMonitorDBUpdaterImpl
 * @Description: Update event monitor view, session, resource and topN info in the DB.
 */
@Service("eventMonitorDBUpdater")
public class EventMonitorDBUpdaterImpl implements EventMonitorDBUpdater {
	private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(EventMonitorDBUpdaterImpl.class);
	/**
	 * Separate logger used for the per-item messages written inside loops (updated-time rows and
	 * event table creation).
	 */
	private static final MisaRaLogger QUANTITY_LOGGER = MisaRaLoggerFactory.getQuantityLogger();

	@Override
	@Transactional
	public void insertViewMonitorInstanceInfo(final EventViewConfigInfo eventMonRequest,
			Map<Integer, List<ViewResourceInfo>> mapPreMonitorRes, List<NEInfo> destNEInfo) throws EventMonitorException {

		// Runs inside one @Transactional call, so all the inserts below use the same transaction.
		// The request is split into per-table lists first, and the database is touched only after
		// every list is built.
		LOGGER.info("[createView --> merge2DB]: Monitor Resources {} : " , JsonUtil.toJson(mapPreMonitorRes));
		long viewID = eventMonRequest.getViewId();
		List<NEInfo> lstNEinfo = new ArrayList<>();
		List<ViewIndicatorInfo> lstIndicatorInfo = new ArrayList<>();
		List<ViewResourceInfo> lstResourceInfo = new ArrayList<>();
		List<ViewPropertyInfo> lstPropertyInfo = new ArrayList<>();

		for (EventResourceInfo eventResInfo : eventMonRequest.getLstEventResource()) {
			// a period of -1 means the resource is not monitored
			int monitor = (-1 == eventResInfo.getPeriod()) ? 
					EnumMonitor.NOMONITOR.getValue() : EnumMonitor.MONITOR.getValue();

			// -------------- NEInfo
			if (null != eventResInfo.getLstNes()) {
				// NEs from several resources may repeat here; addDestinationNEs removes the
				// duplicates later.
				lstNEinfo.addAll(eventResInfo.getLstNes());
			}

			// -------------- IndicatorInfo
			populateIncatorInfo(viewID, eventResInfo,lstIndicatorInfo);

			// --------------- ViewResourceInfo
			populateViewResInfo(viewID, eventResInfo, lstResourceInfo, lstPropertyInfo,monitor);
		}
		// Adding the source NE and destined Nodes into the view
		addDestinationNEs(lstNEinfo, destNEInfo);
		/*
		 * Need to pick the all the properties from the premon resources
		 * and put it inside view property info
		 */
		updatePropertyForPremonRes(lstPropertyInfo, mapPreMonitorRes);
		/*
		 * get the event table list as its unique resspecID selected in the UI
		 */
		lstResourceInfo =  getResSpecUniquReses(lstResourceInfo, mapPreMonitorRes);
		
		// Spec IDs are taken from the merged list, so pre-monitored resources also get an event
		// table. The list may still repeat IDs until the HashSet step below.
		List<Integer> resSpecIDs = new ArrayList<>(lstResourceInfo.size());
		for (ViewResourceInfo res : lstResourceInfo) {
			resSpecIDs.add(res.getResSpecId());
		}
		try {
			IEventMonitorDBMapper mapper =  DAOProxyUtil.getInstance().getMapper();
			// The view row is inserted before its child rows. On failure, deleteViewInfo clears
			// rows by view ID in every table.
			mapper.insertViewMonitorInstanceInfo(eventMonRequest);

			// An empty NE list still makes one call, with an empty batch, because the batching
			// loop is a do-while.
			insertViewNEInfoList(mapper, viewID, lstNEinfo);
			// the resources are inserted together with their alarm entries
			insertViewResInfoList(mapper, lstResourceInfo);

			// The indicator list is not checked for emptiness either, so an empty list also
			// produces one call with an empty batch.
			insertViewIndicatorInfoList(mapper, lstIndicatorInfo);

			// Passes the shared mapper so that the property rows use the same mapper as the other
			// inserts, instead of fetching a new one.
			insertPropertyInfoList(mapper, lstPropertyInfo);

			//insert the start time into the View_Topn_table
			insertViewStartTimeIntoTopNTable(mapper,eventMonRequest.getViewId(),eventMonRequest.getStartTime());

			//removing duplicate list of resspec ID
			Set<Integer> uniqueResSpecID =  new HashSet<>(resSpecIDs);
			// The list is refilled from the HashSet, so duplicates are gone but the original order
			// is lost. For example, IDs 4, 7, 4 become two tables, for 4 and 7, created in set
			// order.
			resSpecIDs.clear();
			resSpecIDs.addAll(uniqueResSpecID);
			
			//create one event info table per resspec ID
			createEventInfoTable(mapper, viewID, resSpecIDs);
		} catch(DataAccessException exp) {
			// Only Spring's DataAccessException triggers the cleanup. An EventMonitorException
			// thrown inside the try leaves it without calling deleteViewInfo.
			LOGGER.error("[createView --> merge2DB]: Failed to insert Event view monitor Instance : {}, Exp:{} ",
					eventMonRequest, exp);
			// If deleteViewInfo throws, its own EventMonitorException propagates and the wrapped
			// exception below is never thrown.
			deleteViewInfo(viewID);
			throw new EventMonitorException("Failed to insert Event view monitor Instance : {}", exp);
		}
	}

	@Override
	public void insertViewSessionInfo(final ViewSessionInfo sessionInfo) throws EventMonitorException {
		LOGGER.warn("[Commoninfo]: Insert view Session Info");

		try {

			// The failure is rethrown wrapped, so callers know the session row was not written.
			IEventMonitorDBMapper mapper =  DAOProxyUtil.getInstance().getMapper();
			mapper.insertViewSessionInfo(sessionInfo);

		} catch (EventMonitorException e) {
			LOGGER.error("[ServiceException]: Failed to insert view session Info \n exp:{} " , e.getMessage());
			String mesg = "Failed to insert view session Info ";
			throw new EventMonitorException(mesg, e);
		}
	}

	@Override
	public void storeHistoryQueryDetails(HistoryDQInfo historyDQinfo) {
		LOGGER.warn("[Commoninfo]: Store History Query Details: {} " , historyDQinfo);

		try {
			IEventMonitorDBMapper mapper =  DAOProxyUtil.getInstance().getMapper();
			// Works as an upsert keyed by node ID, resource spec ID and period. A null or empty
			// node ID from the lookup means no row exists yet, so the details are inserted;
			// otherwise the existing row is updated.
			String nodeId = mapper.getHistoryQueryNodeID(historyDQinfo.getNodeId(),historyDQinfo.getResSpecId(),historyDQinfo.getPeriod());
			if (null == nodeId || nodeId.isEmpty()) {
				mapper.storeHistoryQueryDetails(historyDQinfo);
			} else {
				mapper.updateHistoryQueryDetails(historyDQinfo);
			}

		} catch(EventMonitorException e) {
			// The failure is only logged, so callers cannot tell whether the history details were
			// stored.
			LOGGER.error("[ServiceException]: Failed to store storeHistoryQueryDetails Exp : {} ",e.getMessage());
		}

	}

	@Override
	public void storeEventInfo(Map<Integer, List<ViewEventModel>> eventListMap) {
		// The input is keyed by resource spec ID, and each list may mix events from several views.
		LOGGER.info("[Commoninfo]: Store Event info in DB: {}" , JsonUtil.toJson(eventListMap)); 
		if(null != eventListMap && !eventListMap.isEmpty()) {
			try {
				Set<Map.Entry<Integer, List<ViewEventModel>>> eveEntrySet = eventListMap.entrySet();
				for (Map.Entry<Integer, List<ViewEventModel>> eveEntry : eveEntrySet) {

					Integer resSpecID = eveEntry.getKey();
					List<ViewEventModel> eventList = eveEntry.getValue();
					//sorting the events based on viewID, as one resSpecID and multiple viewID involved  
					Map<Long, List<ViewEventModel>> eventsInfoMap = new HashMap<>();
					// Regroups one spec's events by view ID. For example, spec 5 with events from
					// views 1, 1 and 2 yields view 1 with two events and view 2 with one, which
					// means two mapper calls.
					for (ViewEventModel event : eventList) {

						List<ViewEventModel> eventsLst = eventsInfoMap.get(event.getViewId());
						if (eventsLst == null) {
							eventsLst = new ArrayList<>();
							eventsInfoMap.put(event.getViewId(), eventsLst);
						}
						eventsLst.add(event);
					}
					//inserting into events according to the viewID and its resSpecID
					for (Map.Entry<Long, List<ViewEventModel>> entry : eventsInfoMap.entrySet()) {
						EventInfoModel event = new EventInfoModel();
						event.setResSpecId(resSpecID);
						event.setViewId(entry.getKey());
						event.setViewEventList(entry.getValue());

						// One mapper call per (spec ID, view ID) pair, writing that view's events
						// for the spec.
						IEventMonitorDBMapper mapper =  DAOProxyUtil.getInstance().getMapper();
						LOGGER.info("insert to event info table:{}", JsonUtil.toJson(event));
						mapper.storeEventInfoByViewIDResSpecID(event);

					}
				}
			} catch(EventMonitorException e) {
				// A failure stops processing every remaining group and spec. The exception is only
				// logged.
				LOGGER.error("[ServiceException]: Failed to get the Event view Config Info   Exp : {} ",e.getMessage());
			}
		} else {
			LOGGER.warn("[NULL]Event info Map null or empty : {}" , eventListMap);
		}
	}

	@Override
	public void insertPropertyInfoList(final IEventMonitorDBMapper mapper,final List<ViewPropertyInfo> lstPropertyInfo) {
		if (lstPropertyInfo != null && !lstPropertyInfo.isEmpty()) {
			IEventMonitorDBMapper mapperLocal = mapper;
			try {
				if(mapperLocal == null) {
					mapperLocal = DAOProxyUtil.getInstance().getMapper();
				}
				int size = lstPropertyInfo.size();
				// insert in batches of 50
				int fromIndex = 0;
				// Batching trace for 120 properties: 0 to 50, then 50 to 100, then 100 to 120. The
				// loop then has fromIndex 120 equal to toIndex 120 and stops. With exactly 50
				// items there is one batch.
				int toIndex = Math.min(size, 50);
				List<ViewPropertyInfo> tmpEventList;
				do {
					// subList returns a view backed by lstPropertyInfo, so the list must not be
					// structurally changed while the batches are being inserted.
					tmpEventList = lstPropertyInfo.subList(fromIndex, toIndex);
					ViewPropertyInfoList viewPropertyInfo = new ViewPropertyInfoList();
					viewPropertyInfo.setViewPropertyInfoList(tmpEventList);
					mapperLocal.insertViewPropertyInfoList(viewPropertyInfo);
					fromIndex = toIndex;
					toIndex = 50 + toIndex;
					toIndex = Math.min(size, toIndex);
				} while(size >= toIndex && fromIndex < toIndex);
				
			} catch(EventMonitorException e) {
				LOGGER.error("[ServiceException]: Failed to insert Property info list:{}" , e.getMessage());
			}
		} else {
			LOGGER.warn("[NULL], Property List null or empty ...");
		}
	}

	@Override
	public int saveDashBoardIndiInfo(DashboardIndicatorConfigList dashboardIndiInfo) {
		LOGGER.info("[Commoninfo]: Save dashBoard indicators indicators : {}", dashboardIndiInfo);
		// Returns 0 on success and 101 when the mapper call fails.
		int errorCode = 0; 
		try {
			IEventMonitorDBMapper mapper =  DAOProxyUtil.getInstance().getMapper();
			mapper.saveDashBoardIndiInfo(dashboardIndiInfo);
		} catch(EventMonitorException e) {
			LOGGER.error("[ServiceException]: Failed to Save dashBoard indicators indicators, exception : {}:{}" , 
					dashboardIndiInfo, e.getMessage());
			errorCode = 101;
		}
		return errorCode;
	}

	@Override
	public int saveViewTopologyState(LocationInfo viewTopLocationInfo) {
		LOGGER.warn("Save view topology location config info..",viewTopLocationInfo);

		// Return codes: 0 on success, 10009 when there are neither NEs nor groups, and -1 when a
		// mapper call fails.
		long errorCode = 0L;
		// Validating the nodes.
		if (null == viewTopLocationInfo.getNetworkElements() || viewTopLocationInfo.getNetworkElements().isEmpty()) {
			// The request is rejected only when both the NE list and the group list are null or
			// empty. Either one alone is enough to continue.
			if (null == viewTopLocationInfo.getGroups() || viewTopLocationInfo.getGroups().isEmpty()) {
				LOGGER.info("[NULL],Nework element from UI is invalied : {}", viewTopLocationInfo);
				errorCode = 10009L;
				return (int) errorCode;
			}
		}
		try {
			TopoLocationInfo topoLocationinfo = new TopoLocationInfo(viewTopLocationInfo);

			IEventMonitorDBMapper mapper =  DAOProxyUtil.getInstance().getMapper();
			// The old location rows for the view are removed before the NE and group states are
			// saved, so the saved state replaces the old one rather than adding to it.
			if(isDeleteView(topoLocationinfo)) {
				mapper.deleteViewLocationInfo(topoLocationinfo.getViewId());
			}

			if(isSaveNETopologyState(topoLocationinfo)) {
				mapper.saveNETopologyState(topoLocationinfo);
			}

			if(null != topoLocationinfo.getGroups() && !topoLocationinfo.getGroups().isEmpty()) {
				// Group state is saved independently of the NE state, so a request may contain
				// only groups, only NEs or both.
				mapper.saveGroupTopologyState(topoLocationinfo);
			}

		} catch(EventMonitorException e) {
			LOGGER.error("Failed to Save view topology location confing info : {}\nexp:{}",viewTopLocationInfo, e.getMessage());
			errorCode = -1L;
		}
		return (int) errorCode;
	}
	
	/**
	 * True when the converted info has at least one NE or one group.
	 */
	private boolean isDeleteView(TopoLocationInfo topoLocationinfo) {

		return (null != topoLocationinfo.getGroups() && !topoLocationinfo.getGroups().isEmpty()) ||
				(null != topoLocationinfo.getNetworkElements() && !topoLocationinfo.getNetworkElements().isEmpty());
	}
	
	/**
	 * NE topology is saved only when the converted info actually has NEs.
	 */
	private boolean isSaveNETopologyState(TopoLocationInfo topoLocationinfo) {
		
		return null != topoLocationinfo.getNetworkElements() && !topoLocationinfo.getNetworkElements().isEmpty();
	}

	@Override
	public void insertTopNDataForArchive(List<ViewTopnNDataModel> actualDataList) throws EventMonitorException {
		LOGGER.warn("[Commoninfo]: Insert topn Data when view goes to archive");
		try {

			IEventMonitorDBMapper mapper =  DAOProxyUtil.getInstance().getMapper();
			mapper.insertTopNDataForArchive(actualDataList);

		} catch(EventMonitorException e) {
			LOGGER.error("[ServiceException]: Failed to insert TopNDataForArchive topNData : {},  exp : {}" , actualDataList, e.getMessage());
			// Unlike most methods here, the original exception is rethrown unchanged.
			throw e;
		}
	}
	/**
	 * insert the view information and updated time into the view_topn_updatetime table.
	 * 
	 */
	@Override
	public void insertTopnUpdatedtimeTable(List<EventViewConfigInfo> viewList) {
		LOGGER.info("[Commoninfo]: insert view info into topn_updatetime table viewlist :{}", viewList);      
		try {
			IEventMonitorDBMapper mapper =  DAOProxyUtil.getInstance().getMapper();

			for(EventViewConfigInfo viewInfo : viewList) {

				// Each returned map is one existing update-time row for the view, read through the
				// keys LASTUPDATETIME and STATUS.
				List<Map<String, Long>> lastUpdateTimeMapList = mapper.getLastUpdateDataStatus(viewInfo.getViewId());

				if(lastUpdateTimeMapList == null) {
					LOGGER.error("[ServiceException]: Failed to insert Topn Updated time Table, lastUpdatetimeMap is null.");
					// A null result ends the whole method, so the views after this one in the list
					// are not processed.
					return;
				}
				int updateCount = lastUpdateTimeMapList.size();

				// No row yet: insert the view's start time.
				if (updateCount == 0) {

					mapper.insertStartTimeIntoTopNDataTable(viewInfo.getViewId(), viewInfo.getStartTime());

					QUANTITY_LOGGER.warn("[foreachinfo]:View ID updated time is inserted: {}", viewInfo.getViewId());

				} else if(updateCount == 1) {

					// Exactly one row: overwrite it with the view's start time and the view's own
					// status.
					mapper.updateLastTopNDataUpdateTime(viewInfo.getViewId(), viewInfo.getStartTime(), viewInfo.getStatus());

					QUANTITY_LOGGER.warn("[foreachinfo]:View ID updated time is updated: {}", viewInfo.getViewId());
				} else {

					// Several rows: the status of the newest row is kept, and the rows are then
					// collapsed into one. For example, rows (100, status 1) and (250, status 2)
					// give latest time 250 and status 2.
					Long latestUpdateTime = lastUpdateTimeMapList.stream().map((item) -> item.get("LASTUPDATETIME"))
							.max(Long::compareTo).get();
					
					int status = 0;
					for(Map<String, Long> mapItem : lastUpdateTimeMapList) {
						if(Objects.equals(latestUpdateTime, mapItem.get("LASTUPDATETIME"))) {
							// STATUS is read from a Long-valued map, so it is converted through
							// String.valueOf and then parsed as an int. It stays 0 only if no row
							// matches the latest time.
							status =  Integer.parseInt(String.valueOf(mapItem.get("STATUS")));
							break;
						}
					}
					// All of the view's rows are deleted before the single replacement row is
					// inserted. This leaves exactly one row per view.
					mapper.deleteTopNDataUpdateTime(viewInfo.getViewId());
					QUANTITY_LOGGER.warn("[foreachinfo]:View ID updated time is deleted: {}", viewInfo.getViewId());

					mapper.insertLastTopNDataUpdateTimeAndStatus(viewInfo.getViewId(), viewInfo.getStartTime(), status);

					QUANTITY_LOGGER.warn("[foreachinfo]:View ID updated time is inserted: {}", viewInfo.getViewId());

				}
			}

		} catch(EventMonitorException exp) {
			// A failure is only logged and stops the views that have not been processed yet.
			LOGGER.error("[ServiceException]: Failed to insert Topn Updated time Table :{}",exp.getMessage());
		}
	}

	@Override
	public void updateTopNData(ViewTopnNDataResSpecIndiModel viewTopNData) {
		LOGGER.warn("[Commoninfo]: updateTopNData data:{}", viewTopNData);      
		try {
			IEventMonitorDBMapper mapper =  DAOProxyUtil.getInstance().getMapper();

			// Despite the method name, this adds data through mapper.insertTopNData.
			mapper.insertTopNData(viewTopNData);
		} catch(EventMonitorException e) {
			LOGGER.error("[ServiceException]: Failed to get updateTopNData data: {}, exp : {}",viewTopNData, e.getMessage());
		} 
	}

	@Override
	public void updateResourceStatus(List<ViewResourceInfo> lstMonInsResInfo) throws EventMonitorException {
		LOGGER.warn("[updateResourceStatus]: Update Monitor resource Status: {}",JsonUtil.toJson(lstMonInsResInfo));
		try {
			IEventMonitorDBMapper mapper =  DAOProxyUtil.getInstance().getMapper();
			// One mapper call per resource. The first failure stops the loop, so the resources
			// before it are already updated.
			for (ViewResourceInfo viewResourceInfo : lstMonInsResInfo) {

				mapper.updateResourceStatus(viewResourceInfo);
			}
		} catch (EventMonitorException e) {
			LOGGER.error("[updateResourceStatus]: Failed to Update monitor Status Info: {}\nexp:{}",lstMonInsResInfo, e.getMessage());
			String msg = "Failed to Update monitor Status Info ";
			throw new EventMonitorException(msg, e);
		}
	}


	@Override
	public void updateResourceInitStatus(long viewId) throws EventMonitorException {
		try {
			IEventMonitorDBMapper mapper =  DAOProxyUtil.getInstance().getMapper();
			// A single call sets the initial status for every resource of the view.
			mapper.updateResourceInitStatus(viewId);

		} catch (EventMonitorException e) {
			LOGGER.error("[Commonerror]: Failed to Update monitor Status Info  viewId : {} \nexp:{}",viewId, e.getMessage());
			String mesg = "Failed to Update monitor Status Info to Success ";
			throw new EventMonitorException(mesg , e);
		}
	}
	
	@Override
	public void updateViewInfoStatus(long viewId,int status) throws EventMonitorException {
		LOGGER.warn("[Commoninfo]: Update view Status in DB viewID : {}, Operation Type : {} " , viewId, status);
		try {
			IEventMonitorDBMapper mapper =  DAOProxyUtil.getInstance().getMapper();

			mapper.updateViewInfoStatus(viewId, status);

		}catch (EventMonitorException e) {
			LOGGER.error("[ServiceException]: Failed to update the view status viewid : {}, Operation Type : {} ",viewId, status);
			String mesg = "Failed to update the view status";
			throw new EventMonitorException(mesg, e);
		}
	}

	@Override
	public void updateIDByType(String idType, long uniqueId) {
		LOGGER.warn("[Commoninfo]: Update unique IOD by ID Type : {} : {} " , idType, uniqueId);
		try {
			IEventMonitorDBMapper mapper =  DAOProxyUtil.getInstance().getMapper();
			// Errors are only logged, so the caller cannot tell whether the ID was stored.
			mapper.updateIDByType(idType, uniqueId);
		} catch(EventMonitorException e) {
			LOGGER.error("[ServiceException]: Failedf to Update unique IOD by ID Type : {} : {} , {}",
					idType, uniqueId, e.getMessage());
		}
	}

	@Override
	public void updateResAlarm(List<ViewResAlarm> lstViewAlarmResMod) {
		LOGGER.warn("[Commoninfo]: Update Resource Alarm Info");
		if (lstViewAlarmResMod == null || lstViewAlarmResMod.isEmpty()) {
			LOGGER.warn("[NULL]: Event info List null or empty : {}" , lstViewAlarmResMod);
		} else {
			try {
				ViewResAlarm tmpModel = null;
				// tmpModel is rebuilt for every batch, so each mapper call carries only its own
				// slice of IDs.
				for (ViewResAlarm viewResAlarm : lstViewAlarmResMod) {

					List<Long> resIDs = viewResAlarm.getLstAlarResId();

					IEventMonitorDBMapper mapper =  DAOProxyUtil.getInstance().getMapper();

					// Alarm resource IDs are sent in batches of 50. For example, 120 IDs give
					// three updates of 50, 50 and 20 IDs, each with the entry's view ID and alarm
					// flag.
					int size = resIDs.size();
					int fromIndex = 0;
					int toIndex = Math.min(size, 50);

					List<Long> tmpEventList;
					do {
						tmpEventList = resIDs.subList(fromIndex, toIndex);

						tmpModel = new ViewResAlarm();
						tmpModel.setLstAlarResId(tmpEventList);
						tmpModel.setViewId(viewResAlarm.getViewId());
						tmpModel.setAlarmFlag(viewResAlarm.getAlarmFlag());
						mapper.updateResAlarm(tmpModel);
						fromIndex = toIndex;
						toIndex = 50 + toIndex;
						toIndex = Math.min(size, toIndex);
					} while(size >= toIndex && fromIndex < toIndex);
				}
			} catch(EventMonitorException e) {
				// One failing batch stops all remaining batches and entries. The exception is only
				// logged.
				LOGGER.error("[ServiceException]: Failed to get the Event view Config Info   Exp : {} ",e.getMessage());
			}
		}
	}

	@Override
	public void updateViewPropertyValues(List<ViewPropertyInfo> viewPropInfoList)  throws EventMonitorException {
		LOGGER.warn("Update view pwtrails in property table...");
		try {
			IEventMonitorDBMapper mapper =  DAOProxyUtil.getInstance().getMapper();
			// One update per property row. The first failure stops the loop and is rethrown
			// wrapped.
			for (ViewPropertyInfo viewPropInfo : viewPropInfoList) {
				mapper.updateViewPropertyValues(viewPropInfo);
			}

		} catch (EventMonitorException e) {
			LOGGER.error("[ServiceException]: Failed to Update Property info  : {}\nexp:{} ",viewPropInfoList, e.getMessage());
			String mesg = "Failed to Update monitor Status Info ";
			throw new EventMonitorException(mesg, e);
		}
	}

	@Override
	public void updateLastTopNDataUpdateTime(long viewID, long lastUpdatedTime, int status) {

		try {
			LOGGER.warn("[Commoninfo]: insertLastTopNDataUpdateTime viewID, lastUpdatedTime:{}:{}", viewID, lastUpdatedTime);
			IEventMonitorDBMapper mapper =  DAOProxyUtil.getInstance().getMapper();
			// Updates the view's update-time row with the given time and status. Failures are only
			// logged.
			mapper.updateLastTopNDataUpdateTime(viewID, lastUpdatedTime, status);

		} catch(EventMonitorException exp) {
			LOGGER.error("[ServiceException]: Failed to update last topN data time:{}",exp.getMessage());
		}
	}

	@Override
	public int deleteOldTopNData(int resSpecId,int indiId ,final long viewId,long startTime,long endTime) {
		LOGGER.warn("[Commoninfo]: Delete old records when lifecycle days crossed");
		// Returns 0 on success and 1 when the delete fails.
		int result = 0;
		try {
			IEventMonitorDBMapper mapper =  DAOProxyUtil.getInstance().getMapper();

			mapper.deleteOldTopNData(resSpecId,indiId ,viewId, startTime, endTime);
		} catch(EventMonitorException e) {
			LOGGER.error("[ServiceException]: Failed to get deleteOldTopNData viewID: {}, Indicator : {},  exp : {}", viewId,indiId, e.getMessage());
			result = 1;
		} 
		return result;
	}

	@Override
	public void deleteViewInfo(final long viewId) throws EventMonitorException {
		LOGGER.warn("[Commoninfo]: Delete View All Info from DB Begin: {} " , viewId);
		try {
			IEventMonitorDBMapper mapper =  DAOProxyUtil.getInstance().getMapper();
			
			//getting the resspecIDs of the view
			List<Long> resSpecIDsList = mapper.getResSpceIDsByViewID(viewId);
			
			// Deletes the view's rows from each related table in turn. The first failing call
			// stops the sequence and is rethrown wrapped, leaving later tables untouched.
			mapper.deleteViewInfo(viewId);
			mapper.deleteViewNeInfoByViewID(viewId);
			mapper.deleteViewSessionInfoByViewID(viewId);
			
			mapper.deleteViewResInfoByViewID(viewId);
			mapper.deleteViewIndiInfoByViewID(viewId);
			mapper.deleteViewPropertyInfoByViewID(viewId);
			mapper.deleteViewEventInfo(viewId);
			mapper.deleteDashboardInidInfo(viewId);
			mapper.deleteResourceAlamTable(viewId);
			mapper.deleteViewLocationInfo(viewId);
			mapper.deleteTopNData(viewId);
			// Removes the topN rows kept per spec ID, one call for each spec ID read above.
			deleteViewTopNDataNew(mapper,viewId, resSpecIDsList);
			
			mapper.deleteTopNDataUpdateTime(viewId);

			// The per-view event tables are dropped last, after the rows that refer to them are
			// removed.
			dropEventViewInfoTable(mapper,viewId,resSpecIDsList);

		} catch (EventMonitorException e) {
			LOGGER.error("Failed to delete view Info by view id : {}\nexp:{} " ,viewId, e.getMessage());
			String mesg = "Failed to delete view Info by view id "+viewId;
			throw new EventMonitorException(mesg, e);
		}

		LOGGER.warn("[Commoninfo]: Delete View All Info from DB Success: {} " , viewId);
	}

	@Override
	public void deleteSessionBySessionID(String operateId) {
		LOGGER.warn("[Commoninfo]: Delete opertion Info by operateId Begin!:{}", operateId);
		try {
			IEventMonitorDBMapper mapper =  DAOProxyUtil.getInstance().getMapper();
			// Errors are swallowed, so the success message below is logged even when the delete
			// failed.
			mapper.deleteSessionBySessionID(operateId);
		} catch(EventMonitorException e){
			LOGGER.error("[ServiceException]: Failed to findNodeIDbyVIewID  exp : {}", e.getMessage());
		}
		LOGGER.warn("[Commoninfo]: Delete opertion Info by operateId Success !:{}", operateId);

	}
/**
 * This is to Delete the records from tbl_event_info_viewID_resSpecID table 
 */
	@Override
	public int deleteEventInfoRecords(long limit,long viewID,long resSpecID) {
		LOGGER.warn("[Commoninfo]: Entered into delete records");
		// Returns 0 only when the event table exists and the delete succeeded. A missing table and
		// a failure both return 1.
		int result = 1;
		// Get mapper object
		try {

			IEventMonitorDBMapper mapper =  DAOProxyUtil.getInstance().getMapper();
			//checking if the table exists or not
			if(EventMonitorDBMgrImpl.getInstance().isTableExist(mapper, viewID, resSpecID)) {
				mapper.deleteOldEvents(limit,viewID, resSpecID);
				result = 0;
			}
		} catch (EventMonitorException exp) {
			LOGGER.error("[ServiceException]: Failed to delete the old records:{}",exp.getMessage());
			result = 1;
		}

		return result;
	}

	@Override
	public void delTopDataFromTopnDataResSpecIDTable(TopNDataFilter filter) {
		LOGGER.warn("[Commoninfo]: Delete topNData from topNData By resSpecID table when view goes to archive");
		try {

			IEventMonitorDBMapper mapper =  DAOProxyUtil.getInstance().getMapper();
			// Errors are only logged, so archiving goes on even if the topN rows stay.
			mapper.delTopDataFromTopnDataResSpecIDTable(filter);

		} catch(EventMonitorException e) {
			LOGGER.error("[ServiceException]: Failed to delete topNData : {},  exp : {}" , filter, e.getMessage());
		}
	}


	@Override
	public void deleteViewTopNData(final Long resSpecID, final long viewID) {
		try {
			IEventMonitorDBMapper mapper =  DAOProxyUtil.getInstance().getMapper();
			// Note the argument order: view ID first, then spec ID, unlike this method's own
			// parameters.
			mapper.deleteViewTopNData(viewID,resSpecID);
		} catch(EventMonitorException exp) {
			LOGGER.error("[ServiceException]: Failed to Get Event info by resSpecID and viewID:{}",exp.getMessage());
		}
	}

	@Override
	public void dropEventViewInfoTable(IEventMonitorDBMapper mapper,long viewId, List<Long> resSpecIDsList) throws EventMonitorException {
		LOGGER.warn("[Commoninfo]: Drop Event Info tables:{}",viewId);
		// A null or empty spec list drops nothing.
		if (null != resSpecIDsList && !resSpecIDsList.isEmpty()) {
			
			for (Long l : resSpecIDsList) {
				long resSpecID = l.longValue();
				
				//checking if the table exists or not
				if (EventMonitorDBMgrImpl.getInstance().isTableExist(mapper, viewId, resSpecID)) {
					
					// Only tables that currently exist are dropped, so repeating the call for the
					// same view is harmless for tables already gone.
					mapper.dropEventInfoTableByViewIDResSpecID(viewId, resSpecID);
					
					// Must match the name kept in the table-name cache. For example, view 7 and
					// spec 3 give tbl_event_info_7_3.
					String tableName = "tbl_event_info_" + viewId + "_" + resSpecID;
					
					//removing the tbl_name entry from the tbl cache.
					EventConstantUtils.getTblNameCache().remove(tableName);
				} 
			}
		} 
	}


	/**
	 * @Description: populate View Indicator info from monitor
	 * @param viewId
	 * @param eventResInfo
	 * @param lstIndicatorInfo
	 */
	private void populateIncatorInfo(long viewId, EventResourceInfo eventResInfo,
			List<ViewIndicatorInfo> lstIndicatorInfo) {
		// Builds one indicator row per indicator. Threshold level and values are set only when the
		// indicator has threshold info; otherwise they keep the defaults of ViewIndicatorInfo.
		List<IndicatorInfo> lstIndicators = eventResInfo.getLstIndicators();
		ViewIndicatorInfo viewIndiInfo = null;
		for (IndicatorInfo indicatorInfo : lstIndicators) {
			viewIndiInfo = new ViewIndicatorInfo();
			viewIndiInfo.setIndicatorId(indicatorInfo.getIndiId());
			viewIndiInfo.setResSpecId(eventResInfo.getResSpecId());
			viewIndiInfo.setIsSelected(indicatorInfo.getIsSelected());
			ThresholdInfo thresholdInfo = indicatorInfo.getThresholdInfo();
			if (null != thresholdInfo) {
				viewIndiInfo.setThresholdLevel(thresholdInfo.getThresholdLevel().getiValue());
				viewIndiInfo.setThresholdValues(thresholdInfo.getThresholdValue());
			}
			viewIndiInfo.setViewId(viewId);
			lstIndicatorInfo.add(viewIndiInfo);
		}
	}

	/**
	 * @Description: populate View Resource info 
	 * @param viewId
	 * @param eventResInfo
	 * @param lstResourceInfo
	 * @param lstPropertyInfo
	 * @param monitor
	 */
	private void populateViewResInfo(long viewId, EventResourceInfo eventResInfo,
			List<ViewResourceInfo> lstResourceInfo, List<ViewPropertyInfo> lstPropertyInfo, int monitor) {
		// The monitor flag and period come from the enclosing EventResourceInfo, so every resource
		// in it shares them.
		List<MonitorInstanceResource> lstInsResources = eventResInfo.getLstInsResources();
		ViewResourceInfo viewResourceInfo = null;
		for (MonitorInstanceResource monInsResource : lstInsResources) {
			try {
				viewResourceInfo = new ViewResourceInfo();
				viewResourceInfo.setDsrcId(monInsResource.getDsrcID());
				viewResourceInfo.setErrorCode(0L);
				viewResourceInfo.setNeId(monInsResource.getNeId());
				viewResourceInfo.setDestNeId(monInsResource.getDestNeUniqueID());
				viewResourceInfo.setPeriod(eventResInfo.getPeriod());
				viewResourceInfo.setResId(monInsResource.getResID());
				viewResourceInfo.setResName(monInsResource.getResName());
				viewResourceInfo.setResSpecId(eventResInfo.getResSpecId());
				viewResourceInfo.setUniqueId(monInsResource.getUniqueId());
				viewResourceInfo.setUuid(monInsResource.getUuid());
				viewResourceInfo.setViewId(viewId);
				viewResourceInfo.setLstproperties(monInsResource.getLstproperties());
				viewResourceInfo.setMonitor(monitor);
				
				// The resource is added before its properties are converted. A
				// NumberFormatException inside the property loop therefore leaves the resource in
				// the list with only some of its properties.
				lstResourceInfo.add(viewResourceInfo);
				for (PropertyIDValue idValue : monInsResource.getLstproperties()) {
					
					ViewPropertyInfo propertyInfo = new ViewPropertyInfo();
					propertyInfo.setViewId(viewId);
					// Property rows are keyed by the resource's unique ID, not by its resource ID.
					propertyInfo.setResId(monInsResource.getUniqueId());
					propertyInfo.setPropertyId(idValue.getPropID());
					propertyInfo.setValue(idValue.getPropValue());
					lstPropertyInfo.add(propertyInfo);
				}
			} catch(NumberFormatException exp) {
				// A failing resource is logged and skipped, and the remaining resources are still
				// processed.
				LOGGER.error("[ServiceException]: Numberformat exception while populating view resource info : {}\nexp:{}",monInsResource,exp.getMessage());
				// Do nothing
			}
		}
	}

	/**
	 * @Description: This is to update the Source and Destined
	 *               Network elements of the selected resources
	 * @param lstNEInfo
	 * @param destNEInfo
	 */
	private void addDestinationNEs(List<NEInfo> lstNEInfo, List<NEInfo> destNEInfo) {
		// Deduplicates the source NEs through a HashSet, using NEInfo equality. The order of the
		// list is not kept.
		Set<NEInfo> neInfoSet = new HashSet<>(lstNEInfo);
		lstNEInfo.clear();
		lstNEInfo.addAll(neInfoSet);
		neInfoSet.clear();
		// The caller's destination list is also deduplicated in place, so the caller sees it
		// changed.
		neInfoSet.addAll(destNEInfo);
		destNEInfo.clear();
		destNEInfo.addAll(neInfoSet);
		if(!destNEInfo.isEmpty()) {
			for(NEInfo neInfo : destNEInfo) {
				// indexOf uses equals. For example, source A, B and destination B, C give A, B, C,
				// and only C is marked NOSELECT while B keeps its state.
				int index = lstNEInfo.indexOf(neInfo);
				if(-1 == index) {
					neInfo.setIsSelected(EnumSelMonitor.NOSELECT.getValue());
					lstNEInfo.add(neInfo);
				}
			}
		}
	}
	/**
	 * Adds the properties of the pre-monitored resources to the property list and removes duplicates.
	 */
	private void updatePropertyForPremonRes(List<ViewPropertyInfo> lstPropertyInfo,
			Map<Integer, List<ViewResourceInfo>> mapPreMonitorRes) {
		// Adds the properties of every pre-monitored resource. Null resource lists and null
		// property lists are skipped.
		if (null != mapPreMonitorRes  && !mapPreMonitorRes.isEmpty()) {
			Set<Map.Entry<Integer, List<ViewResourceInfo>>> entrySet = mapPreMonitorRes.entrySet();
			for (Map.Entry<Integer, List<ViewResourceInfo>> entry : entrySet) {
				List<ViewResourceInfo> values = entry.getValue();
				if(values == null) {
					continue;
				}
				for (ViewResourceInfo viewResourceInfo : values) {
					if(viewResourceInfo.getLstproperties() == null) {
						continue;
					}
					ViewPropertyInfo  propInfo = null;
					for (PropertyIDValue peroValue : viewResourceInfo.getLstproperties()) {

						propInfo = new ViewPropertyInfo();
						// These rows take the view ID stored on the pre-monitored resource itself,
						// not the view being created.
						propInfo.setViewId(viewResourceInfo.getViewId());
						propInfo.setResId(viewResourceInfo.getUniqueId());
						propInfo.setPropertyId(peroValue.getPropID());
						propInfo.setValue(peroValue.getPropValue());
						lstPropertyInfo.add(propInfo);
					}
				}
			}
			// Both branches deduplicate through ViewPropertyInfo equality, and both lose the list
			// order.
			Set<ViewPropertyInfo> uniuqSet = new HashSet<>(lstPropertyInfo);
			lstPropertyInfo.clear();
			lstPropertyInfo.addAll(uniuqSet);
		} else {
			Set<ViewPropertyInfo> uniuqSet = new HashSet<>(lstPropertyInfo);
			lstPropertyInfo.clear();
			lstPropertyInfo.addAll(uniuqSet);
		}
	}

	/**
	 * Merges the selected and pre-monitored resources into a list without duplicates.
	 */
	private List<ViewResourceInfo> getResSpecUniquReses(List<ViewResourceInfo> lstResourceInfo,
			Map<Integer, List<ViewResourceInfo>> mapPreMonitorRes) {
		// The union is formed through ViewResourceInfo equality, so a resource that is both
		// selected and pre-monitored appears once.
		Set<ViewResourceInfo> lstResInfo = new HashSet<>();
		if (lstResourceInfo != null && !lstResourceInfo.isEmpty()) {
			lstResInfo.addAll(lstResourceInfo);
		}
		if (mapPreMonitorRes != null && !mapPreMonitorRes.isEmpty()) {
			Set<Map.Entry<Integer, List<ViewResourceInfo>>> entrySet = mapPreMonitorRes.entrySet();
			for (Map.Entry<Integer, List<ViewResourceInfo>> entry : entrySet) {
				lstResInfo.addAll(entry.getValue());
			}
		}
		// A fresh list is returned; the caller replaces its own reference with it.
		return new ArrayList<>(lstResInfo);
	}

	/**
	 * @Description: Insert view Ne_Info List 
	 * @param mapper
	 * @param viewId 
	 * @param lstNEinfo
	 */
	private void insertViewNEInfoList(IEventMonitorDBMapper mapper, long viewId, List<NEInfo> lstNEinfo) {

		// Uses the same batching in 50s as insertPropertyInfoList, each batch carrying the view
		// ID.
		int size = lstNEinfo.size();
		// insert in batches of 50
		int fromIndex = 0;
		int toIndex = Math.min(size, 50);

		List<NEInfo> tmpEventList;
		do {
			tmpEventList = lstNEinfo.subList(fromIndex, toIndex);
			ViewNEInfo viewNeInfo = new ViewNEInfo();
			viewNeInfo.setViewId(viewId);
			viewNeInfo.setNeInfoList(tmpEventList);
			mapper.insertViewNEList(viewNeInfo);
			fromIndex = toIndex;
			toIndex = 50 + toIndex;
			toIndex = Math.min(size, toIndex);
		} while(size >= toIndex && fromIndex < toIndex);
	}

	/**
	 * @param mapper 
	 * @Description: insert View Resource List
	 * @param lstResourceInfo
	 */
	private void insertViewResInfoList(IEventMonitorDBMapper mapper, List<ViewResourceInfo> lstResourceInfo) {
		if (lstResourceInfo == null || lstResourceInfo.isEmpty()) {
			return;
		}

		int size = lstResourceInfo.size();
		// insert in batches of 50
		int fromIndex = 0;
		int toIndex = Math.min(size, 50);

		List<ViewResourceInfo> tmpEventList;
		do {
			tmpEventList = lstResourceInfo.subList(fromIndex, toIndex);
			ViewResourceInfoList vewResInfo = new ViewResourceInfoList();
			vewResInfo.setViewResInfoList(tmpEventList);
			mapper.insertViewResourceList(vewResInfo);
			// Each batch is written twice, to the resource table and to the resource alarm table,
			// so the two tables receive the same resources.
			mapper.insertViewResAlarmTable(vewResInfo);
			fromIndex = toIndex;
			toIndex = 50 + toIndex;
			toIndex = Math.min(size, toIndex);
		} while(size >= toIndex && fromIndex < toIndex);
	}

	/**
	 * @Description: Insert view indicator Info List 
	 * @param lstIndicatorInfo
	 */
	private void insertViewIndicatorInfoList(IEventMonitorDBMapper mapper, List<ViewIndicatorInfo> lstIndicatorInfo) {
		// The same do-while batching in 50s. There is no emptiness check, so an empty list still
		// makes one call.
		int size = lstIndicatorInfo.size();
		// insert in batches of 50
		int fromIndex = 0;
		int toIndex = Math.min(size, 50);

		List<ViewIndicatorInfo> tmpEventList;
		do {
			tmpEventList = lstIndicatorInfo.subList(fromIndex, toIndex);
			ViewIndicatorInfoList viewIndicatorInfo = new ViewIndicatorInfoList();
			viewIndicatorInfo.setViewIndiInfoList(tmpEventList);
			mapper.insertViewIndicatorList(viewIndicatorInfo);
			fromIndex = toIndex;
			toIndex = 50 + toIndex;
			toIndex = Math.min(size, toIndex);
		} while(size >= toIndex && fromIndex < toIndex);
	}

	/**
	 * Insert the view start time into the topN update time table.
	 * @param mapper
	 * @param viewID
	 * @param startTime
	 */
	private void insertViewStartTimeIntoTopNTable(IEventMonitorDBMapper mapper, long viewID, long startTime) {

		LOGGER.warn("[Commoninfo]: insert View StartTime Into TopN Table viewID, startTime:{}:{}", viewID, startTime);

		// Inserts the first update-time row for a new view. insertTopnUpdatedtimeTable later
		// relies on such rows.
		mapper.insertStartTimeIntoTopNDataTable(viewID, startTime);
	}


	/**
	 * Create event info table against each resSpecID and viewID
	 * @param mapper
	 * @param viewID
	 * @param resSpecList
	 */
	private void createEventInfoTable( IEventMonitorDBMapper mapper, long viewID, List<Integer> resSpecList) {
		LOGGER.warn("[Commoninfo]: Create structure for eventTable with viewID in DB");
		for (Integer resSpecID : resSpecList) {
			QUANTITY_LOGGER.warn("[foreachinfo]: ResSpecID and ViewID:{}:{}", resSpecID, viewID);
			// One table per spec ID. The caller has already removed duplicate IDs, so each table
			// is created once.
			mapper.createEventTableByViewIDAndResSpecID(viewID, resSpecID);
		}
	}

	private void deleteViewTopNDataNew(IEventMonitorDBMapper mapper, long viewId, List<Long> resSpecIDsList) {

		LOGGER.info("Delete Event Info tables:{}", viewId);
		if(null != resSpecIDsList && !resSpecIDsList.isEmpty()) {
			for (Long l : resSpecIDsList) {
				long resSpecID = l.longValue();

				// One topN delete per spec ID of the view. A null or empty list deletes nothing.
				mapper.deleteViewTopNData(viewId, resSpecID);
			}
		}
	}
}
