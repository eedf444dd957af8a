/*
 * Turns one inventory resource into a monitor-instance resource and attaches it to the event
 * resource being built; it also filters NE lists for PW trail monitoring. populateMonitorResInfo
 * reads its inputs from a map under the keys perfInventory, eventResource, linkInv and domainType.
 * It checks the source and destination NEs and the per-NE limit, and records destination NEs not
 * in the event resource in caller lists. It then calls buildMonitorResInfo,
 * addServiceType2PropertyList and fillMonitorResInfo in that order before adding the result. The
 * caller's maps and lists are filled in place across calls; the component holds nothing but its
 * logger.
 */
package com.misara.srv.event.monitor.manager;

import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.cbb.eventmonitor.model.EventResourceInfo;
import com.misara.cbb.eventmonitor.model.NEInfo;
import com.misara.cbb.monitorinstance.model.MonitorInstanceResource;
import com.misara.cbb.perfinventory.model.inv.PerformanceInventory;
import com.misara.cbb.perfinventory.model.inv.PropertyIDValue;
import com.misara.srv.event.monitor.model.Property;
import com.misara.srv.event.monitor.util.CreateRequestProcessorCheckHelper;
import com.misara.srv.event.monitor.util.EventConstantUtils;
import com.misara.srv.event.monitor.util.EventMonitorResourceMgr;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class MonitorResInfoManager {
	
	private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(MonitorResInfoManager.class);
	
	/**
	 * The NE ids come from the properties that the spec's Property names as device and destination
	 * device. Nothing is added when isValidL2Link returns true, or when isNEResLimitReach reports
	 * the source NE full given the shared counters monitoredResInsIDs and mapNEResCount.
	 */
	public void populateMonitorResInfo(Map<Long,Integer> monitoredResInsIDs, Map<Long, Integer> mapNEResCount, List<NEInfo> destNEInfoLis, List<Long> nonMonDestNeID, Map<String,Object>map) {
		PerformanceInventory perfInventory = (PerformanceInventory) map.get("perfInventory");
		EventResourceInfo eventResource = (EventResourceInfo) map.get("eventResource");

		Property resProperty = ResourceSpecPropMgr.getInstance().getPropertyByResSpecID(
				EventConstantUtils.convertResourceSpec(eventResource.getResSpecId()));
		String neId = perfInventory.propertyValueByID(resProperty.getDevId());
		String destNeId = perfInventory.propertyValueByID(resProperty.getZdevId());

		NEInfo neInfo = eventResource.fetchNeInfoByNeID(neId);
		NEInfo destNeInfo = eventResource.fetchNeInfoByNeID(destNeId);

		if (CreateRequestProcessorCheckHelper.isValidL2Link(neInfo, destNeInfo, eventResource)){
			LOGGER.warn("[Commoninfo]: L2link source NE or destination NE not selected : {}, ResID : {}, ",perfInventory.getUniqueid(), perfInventory.propertyValueByID(resProperty.getResID()));
			LOGGER.warn("[Commoninfo]: SrcNEID : {}, SrcNE : {}, DestNEID:{},Destnation NE:{}, ",neId, neInfo, destNeId, destNeInfo);
			return;
		}
		if(null!=neInfo) {
			// Check per NE monitored resource count limit
			boolean isLimitReached = CreateRequestProcessorCheckHelper.isNEResLimitReach(perfInventory.getUniqueid(),neInfo.getNeId(),monitoredResInsIDs,mapNEResCount);
			if (isLimitReached) {
				LOGGER.warn("[Commoninfo]:NE Resource Limit reached can't monitor more res NEID : {} ", neId);
				return;
			}
		}

		PerformanceInventory linkInv = (PerformanceInventory) map.get("linkInv");
		String domainType = (String) map.get("domainType");

		//validate NEID
		if(null==destNeInfo) {
			// A destination NE not in the event resource is looked up in NeInfoCache. A cached one
			// goes to destNEInfoLis; otherwise its numeric id goes to nonMonDestNeID, and an empty
			// or non-numeric id becomes 0. This runs even when the source NE is unknown.
			destNeInfo = NeInfoCache.getInstance().getNeInfoByUniqueID(destNeId);
			if(null!=destNeInfo) {
					destNEInfoLis.add(destNeInfo);
			}else {
					nonMonDestNeID.add(NeInfoCache.getInstance().getNEIDFromString(destNeId));
			}
		}

		// A resource is built only for a known source NE. The two property steps must follow
		// buildMonitorResInfo because they append to its property list.
		if(null!=neInfo) {
			MonitorInstanceResource monitorResInfo = buildMonitorResInfo(perfInventory,neInfo,resProperty,eventResource,domainType);

			addServiceType2PropertyList(eventResource,resProperty,monitorResInfo,perfInventory);

			fillMonitorResInfo(eventResource,linkInv,resProperty,monitorResInfo);

			eventResource.addResourceInfo(monitorResInfo);
		}

	}

	/**
	 * Copies NE and resource fields into a new monitor resource. NE unique ids must be numeric
	 * text, since Long.parseLong throws NumberFormatException otherwise. The destination NE is
	 * looked up only in the event resource, not in NeInfoCache, so a destination known only to the
	 * cache leaves the destination unique id unset.
	 */
	private MonitorInstanceResource buildMonitorResInfo(PerformanceInventory perfInventory,NEInfo neInfo,Property resProperty,EventResourceInfo eventResource,String domainType) {
		String destNeId = perfInventory.propertyValueByID(resProperty.getZdevId());
		NEInfo destNeInfo = eventResource.fetchNeInfoByNeID(destNeId);

		MonitorInstanceResource monitorResInfo = new MonitorInstanceResource();
		monitorResInfo.setUniqueId(perfInventory.getUniqueid());
		monitorResInfo.setNeId(neInfo.getNeId());
		monitorResInfo.setNeIP(neInfo.getNeIP());
		monitorResInfo.setNeUniqueID(Long.parseLong(neInfo.getNeUniqueId()));
		monitorResInfo.setNeName(neInfo.getNeName());
		monitorResInfo.setNeType(neInfo.getNeType());
		monitorResInfo.setDsrcID(perfInventory.propertyValueByID(resProperty.getDsrcID()));
		monitorResInfo.setResID(perfInventory.propertyValueByID(resProperty.getResID()));
		monitorResInfo.setResName(perfInventory.propertyValueByID(resProperty.getResName()));
		monitorResInfo.setUuid(perfInventory.propertyValueByID(resProperty.getUuid()));
		monitorResInfo.setNeTypeId(neInfo.getNeTypeId());
		monitorResInfo.setIfIndex("");
		// domainType must not be null. For "ip" the interface index is sent as null; any other
		// domain copies the mib index property.
		if(domainType.equals("ip")) {// ip domain sends no ifindex
			LOGGER.warn("[Commoninfo]:ipran ifindex need null not {}",perfInventory.propertyValueByID(resProperty.getMibindex()));
			monitorResInfo.setIfIndex(null);
		}else {
			monitorResInfo.setIfIndex(perfInventory.propertyValueByID(resProperty.getMibindex()));
		}

		monitorResInfo.setServiceType(perfInventory.propertyValueByID(resProperty.getServiceTypeID()));

		if(null!=destNeInfo) {
			monitorResInfo.setDestNeUniqueID(Long.parseLong(destNeInfo.getNeUniqueId()));
		}
		// Type and spec id both use the converted spec, with the type as its decimal text.
		monitorResInfo.setResType(String.valueOf(EventConstantUtils.convertResourceSpec(eventResource.getResSpecId())));
		monitorResInfo.setResSpecID(EventConstantUtils.convertResourceSpec(eventResource.getResSpecId()));

		return monitorResInfo;
	}


	/**
	 * Only converted spec 2030 gets its service type value added as an extra property; for other
	 * specs the list stays as built.
	 */
	private void addServiceType2PropertyList(EventResourceInfo eventResource,Property resProperty,MonitorInstanceResource monitorResInfo,PerformanceInventory perfInventory) {
		// add Service Type for only PW Trail
		if (2030 == EventConstantUtils.convertResourceSpec(eventResource.getResSpecId())) {

			PropertyIDValue newValue = new PropertyIDValue();
			newValue.setPropID(resProperty.getServiceTypeID());
			newValue.setPropValue(perfInventory.propertyValueByID(resProperty.getServiceTypeID()));
			monitorResInfo.getLstproperties().add(newValue);
		}
	}

	/**
	 * Only converted spec 5005 with a link inventory gets the link's comma-separated PW trail ids
	 * as a JSON array property, e.g. "11,12" becomes ["11","12"]. An empty value adds nothing.
	 */
	private void fillMonitorResInfo(EventResourceInfo eventResource,PerformanceInventory linkInv,Property resProperty,MonitorInstanceResource monitorResInfo) {
		// add PwtrailId for only PE
		if (5005 == EventConstantUtils.convertResourceSpec(eventResource.getResSpecId())
				&& null != linkInv){			
			PropertyIDValue newValue = new PropertyIDValue();
			newValue.setPropID(resProperty.getPwtrailid());

			String strvalues = linkInv.propertyValueByID(resProperty.getPwtrailid());
			if(!strvalues.isEmpty()) {
				String[] strArrays = strvalues.split(",");
				List<String> pwTrailsList = Arrays.asList(strArrays);
				newValue.setPropValue(JsonUtil.toJson(pwTrailsList));
				monitorResInfo.getLstproperties().add(newValue);
			}
		}
	}

	/**
	 * Returns a copy of the list. The copy is trimmed only for spec 2030, and only when config
	 * MONITOR_PWTRAIL_BY is 2; its default is 1.
	 */
	public List<NEInfo> filterNEList(List<NEInfo> lstNes,int resSpecId) {

		List<NEInfo> filterNEList = new ArrayList<>(lstNes) ; // copy so elements can be removed even if the given list is immutable
		if (2030 == resSpecId) {
			List<NEInfo > invalidPWTrailNES = new ArrayList<>();
			int pwTrailMonitorType = EventMonitorResourceMgr.getInstance()
					.getValueInt("MONITOR_PWTRAIL_BY", 1);
			if (2 == pwTrailMonitorType) {
				// Keeps NEs whose type name appears in the comma-separated
				// MONITOR_PWTRAIL_BY_DEVICE_TYPE_NAME list. For example, the list "A,B" keeps type
				// A and drops type C and any NE with a null type. An empty setting splits to one
				// empty name, so only NEs whose type is the empty string stay.
				String deviceTypes = EventMonitorResourceMgr.getInstance().getValue("MONITOR_PWTRAIL_BY_DEVICE_TYPE_NAME", "");
				String[] arrDeviceTypeNames = deviceTypes.split(",");
				List<String> neTypeNames = Arrays.asList(arrDeviceTypeNames);
				LOGGER.info("PWTrails Device Type Filte : {}", neTypeNames);
				for (NEInfo neInfo : filterNEList) {
					if (null == neInfo.getNeType() || !neTypeNames.contains(neInfo.getNeType())) {
						invalidPWTrailNES.add(neInfo);
					}
				}
			}
			// removeAll matches by NEInfo.equals, so any equal entry in the copy is removed as
			// well. When the monitor type is not 2 the removal list is empty and nothing changes.
			filterNEList.removeAll(invalidPWTrailNES);
		}
		return filterNEList;
	}
}
