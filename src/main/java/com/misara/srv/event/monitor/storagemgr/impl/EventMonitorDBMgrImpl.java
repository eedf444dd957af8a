/*
 * Reads event-monitoring view data (views, network elements, resources, indicators, properties,
 * event counts and top-N statistics) and assembles it into the model objects the service layer
 * uses. Each public method fetches a mapper from DAOProxyUtil on every call and keeps no
 * per-instance state, so the one shared instance can be called from anywhere. The one piece of
 * shared state is the table-name cache in EventConstantUtils, which isTableExist reads and fills.
 * The per-view, per-resource-spec event queries run only after isTableExist confirms their table.
 * Four methods wrap and rethrow EventMonitorException; the rest log it and return an empty, null
 * or zero result, so callers must handle both styles.
 */
package com.misara.srv.event.monitor.storagemgr.impl;

import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.cbb.eventmonitor.common.EnumThresholdLevel;
import com.misara.cbb.eventmonitor.common.EnumViewState;
import com.misara.cbb.eventmonitor.model.DashboardIndicatorConfig;
import com.misara.cbb.eventmonitor.model.DashboardIndicatorConfigList;
import com.misara.cbb.eventmonitor.model.EventResourceInfo;
import com.misara.cbb.eventmonitor.model.EventViewConfigInfo;
import com.misara.cbb.eventmonitor.model.IndiAlarmTimeStatisticsData;
import com.misara.cbb.eventmonitor.model.IndicatorInfo;
import com.misara.cbb.eventmonitor.model.LocationInfo;
import com.misara.cbb.eventmonitor.model.NEInfo;
import com.misara.cbb.eventmonitor.model.NodeLocationInfo;
import com.misara.cbb.eventmonitor.model.ThresholdInfo;
import com.misara.cbb.eventmonitor.model.ViewEventTimeReq;
import com.misara.cbb.perfinventory.model.inv.PropertyIDValue;
import com.misara.srv.event.monitor.manager.ResourceSpecPropMgr;
import com.misara.srv.event.monitor.model.HistoryDQInfo;
import com.misara.srv.event.monitor.model.LocalMonitorInstanceResource;
import com.misara.srv.event.monitor.model.Property;
import com.misara.srv.event.monitor.model.TopNDataFilter;
import com.misara.srv.event.monitor.model.UniqueIDModel;
import com.misara.srv.event.monitor.model.UpgradeEventInfo;
import com.misara.srv.event.monitor.model.ViewEventFilter;
import com.misara.srv.event.monitor.model.ViewEventModel;
import com.misara.srv.event.monitor.model.ViewIndicatorInfo;
import com.misara.srv.event.monitor.model.ViewPropertyInfo;
import com.misara.srv.event.monitor.model.ViewResAlarm;
import com.misara.srv.event.monitor.model.ViewResourceInfo;
import com.misara.srv.event.monitor.model.ViewSessionInfo;
import com.misara.srv.event.monitor.model.ViewTopnNDataModel;
import com.misara.srv.event.monitor.storagemgr.inf.IEventMonitorDBMapper;
import com.misara.srv.event.monitor.util.EnumMonitor;
import com.misara.srv.event.monitor.util.EventConstantUtils;
import com.misara.srv.event.monitor.util.EventMonitorException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Singleton wrapper over the mapper; it is final and its only constructor is private, so
 * getInstance is the only way to reach it.
 */
public final class EventMonitorDBMgrImpl {
	private static final MisaRaLogger LOGGER = MisaRaLoggerFactory
			.getLogger(EventMonitorDBMgrImpl.class);

	/**
	 * Created eagerly when the class loads, so the first call to getInstance needs no locking.
	 */
	private static final EventMonitorDBMgrImpl INSTANCE = new EventMonitorDBMgrImpl();

	private EventMonitorDBMgrImpl() {
		LOGGER.warn("[Commoninfo]: EventMonitorDBMgrImpl() Init !!!!");
	}



	public static EventMonitorDBMgrImpl getInstance() {
		return INSTANCE;
	}

	/**
	 * Returns the view's resources filtered by the monitor flag's integer value. Unlike most
	 * methods here, a mapper failure is not swallowed: it is logged and rethrown wrapped with the
	 * original as cause, so callers must handle EventMonitorException.
	 */
	public List<ViewResourceInfo> getViewResourceList(long viewId, EnumMonitor monitor)
			throws EventMonitorException {
		LOGGER.warn(
				"[Commoninfo]: Get view resource info list by view id : {} ",
				viewId);
						List<ViewResourceInfo> lstViewResinfo = null;
		try {

			IEventMonitorDBMapper mapper = DAOProxyUtil.getInstance()
					.getMapper();
			lstViewResinfo = mapper.getResourceInfoListByViewId(viewId, monitor.getValue());
			return lstViewResinfo;
		} catch (EventMonitorException e) {
			LOGGER.error(
					"[ServiceException]: Failed to get resource info by view id : {} {} exp1:{} ",viewId,System.lineSeparator(), e.getMessage());
			String mesg = "Failed to get resource info by view ";
			throw new EventMonitorException(mesg,e);
		}

	}

	/**
	 * Fetches resources for several views in one mapper call instead of one query per view.
	 * Failures are logged with the ID list serialised to JSON and rethrown wrapped, keeping the
	 * original exception as the cause.
	 */
	public List<ViewResourceInfo> getResourceInfoListByViewIdList(
			List<Long> viewIdList) throws EventMonitorException {
		LOGGER.info(
				"[DB Mgr]: Get view resource info list by view id : {} ",
				JsonUtil.toJson(viewIdList));

		List<ViewResourceInfo> lstViewResInfo = null;
		try {

			IEventMonitorDBMapper mapper = DAOProxyUtil.getInstance()
					.getMapper();
			lstViewResInfo = mapper
					.getResourceInfoListByViewIdList(viewIdList);
			return lstViewResInfo;
		} catch (EventMonitorException e) {
			LOGGER.error(
					"Failed to get resource info by view id : {}{}exp2:{} ", JsonUtil.toJson(viewIdList),System.lineSeparator(), e.getMessage());
			String mesg = "Failed to get resource info by view ";
			throw new EventMonitorException(mesg,e);
		}
	}

	/**
	 * Returns all NEs of the view without the selected or monitored filters that
	 * getEventViewConfigInfo can apply. On a mapper failure the error is only logged and null is
	 * returned, not an empty list.
	 */
	public List<NEInfo> getNeInfoByViewID(long viewId) {
		List<NEInfo> lstNeInfo = null;
		try {

			IEventMonitorDBMapper mapper = DAOProxyUtil.getInstance()
					.getMapper();
			lstNeInfo = mapper.getNeInfoByViewID(viewId);

		} catch (EventMonitorException e) {
			LOGGER.error(
					"Failed to get the NEinfo By viewId : {}{} Exp3 : {} ", viewId,System.lineSeparator(), e.getMessage());
		}

		return lstNeInfo;
	}



