/*
 * Serves two event-view operations: a cleanup pass that moves archived views past a retention
 * window into the expired state, and a paged resource query. The query validates the request and,
 * when rings are given, merges their NEs into the request. It then builds a perf-inventory Filter
 * from the configured conditions for the resource spec plus user "propertyId=value" pairs, and
 * fetches inventory through the node manager. The result is filtered again locally, then sorted
 * and sliced into a page. The response carries error code 400 for bad input, 10003 when nothing
 * remains, and 0 otherwise.
 */
package com.misara.srv.event.monitor.service.impl;

import com.huawei.cloudsop.majoreventassuranceservice.model.ResourceResponse;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.cbb.eventmonitor.common.EnumOperationType;
import com.misara.cbb.eventmonitor.common.EnumViewState;
import com.misara.cbb.eventmonitor.model.CityNodeNeInfo;
import com.misara.cbb.eventmonitor.model.EventViewConfigInfo;
import com.misara.cbb.eventmonitor.model.NEInfo;
import com.misara.cbb.eventmonitor.model.RingInfo;
import com.misara.cbb.perfinventory.model.inv.PerfInventoryFilterResp;
import com.misara.cbb.perfinventory.model.inv.PerformanceInventory;
import com.misara.cbb.perfinventory.model.sql.Condition;
import com.misara.cbb.perfinventory.model.sql.Filter;
import com.misara.srv.event.monitor.manager.AbsEventMonitorCommMgr;
import com.misara.srv.event.monitor.manager.InventoryFilterMgr;
import com.misara.srv.event.monitor.manager.NodeManagerFactory;
import com.misara.srv.event.monitor.manager.ResourceSpecPropMgr;
import com.misara.srv.event.monitor.model.Property;
import com.misara.srv.event.monitor.model.ResourceRequest;
import com.misara.srv.event.monitor.model.filters.InvCondition;
import com.misara.srv.event.monitor.model.filters.InvFilter;
import com.misara.srv.event.monitor.storagemgr.impl.EventMonitorDBMgrImpl;
import com.misara.srv.event.monitor.storagemgr.inf.EventMonitorDBUpdater;
import com.misara.srv.event.monitor.util.EventConstantUtils;
import com.misara.srv.event.monitor.util.EventMonitorException;
import com.misara.srv.event.monitor.util.EventMonitorResourceMgr;
import com.misara.srv.event.monitor.util.EventMonitorServiceCheckHelper;
import com.misara.srv.event.monitor.util.EventMonitorServicePopulateHelper;
import com.misara.srv.event.monitor.util.EventViewCommonUtil;
import com.misara.srv.event.monitor.util.PerfInventoryComparator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * View operation interface handler
 *
 */
@Component
public class ViewOperationService{
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(ViewOperationService.class);
	private static final MisaRaLogger QUANTITY_LOGGER = MisaRaLoggerFactory.getQuantityLogger();
    /**
     * Persists view status changes; cleanarchiveview uses it to write the expired status for each
     * selected view.
     */
    @Autowired
    private EventMonitorDBUpdater eventMonitorDBUpdater;
    
	/**
	 * Resolves ring IDs to NE lists and NE lists to the ID values used in value-list filter
	 * conditions.
	 */
	@Autowired
	EventMonitorNEServiceImpl eventMonitorNEService;   
    
    
    /**
     * The cutoff is now minus ARCHIVE_KEEP_DAYS (default 7). For example, run on day 10 with 7
     * days kept, the cutoff is day 3, so an archived view that ended on day 2 is expired and one
     * that ended on day 4 is kept.
     */
    public void cleanarchiveview() {
		LOGGER.warn("[Commoninfo]: Clean archive view starts!!!");
		// Status is checked again in the loop below, so only views whose status equals ARCHIVE are
		// selected from this list.
		List<EventViewConfigInfo> eventViewList = EventMonitorDBMgrImpl.getInstance().getEventViewConfigByStatus(null);
		List<Integer> archiveViewidlst = new ArrayList<>();
		int idelayDays = EventMonitorResourceMgr.getInstance().getValueInt("ARCHIVE_KEEP_DAYS",
				7);
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -idelayDays);
		LOGGER.warn("[Commoninfo]: archive view need to be clear before : {}",
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(c.getTime()));
		long currTime = c.getTimeInMillis();
		if (CollectionUtils.isNotEmpty(eventViewList)) {
			for (EventViewConfigInfo viewInfo : eventViewList) {
				if (currTime > viewInfo.getEndTime() && EnumViewState.ARCHIVE.getValue() == viewInfo.getStatus()) {
					archiveViewidlst.add(Integer.valueOf((int) viewInfo.getViewId()));
				}
			}
		} else {
			LOGGER.info("[NULL], No views present ");
		}

