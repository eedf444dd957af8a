/*
 * Repairs a view's stored link properties for PW trails. repairView reads the view's property 1032
 * values and its monitored resources, and finds spec-2030 resource ids that no property value
 * lists. If any exist, it fetches inventory for the view's spec-5005 resources through the node
 * manager chosen by nodeId. It keeps only the entries for those resources and writes updated and
 * new properties through EventMonitorDBUpdater.
 */
package com.misara.srv.event.monitor.service.impl;

import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.perfinventory.model.inv.PerfInventoryFilterResp;
import com.misara.cbb.perfinventory.model.inv.PerformanceInventory;
import com.misara.srv.event.monitor.manager.AbsEventMonitorCommMgr;
import com.misara.srv.event.monitor.manager.ManagerUtil;
import com.misara.srv.event.monitor.manager.NodeManagerFactory;
import com.misara.srv.event.monitor.model.ViewPropertyInfo;
import com.misara.srv.event.monitor.model.ViewResourceInfo;
import com.misara.srv.event.monitor.storagemgr.impl.EventMonitorDBMgrImpl;
import com.misara.srv.event.monitor.storagemgr.inf.EventMonitorDBUpdater;
import com.misara.srv.event.monitor.util.EnumMonitor;
import com.misara.srv.event.monitor.util.EventMonitorException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RepairViewService {	
	private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(RepairViewService.class);	
	
	@Autowired
	private EventMonitorDBUpdater eventMonitorDBUpdater;
	
	public void repairView(long viewID, String nodeId) throws EventMonitorException {
		LOGGER.warn("[Commoninfo]: IEM View Repair for PWTrail");
		
		// Concurrent repairs through this instance run one at a time.
		synchronized(this) {			
			List<ViewPropertyInfo> viewPropertyInfoList = EventMonitorDBMgrImpl.getInstance().getPropertyByViewID(
					viewID, 1032);
			List<String> propPWTrailList = getAllPWTrailsValues(viewPropertyInfoList);
			List<ViewResourceInfo> viewResinfoList = EventMonitorDBMgrImpl.getInstance().
					getResourceInfoListByViewId(viewID, EnumMonitor.MONITOR.getValue());
			List<String> resPWTrailUniqueIDs = getAllUniqueIDsByResSpecID(viewResinfoList, 2030);
			// This is a set difference on strings: resource ids are decimal strings of the unique
			// ids, so they match property entries only when written the same way. For example,
			// resources 11 and 12 with a property listing 11 leave [12], which triggers the
			// update.
			List<String> nonLinkPwtrails = new ArrayList<>(resPWTrailUniqueIDs);
			nonLinkPwtrails.removeAll(propPWTrailList);
			
			if(!nonLinkPwtrails.isEmpty()) {
				updatedNonLinkPWTrails(viewID, viewResinfoList, nodeId, viewPropertyInfoList);
			}
		}
	}

	/**
	 * Each non-empty value is treated as a bracketed list: the first and last characters are
	 * dropped, double quotes are removed and the rest is split on commas, so ["11","12"] yields 11
	 * and 12. Entries from all properties are concatenated with duplicates kept.
	 */
	private List<String> getAllPWTrailsValues(List<ViewPropertyInfo> viewPropertyList) {
		List<String> valueLst = new ArrayList<>();
		
		for(ViewPropertyInfo viewPropInfo : viewPropertyList) {
			if(StringUtils.isNotEmpty(viewPropInfo.getValue())) {
				List<String> pwtrilas = Arrays.asList((viewPropInfo.getValue().substring(1,
						viewPropInfo.getValue().length()-1)).replaceAll("\"", "").split(","));
				valueLst.addAll(pwtrilas);
			}
		}	
		
		return valueLst;
	}


	private void updatedNonLinkPWTrails(long viewID, List<ViewResourceInfo> viewResinfoList, String nodeId,
			List<ViewPropertyInfo> viewPropertyInfoList) throws EventMonitorException {

		// The inventory query covers all spec-5005 resources of the view, not just the unmatched
		// trails; with none, nothing is written.
		List<Long> resEthernetUniqueIDs = getEthernetUniqueIDs(viewResinfoList,
				5005);

		if (!resEthernetUniqueIDs.isEmpty()) {
			AbsEventMonitorCommMgr commMgr = NodeManagerFactory.getInstance().getNodeManager(nodeId);
			List<Integer> attrIDs = new ArrayList<>();
			attrIDs.add(1032);

			PerfInventoryFilterResp resourceInfo = commMgr.getInventory(5005, null,
					resEthernetUniqueIDs, attrIDs);
			// A null response or empty link data ends the repair without writes.
			if ((null != resourceInfo) && (null != resourceInfo.getLinkData()) && !resourceInfo.getLinkData().isEmpty()) {
				List<PerformanceInventory> linkInventory = resourceInfo.getLinkData();
				filterLinkInventory(linkInventory, resEthernetUniqueIDs);
				
				List<ViewPropertyInfo> updatePropInfoList = new ArrayList<>();
				List<ViewPropertyInfo> newPropInfoList = new ArrayList<>();
				// ManagerUtil builds the property list from the filtered inventory and the
				// existing properties; the returned list is written as value updates, and
				// newPropInfoList, as left after that call, is inserted.
				List<ViewPropertyInfo> viewPropInfoList = ManagerUtil.getUpdatedPropInfoList(viewID, linkInventory,
						viewPropertyInfoList, updatePropInfoList, newPropInfoList);
				eventMonitorDBUpdater.updateViewPropertyValues(viewPropInfoList);
				eventMonitorDBUpdater.insertPropertyInfoList(null, newPropInfoList);
			}
		}
	}

	private void filterLinkInventory(List<PerformanceInventory> linkInventory, List<Long> resEthernetUniqueIDs) {
		// Removes in place any inventory entry whose unique id is not among the view's resource
		// ids.
		linkInventory.removeIf(item ->(!resEthernetUniqueIDs.contains(item.getUniqueid())));
	}

	private List<Long> getEthernetUniqueIDs(List<ViewResourceInfo> viewResinfoList, int resSpecID) {
		if (CollectionUtils.isNotEmpty(viewResinfoList)) {
			return viewResinfoList.stream().filter(item -> (item.getResSpecId() == resSpecID))
					.map(ViewResourceInfo::getUniqueId).collect(Collectors.toList());
		}
		return Collections.emptyList();
	}

	
	/**
	 * This method to collect unique ids based on resource specific id from the
	 * View resource list
	 * @param viewResinfoList
	 * @param resSpecID
	 * @return list of unique ids as strings
	 */
	public List<String> getAllUniqueIDsByResSpecID(List<ViewResourceInfo> viewResinfoList, int resSpecID) {
		// Null or empty input gives an immutable empty list; otherwise matching ids keep input
		// order.
		if(null != viewResinfoList && !viewResinfoList.isEmpty()) {
			return viewResinfoList.stream()
					.filter(item -> (item.getResSpecId() == resSpecID))
					.map(item -> String.valueOf(item.getUniqueId()))
					.collect(Collectors.toList());					
		}
		return Collections.emptyList();
	}
	
}