	/**
	 * Builds full view configurations: one mapper call loads the view headers, then for each view
	 * five more calls load its NEs, resources, indicators and properties, which
	 * populateViewResourceInfo merges into the header object in place. An empty or null ID list
	 * returns an immutable empty list without touching the database. On a failure partway through,
	 * the list is still returned with only the views handled so far populated.
	 */
	public List<EventViewConfigInfo> getEventViewConfigInfo(List<Long> viewIdList,
			boolean onlyMonitorNEs, boolean selectedNEs, EnumMonitor monitor)  {
		LOGGER.warn(
				"[Commoninfo]: Get Event View Config Info");
		if (CollectionUtils.isEmpty(viewIdList)) {
			LOGGER.warn("[NULL], ViewList is empty or nut : {}",viewIdList);
			return Collections.emptyList();
		}

		List<EventViewConfigInfo> eventViewInfoList = new ArrayList<EventViewConfigInfo>();

		try {

			IEventMonitorDBMapper mapper = DAOProxyUtil.getInstance()
					.getMapper();

			eventViewInfoList = mapper.getEventViewInfo(viewIdList);
			if (CollectionUtils.isNotEmpty(eventViewInfoList)) {
				for (EventViewConfigInfo eventViewConfigInfo : eventViewInfoList) {

					long viewID = eventViewConfigInfo.getViewId();
					List<NEInfo> neInfoList = null;
					// selectedNEs takes precedence; onlyMonitorNEs is only consulted when
					// selectedNEs is false, giving three possible NE sources.
					if (selectedNEs) {
						neInfoList = mapper.getSelectedNeInfoByViewID(viewID);
					} else {

						if (onlyMonitorNEs) {
							neInfoList = mapper.getMonitoredNeInfoByViewID(viewID);
						} else {
							neInfoList = mapper.getNeInfoByViewID(viewID);
						}
					}

					List<ViewResourceInfo> viewResinfoList = mapper
							.getResourceInfoListByViewId(viewID, monitor.getValue());
					List<ViewIndicatorInfo> viewIndiList = mapper
							.getIndicatorsByViewID(viewID);

					List<ViewPropertyInfo> viewPropertyList = mapper
							.getPropertyByViewID(viewID);

					populateViewResourceInfo(eventViewConfigInfo, neInfoList,
							viewResinfoList, viewIndiList, viewPropertyList);

				}
			}

		} catch (EventMonitorException e) {
			LOGGER.error("[ServiceException]:Failed to get the Event view Config Info Exp: {} ", e.getMessage());
		}

		return eventViewInfoList;
	}

	/**
	 * Two-step lookup: collects the IDs of views whose status is in the given list, then delegates
	 * to getEventViewConfigInfo with all NEs and monitored resources. If no view matches, the
	 * delegate receives an empty list and returns an empty result straight away.
	 */
	public List<EventViewConfigInfo> getEventViewConfigByStatus(List<Integer> viewStatusList) {
		LOGGER.warn(
				"[Commoninfo]: Get Event View Config Info for all views");
		List<EventViewConfigInfo> eventViewInfoList = new ArrayList<EventViewConfigInfo>();

		try {

			IEventMonitorDBMapper mapper = DAOProxyUtil.getInstance()
					.getMapper();

			List<Long> lstViewID = new ArrayList<Long>();
			List<EventViewConfigInfo> lstViewInfo = mapper.getViewInfoByStatus(viewStatusList);
			if (lstViewInfo != null) {
				for (EventViewConfigInfo view : lstViewInfo) {
					lstViewID.add(view.getViewId());
				}
			}
			eventViewInfoList = getEventViewConfigInfo(lstViewID, false, false,EnumMonitor.MONITOR);


		} catch (EventMonitorException ex) {
			LOGGER.error(
					"[ServiceException]: Failed to get the Event view  Info  Exp : {} ", ex.getMessage());
		}

		return eventViewInfoList;

	}
	/**
	 * Returns null rather than an empty list when the mapper call fails.
	 */
	public List<HistoryDQInfo> getLastHistoryQueryDetails(){
		List<HistoryDQInfo> lstLastHistoryDQInfo = null;
		LOGGER.warn(
				"[Commoninfo]: Get HistoryQueryDetails info");
		try {
			IEventMonitorDBMapper mapper = DAOProxyUtil.getInstance()
					.getMapper();
			lstLastHistoryDQInfo = mapper.getHistoryQueryDetails();
		}catch(EventMonitorException e){
			LOGGER.error("[ServiceException]: Failed to get HistoryQueryDetails:{}",e.getMessage());
		}
		return lstLastHistoryDQInfo;
	}

	/**
	 * Groups the view's resources into EventResourceInfo objects keyed by resource spec and
	 * period, attaches each resource's properties and NEs, and then adds selected indicators per
	 * spec. The grouping object is created for a key even when the resource's NE is missing, so a
	 * spec can appear with no resources.
	 */
	private void populateViewResourceInfo(
			EventViewConfigInfo eventViewConfigInfo, List<NEInfo> neInfoList,
			List<ViewResourceInfo> viewResinfoList,
			List<ViewIndicatorInfo> viewIndiList,
			List<ViewPropertyInfo> viewPropertyList) {

		Map<String, EventResourceInfo> tmpMapResSpecEventRes = new HashMap<String, EventResourceInfo>();
		// Indexes the NE list by NE ID so each resource can find its source and destination NE
		// without scanning the list; a later NE with the same ID replaces the earlier one.
		Map<Long, NEInfo> mapNeidNeInfo = new HashMap<Long, NEInfo>();
		if (null != neInfoList && !neInfoList.isEmpty()) {
			for (NEInfo neInfo : neInfoList) {
				mapNeidNeInfo.put(neInfo.getNeId(), neInfo);
			}
		}

		for (ViewResourceInfo viewResInfo : viewResinfoList) {
			int iResSpecId = viewResInfo.getResSpecId();
			int period = viewResInfo.getPeriod();

			// Resources sharing a spec and a period land in the same group, e.g. spec 12 with
			// period 300 gives key "12_300", while spec 12 with period 900 starts a separate group
			// "12_900".
			String mapKey = iResSpecId + "_" + period;

			EventResourceInfo eventResInfo = tmpMapResSpecEventRes
					.get(mapKey);
			if (null == eventResInfo) {
				eventResInfo = new EventResourceInfo();
				eventResInfo.setResSpecId(iResSpecId);
				eventResInfo.setPeriod(period);
				// Every new group starts with the view's whole NE list as passed in, before
				// addNeInfo below is called for each resource's own NEs.
				eventResInfo.setLstNes(neInfoList);

				tmpMapResSpecEventRes.put(mapKey, eventResInfo);
				eventViewConfigInfo.addEventResourceInfo(eventResInfo);

			}

			NEInfo neInfo = mapNeidNeInfo.get(viewResInfo.getNeId());
			NEInfo destNeInfo = mapNeidNeInfo.get(viewResInfo.getDestNeId());

			// Fetched once per resource so the property loop below can recognise which property
			// carries the service type for this spec.
			Property property = ResourceSpecPropMgr.getInstance()
					.getPropertyByResSpecID(iResSpecId);

			// Resources whose NE is not in the view's NE list are dropped here, so the NE source
			// chosen in getEventViewConfigInfo also limits which resources are kept.
			if (null != neInfo) {
				LocalMonitorInstanceResource monInsResinfo = buildMonInsResinfo(
						neInfo, viewResInfo);

				// Linear scan of all view properties for every resource, matching on the
				// resource's unique ID; cost grows with resources times properties.
				for (ViewPropertyInfo propInfo : viewPropertyList) {
					if (viewResInfo.getUniqueId() == propInfo.getResId()) {
						PropertyIDValue idVal =new PropertyIDValue();
						idVal.setPropID(propInfo.getPropertyId());
						idVal.setPropValue(propInfo.getValue());
						monInsResinfo.getLstproperties().add(idVal);

						// When the spec defines a service-type property ID and this property has
						// that ID, its value also becomes the resource's service type.
						if(property!=null&&property.getServiceTypeID()==propInfo.getPropertyId())
							monInsResinfo.setServiceType(propInfo.getValue());
					}
				}
				eventResInfo.addResourceInfo(monInsResinfo);
				eventResInfo.addNeInfo(neInfo);
				// For resources with a destination NE, that NE is attached to the group too, but
				// only when it is also in the view's NE list.
				if (destNeInfo != null) {
					eventResInfo.addNeInfo(destNeInfo);
				}

			}

		}

		// Indicators are added only after all groups exist, because addIndicatorInfo attaches each
		// indicator to the group found by its spec ID.
		addIndicatorInfo(eventViewConfigInfo, viewIndiList);
	}