		if (!archiveViewidlst.isEmpty()) {
			LOGGER.info("[Commoninfo]: Archive expire views : {}", archiveViewidlst);
			for (Integer viewID : archiveViewidlst) {
				// Each view is updated on its own; a failure is logged and the loop moves on to
				// the next view.
				try {
					eventMonitorDBUpdater.updateViewInfoStatus(viewID,
							EventViewCommonUtil.getStatusFromOpr(EnumOperationType.ARCHIVE_INSTANCE_EXPIRE));
				} catch (EventMonitorException e) {
					QUANTITY_LOGGER.error(
							"[foreachinfo][ServiceException]:Failed to update the status of expaire view:{} {} exp:{}",
							viewID, System.lineSeparator(), e.getMessage());
				}
			}
			LOGGER.warn("[Commoninfo]: Delete Archive views response : {}");
		}
		return;
	}    
    
    
    /**
     * Request fields are read in order: resource spec, rings, NE list and user filter, then
     * startIndex, pageSize and the sort settings used in sortAndPagingResult.
     */
    public ResourceResponse getResourceInfoById(ResourceRequest resourceRequest) {

		ResourceResponse response = new ResourceResponse();
		if (!EventMonitorServiceCheckHelper.isValidResourceRequest(resourceRequest)) {
			LOGGER.error("getResourceInfoById : invalid parameter, resourceRequest {}", resourceRequest);
			response.setErrorCode(400);
			return response;
		}

		String resSpecID = resourceRequest.getResSpecId();
		response.setErrorCode(0);

		// The converted spec ID, not the raw request value, is used for every later filter,
		// attribute and inventory lookup.
		int tmpResSpecID = EventConstantUtils.convertResourceSpec(Integer.parseInt(resSpecID));
		List<RingInfo> lstRingInfo = resourceRequest.getLstRingInfo();
		if (CollectionUtils.isNotEmpty(lstRingInfo)) {
			List<String> lstRingIDs = lstRingInfo.stream().map(item -> String.valueOf(item.getUniqueId()))
					.collect(Collectors.toList());
			CityNodeNeInfo nodeNeList = eventMonitorNEService.getNeInfoBasedOnRingInfo(lstRingIDs,
					resourceRequest.getDomainType(), resourceRequest.getNodeId(), null);
			if (EventMonitorServiceCheckHelper.isNeListNotEmpty(nodeNeList)) {
				EventMonitorServicePopulateHelper.updateRingType(nodeNeList, lstRingInfo);
				// Storing the ring NEs on the request lets prepareFilterCond and the per-NE check
				// in filterResource see them.
				resourceRequest.updateNeInfo(nodeNeList.getNeList());
			} else {
				LOGGER.error("Ring NE Info not received");
			}
		}

		// When no conditions are configured for the spec, the filter is null, so user filters are
		// not sent to inventory and the query runs unfiltered; filterResourceByProperty still
		// applies the user filters locally afterward.
		Filter filter = prepareFilterCond(resourceRequest.getLstNes(), tmpResSpecID);
		if (filter != null) {
			addUserDefineFilter(filter, resourceRequest.getFilter(), tmpResSpecID);
		}

		AbsEventMonitorCommMgr commMgr = NodeManagerFactory.getInstance().getNodeManager(resourceRequest.getNodeId());
		List<Integer> attrIds = EventMonitorServicePopulateHelper.getAttrIdsBySpectId(tmpResSpecID);
		PerfInventoryFilterResp resourceInfo = commMgr.getInventory(tmpResSpecID, filter, null, attrIds);
		if (EventMonitorServiceCheckHelper.isAddedInventoryDataEmpty(resourceInfo)) {
			LOGGER.warn("No resource receive from perfInventory resSpec : {}, filterCondition : {}",
					tmpResSpecID, JsonUtil.toJson(filter));
			response.setErrorCode(10003);
			return response;
		}

		// some resource need filter again.
		List<PerformanceInventory> allAddedResource = resourceInfo.getAddedInventoryData();
		// Local filtering runs after the inventory call because some conditions, such as both link
		// ends being selected and substring matches, are checked here.
		List<PerformanceInventory> filterResource = filterResource(allAddedResource, resourceRequest, tmpResSpecID);
		if (filterResource.isEmpty()) {
			LOGGER.warn("getResourceInfoById : No resource after filter");
			response.setErrorCode(10003);
			return response;
		}

		return sortAndPagingResult(filterResource, resourceRequest, response);
	}

	/**
	 * Sorts the list in place before slicing. For example, with 25 resources, startIndex 20 and
	 * pageSize 10, endIndex 30 is clamped to 25, so 5 resources are returned and totalNum is 25. A
	 * startIndex of 25 or more returns 400. The caller has already ruled out an empty list.
	 */
	private ResourceResponse sortAndPagingResult(List<PerformanceInventory> filterResource,
			ResourceRequest resourceRequest, ResourceResponse response) {
		int startIndex = resourceRequest.getStartIndex();
		sortByPropertyID(filterResource, resourceRequest.getSortId(), resourceRequest.getSortType());
		if (startIndex > filterResource.size() - 1) {
			LOGGER.error("getResourceInfoById : startIndex over resource size! startIndex : {}, resource size : {}",
					startIndex, filterResource.size());
			response.setErrorCode(400);
			return response;
		}

		int pageSize = resourceRequest.getPageSize();
		int endIndex = startIndex + pageSize;
		if (endIndex > filterResource.size()) {
			endIndex = filterResource.size();
		}

		// totalNum is the count before paging, so the client can work out the number of pages.
		int totalNum = filterResource.size();
		response.setTotalNum(totalNum);
		List<PerformanceInventory> resources = filterResource.subList(startIndex, endIndex);
		// The JSON round trip converts the internal inventory objects into the response model's
		// PerformanceInventory type.
		response.setResources(
				JsonUtil.jsonToList(JsonUtil.toJson(resources), com.huawei.cloudsop.majoreventassuranceservice.model.PerformanceInventory.class));
		return response;
	}	
	
    /**
     * Each pair must contain '='. A pair with a non-empty value becomes a LIKE condition with ID
     * "condition_<key>", and that ID is ANDed into the criteria. For example, with base criteria
     * "c1", the input "1018=ALA,3004=PLA" gives "c1 and condition_1018 and condition_3004". A pair
     * such as "1018=" is skipped here.
     */
    private void addUserDefineFilter(Filter filter, String userDefineFilter, int resSpecID) {
		if (StringUtils.isEmpty(userDefineFilter)) {
			return;
		}

		// the user defined filters are comma separated propertyId=value pairs, for example
		// 1018=ALA,3004=PLA
		String[] userFilters = userDefineFilter.split(",");
		for (String userFilter : userFilters) {
			userFilter = userFilter.trim();
			int splitIndex = userFilter.indexOf('=');
			String key = userFilter.substring(0, splitIndex);
			String value = userFilter.substring(splitIndex + 1);
			if (!value.isEmpty()) {
				String criteria = "condition_" + key;
				Condition condition = new Condition();
				condition.setResSpecId(resSpecID);
				condition.setId(criteria);
				condition.setPropertyId(Integer.parseInt(key));
				condition.setOperator("LIKE");
				condition.setValue(value);

				filter.setCriteria(filter.getCriteria() + " and " + criteria);
				filter.getConditionList().add(condition);
			}
		}
	}

	/**
	 * The sort is done only when both a sort type and a property ID are supplied; otherwise the
	 * inventory order is kept.
	 */
	private void sortByPropertyID(List<PerformanceInventory> resources, Integer propertyID, String sortType) {
		if (StringUtils.isEmpty(sortType) || propertyID == null) {
			return;
		}

		resources.sort(new PerfInventoryComparator(propertyID, sortType));
	}

	/**
	 * Removals are made on a copy, so iterating over the original list is not disturbed. Only for
	 * resource spec 2020, an entry is dropped unless both its devId NE and its zdevId NE are among
	 * the request's NEs.
	 */
	private List<PerformanceInventory> filterResource(List<PerformanceInventory> allAddedResource,
			ResourceRequest resourceRequest, int resSpecID) {
		List<PerformanceInventory> filterResource = new ArrayList<>(allAddedResource);
		if (resSpecID == 2020) {
			Property resProperty = ResourceSpecPropMgr.getInstance().getPropertyByResSpecID(resSpecID);
			for (PerformanceInventory perfInventory : allAddedResource) {
				String neId = perfInventory.propertyValueByID(resProperty.getDevId());
				String destNeId = perfInventory.propertyValueByID(resProperty.getZdevId());
				NEInfo neInfo = resourceRequest.fetchNeInfoByNeID(neId);
				NEInfo destNeInfo = resourceRequest.fetchNeInfoByNeID(destNeId);
				if (neInfo == null || destNeInfo == null) {
					LOGGER.warn("getResourceInfoById : L2link source NE or destination NE not selected! ResID : {}",
							perfInventory.propertyValueByID(resProperty.getResID()));
					filterResource.remove(perfInventory);
				}
			}
		}

		return filterResourceByProperty(filterResource, resourceRequest.getFilter());
	}

	/**
	 * An entry is kept only if every pair's value is a substring of that property's value; an
	 * empty or missing property drops it. For example, with "1018=ALA", "ALA-01" is kept and "BLA"
	 * is removed. Unlike addUserDefineFilter, a pair with an empty value such as "1018=" is not
	 * skipped here: it matches any non-empty property value.
	 */
	private List<PerformanceInventory> filterResourceByProperty(List<PerformanceInventory> filterResource,
			String filters) {
		LOGGER.warn("Start to filters={} resource by property value:{}", filters, filterResource.size());
		if (StringUtils.isEmpty(filters)) {
			LOGGER.warn("the filters is empty and no need to filter resource", filters, filterResource.size());
			return filterResource;
		}
		String[] userFilters = filters.split(",");
		List<PerformanceInventory> filterNewResource = new ArrayList<>(filterResource);
		// The loop reads the unmodified input while removing from the copy, and it breaks at the
		// first pair that fails.
		for (PerformanceInventory perfInventory : filterResource) {
			boolean needAdd = true;
			for (String userFilter : userFilters) {
				userFilter = userFilter.trim();
				int splitIndex = userFilter.indexOf('=');
				int key = Integer.parseInt(userFilter.substring(0, splitIndex));
				String definValue = userFilter.substring(splitIndex + 1);
				String propValue = perfInventory.propertyValueByID(key);
				if (StringUtils.isNotEmpty(propValue) && propValue.contains(definValue)) {
					needAdd = true;
				} else {
					needAdd = false;
					break;
				}
			}
			if (!needAdd) {
				filterNewResource.remove(perfInventory);
			}
		}

		LOGGER.warn("match user resource list size ={} origin :{}", filterNewResource.size(), filterResource.size());
		return filterNewResource;
	}

	/**
	 * Returns null when the spec has no configured conditions, and callers must check for that.
	 * Otherwise each configured condition is copied, keeping its ID, operator and property, and
	 * the configured criteria expression is reused as is.
	 */
	public Filter prepareFilterCond(List<NEInfo> neInfoList, int resSpecID) {

		InvFilter invFilter = InventoryFilterMgr.getInstance().getFiltersResSpecID(resSpecID);
		Filter filter = null;
		if (invFilter == null || invFilter.getConditions() == null || invFilter.getConditions().isEmpty()) {
			return filter;
		}

		filter = new Filter();
		filter.setCriteria(invFilter.getCriteria());
		List<Condition> lstCondition = new ArrayList<>(invFilter.getConditions().size());
		for (InvCondition invCondition : invFilter.getConditions()) {
			Condition condition = new Condition();
			condition.setResSpecId(invCondition.getResSpecId());
			condition.setId(invCondition.getId());
			condition.setOperator(invCondition.getOperator());
			condition.setPropertyId(invCondition.getPropertyId());

			// A value-list condition gets its values from the NE list rather than from
			// configuration, so the filter follows the NEs selected in the request.
			if (invCondition.isValueList()) {
				List<String> lstValues = eventMonitorNEService.getNEIdListForFilter(neInfoList, resSpecID);
				if (lstValues.isEmpty()) {
					// A placeholder is added so the condition never carries an empty value list
					// when no NE IDs are found.
					lstValues.add("INVALID");
				}
				condition.setLstValues(lstValues);
			} else {
				condition.setValue(invCondition.getValue());
			}
			lstCondition.add(condition);
		}
		filter.setConditionList(lstCondition);
		return filter;
	}

}