	/**
	 * Copies NE identity from the NE row and resource identity from the resource row into one
	 * instance object. The NE unique ID is parsed with Long.parseLong, so a non-numeric value
	 * throws NumberFormatException out of the whole build.
	 */
	private LocalMonitorInstanceResource buildMonInsResinfo(NEInfo neInfo,
			ViewResourceInfo viewResInfo) {
		LocalMonitorInstanceResource monInsResinfo = new LocalMonitorInstanceResource();
		monInsResinfo.setNeId(neInfo.getNeId());
		monInsResinfo.setNeIP(neInfo.getNeIP());
		monInsResinfo.setNeName(neInfo.getNeName());
		monInsResinfo.setResID(viewResInfo.getResId());
		monInsResinfo.setDsrcID(viewResInfo.getDsrcId());
		monInsResinfo.setResName(viewResInfo.getResName());
		monInsResinfo.setUniqueId(viewResInfo.getUniqueId());
		monInsResinfo.setUuid(viewResInfo.getUuid());
		monInsResinfo.setNeUniqueID(Long.parseLong(neInfo.getNeUniqueId()));
		monInsResinfo.setResSpecID(viewResInfo.getResSpecId());
		// The resource type is the spec ID as text, e.g. spec 12 gives "12".
		monInsResinfo.setResType(String.valueOf(viewResInfo.getResSpecId()));
		monInsResinfo.setDestNeUniqueID(viewResInfo.getDestNeId());
		// The monitored flag is true only when the stored monitor value equals the MONITOR
		// constant's value.
		monInsResinfo.setMonitored(viewResInfo.getMonitor() == EnumMonitor.MONITOR
				.getValue());
		monInsResinfo.setErrorCode(viewResInfo.getErrorCode());
		return monInsResinfo;
	}

	/**
	 * Turns each selected indicator row into an IndicatorInfo with its threshold and attaches it
	 * to the group for its resource spec; rows for a spec with no group are dropped.
	 */
	private void addIndicatorInfo(EventViewConfigInfo eventViewConfigInfo,
			List<ViewIndicatorInfo> viewIndiList) {
		EventResourceInfo eventResInfo = null;
		IndicatorInfo indiInfo = null;
		ThresholdInfo thresholdInfo = null;
		for (ViewIndicatorInfo viewIndicatorInfo : viewIndiList) {
			// An isSelected value of 0 means the indicator is skipped; any other value passes.
			if (0 == viewIndicatorInfo.getIsSelected()) {
				continue;
			}

			eventResInfo = eventViewConfigInfo
					.findEventResInfo(viewIndicatorInfo.getResSpecId());
			if (eventResInfo != null) {
				indiInfo = new IndicatorInfo();
				indiInfo.setIndiId(viewIndicatorInfo.getIndicatorId());
				indiInfo.setIsSelected(viewIndicatorInfo.getIsSelected());
				thresholdInfo = new ThresholdInfo();
				// Only an exact match with GOOD's integer value yields GOOD; every other stored
				// level, including unexpected ones, maps to BAD.
				EnumThresholdLevel level = EnumThresholdLevel.GOOD
						.getiValue() == viewIndicatorInfo.getThresholdLevel() ? EnumThresholdLevel.GOOD
						: EnumThresholdLevel.BAD;
				thresholdInfo.setThresholdLevel(level);
				thresholdInfo.setThresholdValue(viewIndicatorInfo
						.getThresholdValues());
				indiInfo.setThresholdInfo(thresholdInfo);
				eventResInfo.addIndicatorInfo(indiInfo);
			}
		}
	}

	/**
	 * Despite the log text, this reads events: it looks up the stored rows for the given events in
	 * chunks and concatenates the results. A null or empty input returns an empty list without
	 * querying. On a failure the rows gathered from earlier chunks are still returned.
	 */
	public List<ViewEventModel> getEventInfo(List<ViewEventModel> eventList)  {

		LOGGER.warn(
				"[Commoninfo]: Store Event info in DB");
		List<ViewEventModel> eventInfoList = new ArrayList<ViewEventModel>();
		if (eventList != null && !eventList.isEmpty()) {

			try {

				IEventMonitorDBMapper mapper = DAOProxyUtil.getInstance()
						.getMapper();

				// Query the events in batches of 50
				int size = eventList.size();
				int fromIndex = 0;
				// Chunks of at most 50 keep each query's argument list bounded. For 120 events the
				// chunks are 0-50, 50-100 and 100-120; after the last, fromIndex and toIndex are
				// both 120 and the loop ends.
				int toIndex = Math.min(size, 50);
				List<ViewEventModel> tmpEventInfoList = null;
				do {
					// subList is a view over the caller's list, so the caller must not change
					// eventList while this loop runs.
					List<ViewEventModel> tmpEventList = eventList.subList(fromIndex, toIndex);
					tmpEventInfoList = mapper.getEventInfo(tmpEventList);
					fromIndex = toIndex;
					toIndex = toIndex + 50;
					toIndex = Math.min(size, toIndex);
					// Inside a do-while, continue jumps to the loop condition; the indices were
					// already advanced above, so a null chunk result skips only that chunk.
					if (null == tmpEventInfoList) {
						continue;
					}
					eventInfoList.addAll(tmpEventInfoList);
				} while (size >= toIndex && fromIndex < toIndex);

				return eventInfoList;
			} catch (EventMonitorException e) {
				LOGGER.error(
						"[ServiceException]: Failed to get the Event view Config Info ");
				LOGGER.error(
						"[ServiceException]: Failed to get the Event view Config Info   Exp : {} ", e.getMessage());
				return eventInfoList;
			}
		} else {
			LOGGER.warn("[NULL], Event info List null or empty : {}",eventList);
			return eventInfoList;
		}

	}


	/**
	 * Returns null both when the view is unknown to the mapper and when the query fails; the two
	 * cases are told apart only in the log.
	 */
	public EventViewConfigInfo getViewConfiginfoByid(long viewId) {
		LOGGER.warn("Get View Config Info By View ID : {}",viewId);
		EventViewConfigInfo viewConfInfo  = null;
		try {

			IEventMonitorDBMapper mapper = DAOProxyUtil.getInstance()
					.getMapper();

			viewConfInfo = mapper.getViewConfiginfoByid(viewId);

		} catch (EventMonitorException e) {
			LOGGER.error(
					"[ServiceException]: Failed to get the Event view Config Info vide ID : {}, exp : {}",viewId, e.getMessage());
		}
		return viewConfInfo;
	}


	/**
	 * Collects the monitored NEs of every view linked to the node into one list; an NE in several
	 * views appears once per view, because no de-duplication is done.
	 */
	public List<NEInfo> getNeInfoByNodeID(String nodeId)  {
		LOGGER.warn(
				"[Commoninfo]: Get NE list Info by Node ID  : {}",nodeId);
		List<NEInfo> nodeNeInfoList = new ArrayList<NEInfo>();
		try {
			IEventMonitorDBMapper mapper = DAOProxyUtil.getInstance()
					.getMapper();
			List<Long> lstViewID = mapper.getViewIDsByNodeID(nodeId);
			if (lstViewID != null && !lstViewID.isEmpty()) {
				int size = lstViewID.size();
				for (int i = 0; i < size; i++) {
					// The ID is read through intValue before widening back to long.
					long viewID = lstViewID.get(i).intValue();
					// A view ID of 0 is skipped without querying its NEs.
					if (viewID == 0) {
						continue;
					}
					List<NEInfo> viewNeInfoList = mapper
							.getMonitoredNeInfoByViewID(viewID);
					if (viewNeInfoList != null) {
						nodeNeInfoList.addAll(viewNeInfoList);
					}
				}
			}
		} catch (EventMonitorException exp) {
			LOGGER.error("[ServiceException]: Failed to get the NEInfo by Node ID : {}, exp : {}",nodeId, exp.getMessage());
		}
		return nodeNeInfoList;
	}

	/**
	 * Gathers event occurrence times across every resource spec of the view, querying only specs
	 * whose per-view event table exists. The caller's request object is changed in place: its
	 * resource spec ID is overwritten on each pass and keeps the last spec's value afterwards.
	 */
	public List<Long> getEventOccurentTime(ViewEventTimeReq eventTimeReq) {
		LOGGER.warn("Get Event occurent time : {}",eventTimeReq);
		List<Long> eventOccTotalTimes = new ArrayList<Long>();
		try {
			IEventMonitorDBMapper mapper = DAOProxyUtil.getInstance()
					.getMapper();
			List<Long> resSpecIDsList = mapper.getResSpceIDsByViewID(eventTimeReq.getViewId());

			if (CollectionUtils.isNotEmpty(resSpecIDsList)) {
				for (long resSpecID : resSpecIDsList) {
					eventTimeReq.setResSpecId(resSpecID);
					if (isTableExist(mapper, eventTimeReq.getViewId(), resSpecID)) {
						List<Long> eventOccTimes = mapper.getEventOccurentTime(eventTimeReq);
						if (eventOccTimes != null && !eventOccTimes.isEmpty()) {
							eventOccTotalTimes.addAll(eventOccTimes);
						}
					}
				}
			}
		} catch (EventMonitorException e) {
			LOGGER.error("[ServiceException]: Failed to Get Event occurent time  : {}, exp : {}",eventTimeReq, e.getMessage());

		}
		return eventOccTotalTimes;
	}



	/**
	 * Thin pass-through; on failure the empty list created here is returned, otherwise whatever
	 * the mapper returned.
	 */
	public List<EventViewConfigInfo> getViewInfoByStatus(List<Integer> thumbnailreq)  {
		LOGGER.warn("[Commoninfo]: Get View Info by status : {}",thumbnailreq);
		List<EventViewConfigInfo> viewEventInfoList = new ArrayList<EventViewConfigInfo>();
		try {
			IEventMonitorDBMapper mapper = DAOProxyUtil.getInstance()
					.getMapper();
			viewEventInfoList = mapper.getViewInfoByStatus(thumbnailreq);
		} catch (EventMonitorException e) {
			LOGGER.error("[ServiceException]: Failed to Get View Info by status  : {}, exp : {}",thumbnailreq, e.getMessage());
		}
		return viewEventInfoList;
	}

	/**
	 * Returns the subset of the given views that the mapper reports as having alarms,
	 * de-duplicated. The time argument appears only in the log messages.
	 */
	public List<Long> filterViewsWithAlarm(List<Long> viewIdList, long time) {
		LOGGER.warn("[Commoninfo]: filterViewsWithAlarm view List by alarm : {}, time : {}",viewIdList,time);
		List<Long> viewIdlist = new ArrayList<Long>();
		try {
			IEventMonitorDBMapper mapper = DAOProxyUtil.getInstance()
					.getMapper();
			viewIdlist = mapper.filterViewsWithAlarm(viewIdList);
			if (viewIdlist != null) {
				// Passing through a HashSet removes repeats, e.g. [3, 5, 3] becomes two entries,
				// but the original order is not kept.
				Set<Long> viewidSet = new HashSet<Long>(viewIdlist);
				viewIdlist.clear(); // clear list
				viewIdlist.addAll(viewidSet);
			}
		} catch (EventMonitorException e) {
			LOGGER.error("[ServiceException]: Failed to filterViewsWithAlarm view List by alarm : {},time:{}, exp : {}",viewIdList,time, e.getMessage());
		}
		return viewIdlist;
	}

	/**
	 * Starts from an empty string, so a failed query yields "" rather than null; a successful
	 * query returns whatever the mapper gives, which may differ.
	 */
	public String findNodeIDbyVIewID(long viewID) {
		LOGGER.warn("[Commoninfo]: findNodeIDbyVIewID  : {}",viewID);
		String strNodeId = "";
		try {
			IEventMonitorDBMapper mapper = DAOProxyUtil.getInstance()
					.getMapper();
			strNodeId = mapper.findNodeIDbyVIewID(viewID);
		} catch (EventMonitorException e) {
			LOGGER.error("[ServiceException]: Failed to findNodeIDbyVIewID view ID : {} exp : {}",viewID, e.getMessage());
		}
		return strNodeId;
	}

	/**
	 * Loads the session info of every view; on failure an empty list is returned.
	 */
	public List<ViewSessionInfo> loadViewSessionInfo() {
		LOGGER.warn("[DB Mgr]: Load all view Session Info ");
		List<ViewSessionInfo> listViewSessionInfo = new ArrayList<ViewSessionInfo>();
		try {
			IEventMonitorDBMapper mapper = DAOProxyUtil.getInstance()
					.getMapper();
			listViewSessionInfo = mapper.loadViewSessionInfo();
		} catch (EventMonitorException e) {
			LOGGER.error("Failed to loadViewSessionInfo exp : {}", e.getMessage());
		}
		return listViewSessionInfo;
	}

	/**
	 * Returns null, not an empty list, when loading fails.
	 */
	public List<UniqueIDModel> getUniqueIdList() {
		LOGGER.warn(
				"[Commoninfo]: load Unique ID Lict");
		List<UniqueIDModel> uniqueIdList = null;
		try {
			IEventMonitorDBMapper mapper = DAOProxyUtil.getInstance()
					.getMapper();
			uniqueIdList = mapper.loadUniqueID();
		}catch(EventMonitorException e) {
			LOGGER.error("[ServiceException]: Failedf to load Unique ID Lict.exp:{}", e.getMessage());
		}
		return uniqueIdList;
	}

	/**
	 * Returns every indicator of the view; null on failure.
	 */
	public List<ViewIndicatorInfo> getIndicatorsByViewID(long viewId) {
		LOGGER.warn(
				"[Commoninfo]: Get Indicator Info by view id : {}",viewId);
		List<ViewIndicatorInfo> indicatorInfoList  = null;
		try {
			IEventMonitorDBMapper mapper = DAOProxyUtil.getInstance()
					.getMapper();
			indicatorInfoList = mapper.getIndicatorsByViewID(viewId);
		} catch (EventMonitorException e) {
			LOGGER.error("[ServiceException]: Failed to Get Indicator Info by view id : {}{}exp1:{}",viewId,System.lineSeparator(), e.getMessage());
		}
		return indicatorInfoList;
	}

	/**
	 * Same shape as getIndicatorsByViewID but restricted to selected indicators by the mapper
	 * query; null on failure.
	 */
	public List<ViewIndicatorInfo> getSelectedIndicatorsByViewID(long viewId) {
		LOGGER.warn(
				"[Commoninfo]: Get Indicator Info by view id : {}",viewId);
		List<ViewIndicatorInfo> indicatorInfoList  = null;
		try {
			IEventMonitorDBMapper mapper = DAOProxyUtil.getInstance()
					.getMapper();
			indicatorInfoList = mapper.getSelectedIndicatorsByViewID(viewId);
		} catch (EventMonitorException e) {
			LOGGER.error("[ServiceException]: Failed to Get Indicator Info by view id : {}exp2:{}",viewId,System.lineSeparator(), e.getMessage());
		}
		return indicatorInfoList;
	}

	/**
	 * Never returns null: the container is created first and filled only when the mapper returns a
	 * list, so a missing result or a failure both yield an empty container.
	 */
	public DashboardIndicatorConfigList getDashBoardIndiInfo(String userId, long viewId)  {
		LOGGER.warn("[Commoninfo]: Get dashBoard indicators view ID : {} ",viewId);
		DashboardIndicatorConfigList indicatorInfo = new DashboardIndicatorConfigList();
		try {

			IEventMonitorDBMapper mapper = DAOProxyUtil.getInstance()
					.getMapper();
			List<DashboardIndicatorConfig> indicatorInfoList = mapper
					.getDashBoardIndiInfo(userId,viewId);
			if(null!=indicatorInfoList)
				indicatorInfo.setDashboardIndiList(indicatorInfoList);
			else{
					LOGGER.error("[Commonerror]: No dashBoard indicators found view ID : {} ",viewId);
			}
		} catch (EventMonitorException e) {
			LOGGER.error("[ServiceException]: Failed to Get dashBoard indicators view ID : {} {}exp:{}",viewId,System.lineSeparator(),e.getMessage());
		}
		return indicatorInfo;
	}

	/**
	 * Returns a list because the lookup is by name rather than by ID; null on failure.
	 */
	public List<EventViewConfigInfo> getViewInfoByName(String viewName) {
		List<EventViewConfigInfo> viewConfInfolst = null;
		try {
			IEventMonitorDBMapper mapper = DAOProxyUtil.getInstance()
					.getMapper();
			viewConfInfolst = mapper.getViewConfiginfoByName(viewName);
		}catch (EventMonitorException e) {
			LOGGER.error("[getEventViewConfigInfoByName]: Failed to getEventViewConfigInfoByName: {}, exp3 : {}",viewName,e.getMessage());
		}
		return viewConfInfolst;
	}

	/**
	 * Loads all sessions and scans them for the first whose view ID matches, instead of querying
	 * one view. Returns null when no session matches or the load fails.
	 */
	public ViewSessionInfo getViewSessionInfo(long iViewID) {
		LOGGER.warn("[Commoninfo]: getViewSessionInfo : {} ",iViewID);
		ViewSessionInfo viewSessionInfo = null;
		try {
			IEventMonitorDBMapper mapper = DAOProxyUtil.getInstance().getMapper();

			List<ViewSessionInfo> listViewSessionInfo = mapper.loadViewSessionInfo();
			if(listViewSessionInfo != null) {
				for(ViewSessionInfo sessionInfo:listViewSessionInfo) {
					if(sessionInfo.getViewId() == iViewID) {
						viewSessionInfo = sessionInfo;
						break;
					}
				}
			}

		}catch(EventMonitorException e){
			LOGGER.error("[ServiceException]: Failed to loadViewSessionInfo exp : {}", e.getMessage());
		}
		return viewSessionInfo;
	}

	/**
	 * Counts distinct alarm events for the view in the given time range, summed over all its
	 * resource specs; returns 0 when the view has no specs or the query fails.
	 */
	public int getViewAlarmTimes(long viewID, long startTime, long endTime)  {
		LOGGER.warn("[Commoninfo]: getViewAlarmTimes view ID, startTime and endTime: {}:{}:{}",viewID,startTime,endTime);
		int resCount = 0;
		List<Long> resSpecIDsList = null;
		try {
			IEventMonitorDBMapper mapper = DAOProxyUtil.getInstance().getMapper();
			resSpecIDsList = mapper.getResSpceIDsByViewID(viewID);

			if (CollectionUtils.isNotEmpty(resSpecIDsList)) {
				resCount = populateViewAlarmTimes(mapper, viewID,resSpecIDsList, startTime, endTime);
			}
		} catch (EventMonitorException e) {
			LOGGER.error(
					"Failed to get getViewAlarmTimes vide id: {}, exp : {}", viewID, e.getMessage());
		}
		return resCount;
	}

	/**
	 * Builds top-N alarm-time rows for one view and resource type. Returns null, not an empty
	 * list, when the event table is missing, no rows come back or the query fails.
	 */
	public List<IndiAlarmTimeStatisticsData> getViewIndiAlarmTimes(
			TopNDataFilter topNDataFilter) {
		List<IndiAlarmTimeStatisticsData> indiAlarmTimeList = null;
		try {
			IEventMonitorDBMapper mapper = DAOProxyUtil.getInstance().getMapper();
			if(isTableExist(mapper, topNDataFilter.getViewId(), topNDataFilter.getResTypeId())) {
				List<Map<String, Object>> rowList = mapper.getEventTimeTopNData(topNDataFilter);
				if (CollectionUtils.isNotEmpty(rowList)) {
					indiAlarmTimeList =  populateViewIndiAlarmTimes(topNDataFilter.getViewId(),rowList);
				}
			}
		} catch (EventMonitorException e) {
			LOGGER.error(
					"[ServiceException]: Failed to get getViewAlarmTimes vide id: {}, exp : {}", topNDataFilter.getViewId(), e.getMessage());
		}
		return indiAlarmTimeList;
	}

	/**
	 * Queries each spec whose event table exists and then de-duplicates across specs, so an event
	 * returned for two specs counts once. E.g. spec A gives [5, 6] and spec B gives [6, 7]; the
	 * set is {5, 6, 7}, so the result is 3.
	 */
	private int populateViewAlarmTimes(IEventMonitorDBMapper mapper, long viewID, List<Long> resSpecIDsList,
			long startTime, long endTime) {
		LOGGER.warn("[Commoninfo]: populateViewAlarmTimes for viewID:{}",viewID);
		List<Long> eventsByResSpecList = new ArrayList<Long>();
		List<Long> distinctEventsList = null;
		for (long resSpecID : resSpecIDsList) {
			if(isTableExist(mapper, viewID, resSpecID)) {
			distinctEventsList = mapper.getViewAlarmTimes(viewID,startTime,endTime,resSpecID);
			if(CollectionUtils.isNotEmpty(distinctEventsList)) {
				eventsByResSpecList.addAll(distinctEventsList);
				}
			}
		}
		Set<Long> uniqueEvents = new HashSet<Long>(eventsByResSpecList);
		eventsByResSpecList.clear(); //clear list
		eventsByResSpecList.addAll(uniqueEvents);
		return eventsByResSpecList.size();
	}

	/**
	 * Keys resources by their unique ID as a string, matching the RES_INS_ID strings used in
	 * populateViewIndiAlarmTimes. The literal 1 is passed as the monitor value; on failure an
	 * empty map is returned.
	 */
	public Map<String, ViewResourceInfo> getResourceInfoMap(long viewID) {
		Map<String, ViewResourceInfo> resourceInfoMap = new HashMap<String, ViewResourceInfo>();
		try {
			IEventMonitorDBMapper mapper = DAOProxyUtil.getInstance().getMapper();
			List<ViewResourceInfo> resourceInfoList = mapper.getResourceInfoListByViewId(viewID, 1);
			if(resourceInfoList != null) {
				for(ViewResourceInfo resourceInfo:resourceInfoList) {
					resourceInfoMap.put(String.valueOf(resourceInfo.getUniqueId()), resourceInfo);
				}
			}
		} catch (EventMonitorException e) {
			LOGGER.error(
					"[ServiceException]: Failed to get getResourceInfoMap view id: {}, exp : {}", viewID, e.getMessage());
		}
		return resourceInfoMap;
	}

	/**
	 * Keys NEs by NE ID as a string so populateViewIndiAlarmTimes can look them up with
	 * String.valueOf of a resource's NE ID.
	 */
	public Map<String, NEInfo> getNEInfoMap(long viewID) {
		Map<String, NEInfo> neInfoMap = new HashMap<String, NEInfo>();
		try {
			IEventMonitorDBMapper mapper  = DAOProxyUtil.getInstance().getMapper();
			List<NEInfo> neInfoList = mapper.getNeInfoByViewID(viewID);
			for(NEInfo neInfo:neInfoList) {
				neInfoMap.put(String.valueOf(neInfo.getNeId()), neInfo);
			}
		} catch (EventMonitorException e) {
			LOGGER.error(
					"[ServiceException]: Failed to get getNEInfo view id: {}, exp : {}", viewID, e.getMessage());
		}
		return neInfoMap;
	}

	/**
	 * Turns raw RES_INS_ID / EVENTCOUNT rows into statistics entries and adds display names. It
	 * issues two more queries, through getResourceInfoMap and getNEInfoMap, to resolve names.
	 */
	private List<IndiAlarmTimeStatisticsData> populateViewIndiAlarmTimes(long viewID,
			List<Map<String, Object>> rowList) {
		List<IndiAlarmTimeStatisticsData> indiAlarmTimeList = new ArrayList<IndiAlarmTimeStatisticsData>();
		Map<String, ViewResourceInfo> resourceInfoMap = getResourceInfoMap(viewID);
		Map<String, NEInfo> neInfoMap = getNEInfoMap(viewID);
		if (CollectionUtils.isNotEmpty(rowList)) {
			for (Map<String, Object> row : rowList) {
				// Rows without a resource instance ID are skipped; a missing EVENTCOUNT in a row
				// is turned into the text "null", which parseInt rejects with
				// NumberFormatException.
				if (null == row.get("RES_INS_ID")) continue;
				long resInsID = Long.parseLong(String.valueOf(row.get("RES_INS_ID")));
				String resInsIDStr = String.valueOf(resInsID);
				String resName = "";
				int alarmTime = Integer.parseInt(String.valueOf(row.get("EVENTCOUNT")));
				IndiAlarmTimeStatisticsData indiAlarmTimeStatisticsData = new IndiAlarmTimeStatisticsData();
				indiAlarmTimeStatisticsData.setResId(resInsIDStr);
				indiAlarmTimeStatisticsData.setIndiAlarmTime(alarmTime);
				if(null != resourceInfoMap.get(resInsIDStr)) {
					ViewResourceInfo viewResourceInfo=resourceInfoMap.get(resInsIDStr);
					long neID=viewResourceInfo.getNeId();
					NEInfo neInfo = neInfoMap.get(String.valueOf(neID));
					if(null != neInfo) {
						// The display name is the resource name with its NE name in brackets, e.g.
						// "port1(NE-A)"; it stays empty when either the resource or its NE cannot
						// be resolved.
						resName=viewResourceInfo.getResName()+"("+neInfo.getNeName()+")";
					}
				}
				indiAlarmTimeStatisticsData.setResName(resName);
				indiAlarmTimeList.add(indiAlarmTimeStatisticsData);
			}
		}
		return indiAlarmTimeList;
	}

	/**
	 * Returns the view's values for one property ID; null on failure.
	 */
	public List<ViewPropertyInfo> getPropertyByViewID(long viewID, int propID) {
		LOGGER.warn("[Commoninfo]: getPropertyByViewID view ID: {}, propID : {}",viewID,propID);
		List<ViewPropertyInfo> propList = null;
		try {
			IEventMonitorDBMapper mapper = DAOProxyUtil.getInstance().getMapper();
			propList = mapper.getPropertyByPropID(viewID, propID);
		} catch (EventMonitorException e) {
			LOGGER.error(
					"[ServiceException]: Failed to get getPropertyByViewID view ID: {}, propID : {}, exp : {}",viewID, propID, e.getMessage());
		}
		return propList;
	}

	/**
	 * Pass-through to the stored top-N statistics; null on failure.
	 */
	public List<ViewTopnNDataModel> getTopNStatisticsData(TopNDataFilter filter) {
		LOGGER.warn("[Commoninfo]: getTopNStatisticsData filter: {} ",filter);
		List<ViewTopnNDataModel> topNData = null;
		try {
			IEventMonitorDBMapper mapper = DAOProxyUtil.getInstance().getMapper();
			topNData = mapper.getTopNStatisticsData(filter);
		} catch (EventMonitorException e) {
			LOGGER.error(
					"[ServiceException]: Failed to get getTopNStatisticsData filter: {}, exp : {}",filter, e.getMessage());
		}
		return topNData;
	}

	/**
	 * Same as getTopNStatisticsData but uses the mapper query for views that are still running;
	 * null on failure.
	 */
	public List<ViewTopnNDataModel> getTopNStatisticsDataForRunningView(TopNDataFilter filter) {
		LOGGER.warn("[Commoninfo]: getTopNStatisticsData filter: {} ",filter);
		List<ViewTopnNDataModel> topNData = null;
		try {
			IEventMonitorDBMapper mapper = DAOProxyUtil.getInstance().getMapper();
			topNData = mapper.getTopNStatisticsDataForRunningView(filter);
		} catch (EventMonitorException e) {
			LOGGER.error(
					"[ServiceException]: Failed to get getTopNStatisticsData filter: {}, exp : {}",filter, e.getMessage());
		}
		return topNData;
	}

	/**
	 * Maps each view ID to its RESCOUNT value from the VIEWID / RESCOUNT rows; if a view appears
	 * twice, the later row wins. Views missing from the result are simply absent from the map.
	 */
	public Map<Long, Integer> getViewAlarmResCount(List<Long> viewIdList) {
		LOGGER.info("[DB Mgr]:getViewAlarmResCount by view id list: {}",viewIdList);
		Map<Long, Integer> mapViewAlarmResCount = new HashMap<Long, Integer>();
		try {
			IEventMonitorDBMapper mapper = DAOProxyUtil.getInstance().getMapper();
			List<Map<String, Object>> datas = mapper.getViewAlarmResCount(viewIdList);
			if (CollectionUtils.isNotEmpty(datas)) {
				for (Map<String, Object> data : datas) {
					long viewId = Long
							.parseLong(String.valueOf(data.get("VIEWID")));
					int resCount = Integer
							.parseInt(String.valueOf(data.get("RESCOUNT")));
					mapViewAlarmResCount.put(viewId, resCount);
				}
			}
		} catch (EventMonitorException e) {
			LOGGER.error(
					"Failed to getViewAlarmResCount by id list: {}, exp : {}",viewIdList, e.getMessage());
		}
		return mapViewAlarmResCount;
	}

	/**
	 * Same row format and handling as getViewAlarmResCount, but filled from the
	 * total-resource-count query.
	 */
	public Map<Long, Integer> getViewTotalResCount(List<Long> viewIdList)  {
		LOGGER.info("[DB Mgr]:getViewTotalResCount by view id list: {}",viewIdList);
		Map<Long, Integer> mapViewAlarmResCount = new HashMap<Long, Integer>();
		try {
			IEventMonitorDBMapper mapper = DAOProxyUtil.getInstance().getMapper();
			List<Map<String, Object>> datas = mapper.getViewTotalResCount(viewIdList);
			if (datas != null && !datas.isEmpty()) {
				for (Map<String, Object> data : datas) {
					long viewId = Long.parseLong(String.valueOf(data.get("VIEWID")));
					int resCount = Integer.parseInt(String.valueOf(data.get("RESCOUNT")));
					mapViewAlarmResCount.put(viewId, resCount);
				}

			}
		} catch (EventMonitorException e) {
			LOGGER.error(
					"Failed to getViewTotalResCount by id list: {}, exp : {}",viewIdList, e.getMessage());
		}
		return mapViewAlarmResCount;
	}

	
	/**
	 * Reads the view's layout with two queries, passing 1 for the list stored as network elements
	 * and 2 for the list stored as groups. Both setters run only after both queries succeed, so on
	 * a failure the returned object carries only the view ID.
	 */
	public LocationInfo getViewTopologyState(long viewID) {
		LOGGER.warn("[Commoninfo]: Get View Topology State config Info : {} ",viewID);
		LocationInfo locationInfo = new LocationInfo();
		locationInfo.setViewId(viewID);
		List<NodeLocationInfo> networkInfo = null;
		List<NodeLocationInfo> groupInfo = null;
		try {
			IEventMonitorDBMapper mapper = DAOProxyUtil.getInstance().getMapper();
			networkInfo = mapper.getViewTopologyState(viewID, 1);
			groupInfo =  mapper.getViewTopologyState(viewID, 2);
			locationInfo.setNetworkElements(networkInfo);
			locationInfo.setGroups(groupInfo);

		} catch (EventMonitorException e) {
			LOGGER.error("[Commoninfo]: Failed to Get View topology Location config info : {}{}exp4:{} ",viewID,System.lineSeparator(),e.getMessage());
		}
		return locationInfo;
	}


	/**
	 * Despite the log text, returns the monitored resources of the view; on failure an empty list
	 * is returned.
	 */
	public List<ViewResourceInfo> getMonitoredResources(long viewID)  {
		LOGGER.warn("[Commoninfo]: Get All Suspended resource Info by filter ");
		List<ViewResourceInfo> monitoredResLst = new ArrayList<ViewResourceInfo>();
		try {
			IEventMonitorDBMapper mapper = DAOProxyUtil.getInstance().getMapper();
			monitoredResLst = mapper.getMonitoredResources(viewID);
		} catch(EventMonitorException e) {
			LOGGER.error("[ServiceException]: Failed to get Monitor resource Info by filter: {}",e.getMessage());
		}
		return monitoredResLst;
	}

	/**
	 * Same as getViewResourceList but takes the raw monitor value and a boxed view ID; failures
	 * are rethrown wrapped.
	 */
	public List<ViewResourceInfo> getResourceInfoListByViewId(Long viewID, int value) throws EventMonitorException {
		LOGGER.warn(
				"[Commoninfo]: Get view resource info list by view id : {} ",viewID);
						List<ViewResourceInfo> lstViewResinfo = null;
		try {

			IEventMonitorDBMapper mapper = DAOProxyUtil.getInstance().getMapper();
			lstViewResinfo = mapper.getResourceInfoListByViewId(viewID, value);
			return lstViewResinfo;
		} catch (EventMonitorException e) {
			LOGGER.error(
					"[ServiceException]: Failed to get resource info by view id : {} {}exp5:{}",viewID,System.lineSeparator(), e.getMessage());
			String mesg = "Failed to get resource info by view ";
			throw new EventMonitorException(mesg,e);
		}

	}

	/**
	 * Counts events for one resource spec (the entry key) and its indicator list (the entry value)
	 * within the time range. Returns this spec's total and also adds each resource's count into
	 * the caller's map, so repeated calls for different specs accumulate. E.g. resource 42 already
	 * at 3 with a row count of 2 becomes 5.
	 */
	public int getEventCountByIndiIDs(long viewID,
			Map.Entry<Integer, List<Integer>> entry, long startTime, long endTime, Map<Long, Integer> mapResInsIDEventCount) {
		int resSpecID = entry.getKey();
		List<Integer> indiList = entry.getValue();
		LOGGER.warn("[Commoninfo]: getEventCountByIndiIDs view ID , resSpecID,startTime,endTime :{} :{} :{}:{}", viewID, resSpecID,startTime,endTime);

		int eventCount = 0;


		try {
			ViewEventFilter filte = new ViewEventFilter();
			filte.setViewId(viewID);
			filte.setIndiList(indiList);
			filte.setStartTime(startTime);
			filte.setEndTime(endTime);
			filte.setResSpecId(resSpecID);
			LOGGER.warn("[Commoninfo]: Filter Values :{}:",filte.toString());
			IEventMonitorDBMapper mapper = DAOProxyUtil.getInstance().getMapper();

			// When the spec's event table does not exist yet, nothing is queried and 0 is
			// returned, leaving the map unchanged.
			if(isTableExist(mapper, viewID, resSpecID)) {
				List<Map<String, Object>> rowList = mapper.getEventCountByIndiIDs(filte);
				if (CollectionUtils.isNotEmpty(rowList)) {
					for (Map<String, Object> row : rowList) {
						if (Objects.isNull(row.get("RES_INS_ID"))) {
							continue;
						}
						long resInsID = Long.parseLong(String.valueOf(row.get("RES_INS_ID")));
						int count = Integer.parseInt(String.valueOf(row.get("EVENTCOUNT")));
						eventCount += count;
						Integer lastCount = mapResInsIDEventCount.get(resInsID);
						int iLCount = lastCount != null ? lastCount.intValue() : 0;
						iLCount += count;
						mapResInsIDEventCount.put(resInsID, iLCount);
					}
				}
			}
		} catch (EventMonitorException e) {
			LOGGER.error(
					"[ServiceException]: Failed to get getEventCountByIndiIDs vide id: {}, IndiList : {},  exp : {}", viewID, indiList, e.getMessage());
		}
		LOGGER.warn("[Commoninfo]: getEventCountByIndiIDs view ID:{} , resSpecID:{}, startTime:{}, endTime :{} eventCount:{} ", viewID, resSpecID,startTime,endTime,eventCount);
		return eventCount;
	}

	public List<ViewResourceInfo> getResInfoByNodeID(String nodeId) throws EventMonitorException {
		LOGGER.warn(
				"[Commoninfo]:Get view resource info list by Node id : {} ",nodeId);
						List<ViewResourceInfo> lstViewResinfo = null;
		try {

			IEventMonitorDBMapper mapper = DAOProxyUtil.getInstance().getMapper();
			lstViewResinfo = mapper.getResInfoByNodeID(nodeId);
			return lstViewResinfo;
		} catch (EventMonitorException e) {
			LOGGER.error(
					"[ServiceException]: Failed to get resource info by Node  : {}{}}exp:{} ",nodeId,System.lineSeparator(), e.getMessage());
			String mesg = "Failed to get resource info by Node ";
			throw new EventMonitorException(mesg,e);
		}

	}

	/**
	 * Returns 0 when the read fails, so callers cannot tell a failure from a stored value of 0.
	 */
	public long getLastUpdateTimeForTopNData(long viewID) {
		LOGGER.warn("[Commoninfo]: Get LastUpdateTime For TopNData, viewID:{}", viewID);
		long lastUpdateTime=0;
		try {
			IEventMonitorDBMapper mapper = DAOProxyUtil.getInstance().getMapper();
			lastUpdateTime=mapper.getLastUpdateTimeForTopNData(viewID);
		}catch(EventMonitorException exp) {
			LOGGER.error("[ServiceException]: Generic Exception while read lastUpdate time", exp.getMessage());
			lastUpdateTime=0;
		}
		return lastUpdateTime;
	}
	
	
	/**
	 * Returns the mapper's rows of time values for one spec, indicator and view; null on failure.
	 */
	public List<Map<String, Long>> getMaxAndMinTimeForTopNData(int resSpecID, int indicatorID, long viewID) {
		LOGGER.warn("[Commoninfo]: Get Max and Min insert EventTime for TopN Data");

		List<Map<String, Long>> maxAndMinTimeMap=null;

		try {
			IEventMonitorDBMapper mapper = DAOProxyUtil.getInstance().getMapper();
			maxAndMinTimeMap=mapper.getMaxAndMinTimeForTopNData(resSpecID,indicatorID,viewID);

		}catch(EventMonitorException e) {
			LOGGER.error("[ServiceException]: Failed to get getMaxAndMinTimeForTopNData viewID: {}, Indicator : {},  exp : {}", viewID, indicatorID, e.getMessage());
		}
		return maxAndMinTimeMap;
	}

	/**
	 * Unlike most readers here, rethrows the original exception unwrapped after logging it.
	 */
	public List<ViewTopnNDataModel> getExistingTopNData(TopNDataFilter topNData) throws EventMonitorException {
		LOGGER.warn("[Commoninfo]: Get the existing topn Data when view goes to archive");

		try {
			IEventMonitorDBMapper mapper = DAOProxyUtil.getInstance().getMapper();
			List<ViewTopnNDataModel> existingTopNDataList=mapper.getExistingTopNData(topNData);
			return existingTopNDataList;
		}catch(EventMonitorException e) {
			LOGGER.error("[ServiceException]: Failed to get existing topn Data topNData : {},  exp : {}", topNData, e.getMessage());
			throw e;
		}
	}

	/**
	 * Returns the top-N update status rows for the view; on failure the empty list created here is
	 * returned.
	 */
	public List<Map<String, Long>> getLastUpdateDataStatus(long viewID) {
		List<Map<String, Long>> topNDataStatusMapList=new ArrayList<Map<String, Long>>();
		LOGGER.warn("[Commoninfo]: Get Status from tbl_topn_udatedtime by viewID:{}", viewID);
		try {
			IEventMonitorDBMapper mapper = DAOProxyUtil.getInstance().getMapper();
			topNDataStatusMapList=mapper.getLastUpdateDataStatus(viewID);
		}catch(EventMonitorException e) {
			LOGGER.error("[ServiceException]: Failed to Get Status from tbl_topn_udatedtime by viewID : {},  exp : {}", viewID, e.getMessage());
		}
		return topNDataStatusMapList;
	}


	/**
	 * Fills the caller's map with each running view's ID mapped to its resource spec IDs; entries
	 * already in the map for other views stay. The method returns without changes when the mapper
	 * is null or no view is running, and a failure partway leaves the map partly filled.
	 */
	public void setViewIDEventCount(Map<Long, List<Long>> viewIDEventCountMap) {
		LOGGER.warn(
				"[Commoninfo]: Get viewID and resSpecIDS");
		List<EventViewConfigInfo> lstViewInfo = null;
		List<Long> resSpecList = null;
		List<Integer> viewStatusList = new ArrayList<Integer>();
		viewStatusList.add(EnumViewState.RUNNING.getValue());
		try {

			IEventMonitorDBMapper mapper = DAOProxyUtil.getInstance()
					.getMapper();
			if(mapper == null) {
				return;
			}

			lstViewInfo = mapper.getViewInfoByStatus(viewStatusList);
			if (lstViewInfo == null || lstViewInfo.isEmpty()) {
				return;
			}

			for (EventViewConfigInfo view : lstViewInfo) {
				resSpecList = mapper.getResSpceIDsByViewID(view.getViewId());
				if (resSpecList != null) {
					viewIDEventCountMap.put(view.getViewId(), resSpecList);
				}
			}

		}catch(EventMonitorException exp) {
			LOGGER.error("[ServiceException]: Failed to getViewIDEventCount",exp.getMessage());

		}
	}

	/**
	 * Writes the event count of each spec whose event table exists into the caller's map, keyed by
	 * spec ID; specs without a table get no entry. A failure stops the loop and leaves the entries
	 * written so far.
	 */
	public void setEventCountByViewIDAndResSpecID(long viewID, List<Long> resSpecIDs,
			Map<Long, Long> resSpecEveCntMap) {
		LOGGER.warn(
				"[Commoninfo]: Get EventCount for viewID and ResSpeciIDS");
		long count=0;

		try {
			IEventMonitorDBMapper mapper = DAOProxyUtil.getInstance().getMapper();
			for(long resSpecID:resSpecIDs) {
				if(isTableExist(mapper, viewID, resSpecID)) {
				count =mapper.getEventViewCounts(viewID,resSpecID);
				resSpecEveCntMap.put(resSpecID, count);
				}
			}
		}catch(EventMonitorException exp) {
			LOGGER.error("[ServiceException]: Failed to Get EventCount for viewID and ResSpeciIDS",exp.getMessage());
		}
	}

	/**
	 * No try block: any mapper exception propagates to the caller unchanged.
	 */
	public List<ViewEventModel> getEntInfoByResAndViewID(UpgradeEventInfo eventInfo)throws EventMonitorException{
		LOGGER.info("Get Event info by resSpecID and viewID:{}:{}",eventInfo.getResSpecId(),eventInfo.getViewId());
		IEventMonitorDBMapper mapper = DAOProxyUtil.getInstance().getMapper();
		return mapper.getEntInfoByResAndViewID(eventInfo);

	}
	/**
	 * Starts at 0, so a failed count returns 0 rather than null.
	 */
	public Integer getTotalCountEntInfoByResAndViewID(UpgradeEventInfo eventInfo){
		Integer totalCount = 0;
		LOGGER.warn("[Commoninfo]: Count Event info by resSpecID and viewID:{}:{}",eventInfo.getInstanceIds(),eventInfo.getViewId());
		try {
			IEventMonitorDBMapper mapper = DAOProxyUtil.getInstance().getMapper();
			totalCount = mapper.getTotalCountEntInfoByResAndViewID(eventInfo);

		}catch(EventMonitorException exp) {
			LOGGER.error("[ServiceException]: Failed to Get Event info by resSpecID and viewID:{}",exp.getMessage());

		}
		return totalCount;

	}
	/**
	 * Returns the mapper's ID list for the view; on failure the empty list created here is
	 * returned.
	 */
	public  List<Long> getTopNDataByIndiAndViewID(long viewID) {
		List<Long> viewConfigInfos = new ArrayList<Long>();
		try {
			IEventMonitorDBMapper mapper = DAOProxyUtil.getInstance().getMapper();
			viewConfigInfos = mapper.getTopNDataByIndiAndViewID(viewID);

		}catch(EventMonitorException exp) {
			LOGGER.error("[ServiceException]: Failed to Get Event info by resSpecID and viewID:{}",exp.getMessage());
		}
		return viewConfigInfos;
	}
	/**
	 * Note the mapper takes the view ID first, the reverse of this method's parameter order.
	 */
	public List<Long> getResourceInfoInstanceIDList(Long resSpecID, Long viewId) {
		List<Long> instanceIDs = new ArrayList<Long>();
		try {
			IEventMonitorDBMapper mapper = DAOProxyUtil.getInstance().getMapper();
			instanceIDs = mapper.getResourceInfoInstanceIDList(viewId, resSpecID);

		}catch(EventMonitorException exp) {
			LOGGER.error("[ServiceException]: get ResourceInfo InstanceID List:{}",exp.getMessage());
		}
		return instanceIDs;

	}
	// Checks the table name cache first, then the database schema, caching any table found there
	public boolean isTableExist(IEventMonitorDBMapper mapper, long viewId, long resSpecId) {
		// Built from the pattern tbl_event_info_<view>_<spec>, e.g. view 7 and spec 12 give
		// "tbl_event_info_7_12".
		String tableName="tbl_event_info_"+viewId+"_"+resSpecId;
		if(EventConstantUtils.getTblNameCache().contains(tableName)) {
			return true;
		}else {
			// On a cache miss the schema is queried, and the name it returns is what gets cached,
			// so later cache hits depend on that name matching the one built above. A missing
			// table is not cached, so every call for it queries the schema again.
			tableName = mapper.selectTblFromSchemaByName(viewId, resSpecId);
			if(StringUtils.isNotEmpty(tableName)) {
				EventConstantUtils.getTblNameCache().add(tableName);  
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Never returns null: a failed or null mapper result becomes an empty list.
	 */
	public List<ViewResAlarm> getAlarmRes() {
		List<ViewResAlarm> resLst = null;
		try {
			IEventMonitorDBMapper mapper = DAOProxyUtil.getInstance().getMapper();
			resLst=mapper.getAlarmRes();
		}catch(EventMonitorException e) {
			LOGGER.error("[ServiceException]: Get alarm resources failed:{}",e);
		}
		if(resLst==null) {
			resLst=new ArrayList<ViewResAlarm>();
		}
		return resLst;
	}

	/**
	 * Returns 0 both when the mapper finds no matching view and when the query fails, so 0 must be
	 * treated as "no oldest time".
	 */
	public long getOldestCreateTime() {
		try {
			final IEventMonitorDBMapper mapper =DAOProxyUtil.getInstance().getMapper();
			final Long oldestCreateTime =mapper.getOldestCreateTime();
			if (Objects.isNull(oldestCreateTime)) {
				LOGGER.warn("no view status is 0, 1, 4, will return 0L");
				return 0L;
			}
			return oldestCreateTime;
		} catch (final EventMonitorException e) {
			LOGGER.error("query getOldestCreateTime failed, will return 0L : {}", e.getMessage());
			return 0L;
		}
	}

}
