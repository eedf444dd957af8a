package com.misara.app.event.monitor.model;

import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.eventmonitor.model.EventResourceInfo;
import com.misara.cbb.eventmonitor.model.EventViewConfigInfo;
import com.misara.cbb.eventmonitor.model.IndicatorInfo;
import com.misara.cbb.eventmonitor.model.LocationInfo;
import com.misara.cbb.eventmonitor.model.NEInfo;
import com.misara.cbb.eventmonitor.model.NodeLocationInfo;
import com.misara.cbb.eventmonitor.model.ThresholdInfo;
import com.misara.cbb.monitorinstance.model.MonitorInstanceResource;
import com.misara.cbb.perfinventory.model.inv.PropertyIDValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;

/**
 * The Class EventViewContext.
 */
public class EventViewContext {
	
    /**
     * Logger
     */
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(EventViewContext.class);

	/** resInst 的 unique id -> id 的映射. */
	private final Map<String, String> resInstUniqueIdUuidMap = new HashMap<>();

	/** 资源规格id -> 指标信息列表的映射. */
	private Map<String, List<IndicatorInfo>> resSpecIdIndicatorInfoMap = new HashMap<>();

	/** The ne unique id uuid map. */
	private Map<String, String> neUniqueIdUuidMap = new HashMap<>();

	/** The ne id res id map. */
	private Map<String, List<String>> neUuidResUuidMap = new HashMap<>();

	/** The res id ne id map. */
	private Map<String, String> resUuidNeUuidMap = new HashMap<>();

	/** The l 2 link id unique id map. */
	private Map<String, String> l2linkUuidUniqueIdMap = new HashMap<>();

	/** The eth port id pw trail ids map. */
	private Map<String, List<String>> ethPortUuidPwTrailUuidMap = new HashMap<>();

	/** The pw trail id eth port map. */
	private Map<String, MonitorInstanceResource> pwTrailUuidEthPortMap = new HashMap<>();

	/** The ne id pw trail ids map. */
	private Map<String, List<String>> neUuidPwTrailUuidMap = new HashMap<>();

	/** The l 2 link unique id uuid map. */
	private Map<String, String> l2linkUniqueIdUuidMap = new HashMap<>();

	/** The id topo node map. */
	private Map<String, TopoNodeEventInfo> uuidTopoNodeMap = new HashMap<>();

	/** The group id topo node map. */
	private Map<String, TopoNodeEventInfo> groupUuidTopoNodeMap = new HashMap<>();

	/** The id topo link map. */
	private Map<String, TopoLinkEventInfo> uuidTopoLinkMap = new HashMap<>();

	/** The view basic info. */
	private ViewBasicConfInfo viewBasicInfo;
	
	/**
	 * Leaves viewBasicInfo null and all maps empty; callers are expected to fill state through the
	 * setters.
	 */
	public EventViewContext() {
	    LOGGER.warn("[EventViewContext]: EventViewContext() Constructor");
	}

	/**
	 * Instantiates a new view context.
	 *
	 * @param viewConfInfo the view conf info
	 */
	public EventViewContext(EventViewConfigInfo viewConfInfo) {
		

		this.viewBasicInfo = new ViewBasicConfInfo();
		viewBasicInfo.setViewId(viewConfInfo.getViewId());
		viewBasicInfo.setNodeId(viewConfInfo.getNodeId());
		viewBasicInfo.setStartTime(viewConfInfo.getStartTime());
		viewBasicInfo.setEndTime(viewConfInfo.getEndTime());
		viewBasicInfo.setViewName(viewConfInfo.getViewName());
		List<EventResourceInfo> resIndiInfoList = viewConfInfo.getLstEventResource();
		if(null == resIndiInfoList || resIndiInfoList.isEmpty()) {
			// With a null or empty resource list, only the basic info is set and every map stays
			// empty.
			return;
		}
		// Order matters. fillNeIdResInsIdMap must run before fillTopoObjList because link building
		// reads neUniqueIdUuidMap and pwTrailUuidEthPortMap, which it fills.
		fillIndicatorInfoMap(resIndiInfoList);
		fillNeIdResInsIdMap(resIndiInfoList);

		fillTopoObjList(resIndiInfoList);
	}
	
	/**
	 * 
	 * Fill data into topology structure.
	 * @param resIndiInfoList List
	 */
	private void fillUuidTopoNodeMap(List<EventResourceInfo> resIndiInfoList) {
		for(EventResourceInfo resInfo : resIndiInfoList) {
			List<NEInfo> neList = resInfo.getLstNes();
			for(NEInfo neInfo : neList) {
				String neUuid = neInfo.getUuid();
				// An NE listed under several resources is converted only once.
				if(!uuidTopoNodeMap.containsKey(neUuid)) {
					TopoNodeEventInfo topoNode = convertToTopoNode(neInfo);
					uuidTopoNodeMap.put(neUuid, topoNode);
				}
			}
		}
	}
	
	/**
	 * Merge pwt rail of one BaseStation to a cloud.
	 */
	private void merge2BaseStationCloud() {
		Set<Entry<String, List<String>>> neUuidPwTrailUuidSet = neUuidPwTrailUuidMap.entrySet();
		for(Entry<String, List<String>> entry : neUuidPwTrailUuidSet) {
			String neUuid = entry.getKey();
			List<String> pwTrailUuids = entry.getValue();
			// Only NEs with two or more pwtrails get a group node; a single pwtrail is left
			// ungrouped.
			if(pwTrailUuids == null || pwTrailUuids.size() <= 1) {
				continue;
			}
			//n(NE id)g代表基站
			String gruopId = neUuid + "g";
			TopoNodeEventInfo groupNode = new TopoNodeEventInfo();
			groupNode.setId(gruopId);
			groupNode.setInvid(gruopId);
			groupNode.setName("");
			groupNode.setProductType("PWGROUP");
			
			groupUuidTopoNodeMap.put(gruopId, groupNode);
			for(String pwTrailUuid : pwTrailUuids) {
				TopoNodeEventInfo topoNode = uuidTopoNodeMap.get(pwTrailUuid);
				// Pwtrail uuids with no node are skipped; the group node is still created.
				if(topoNode != null) {
					topoNode.setGroup(gruopId);
				}
			}
		}
	}
	
	/**
	 * Convert the link between Pwtrail and BaseStation to type UNI.
	 *
	 * @param pwTrailUuid the pw trail id
	 * @param pwTrailName the pw trail name
	 */
	private void uni2BaseStation(String pwTrailUuid, String pwTrailName) {
		MonitorInstanceResource ptnEthPort = pwTrailUuidEthPortMap.get(pwTrailUuid);
		// Pwtrails with no mapped port get no UNI link.
		if(ptnEthPort != null) {
			//伪线与基站之间link的source ne为网元
			String srcNeUniqueId = String.valueOf(ptnEthPort.getNeUniqueID());
			String srcNeUuid = neUniqueIdUuidMap.get(srcNeUniqueId);
			// The link runs from the port's NE to the pwtrail node. Its id is port uuid + "-" +
			// pwtrail uuid, e.g. "p1-pw9", while the map key is the pwtrail uuid.
			TopoLinkEventInfo topoLink = convertToTopoUNILink(ptnEthPort, srcNeUuid, pwTrailUuid, pwTrailName);
			topoLink.setLinkType("PWTRAILLINK");
			if (!uuidTopoLinkMap.containsKey(pwTrailUuid)) {
				uuidTopoLinkMap.put(pwTrailUuid, topoLink);
			}
		}
	}

	/**
	 * Fill topology data.
	 *
	 * @param resIndiInfoList the res indicator information list
	 */
	private void fillTopoObjList(List<EventResourceInfo> resIndiInfoList) {
	    // 填充节点数据到拓扑结构中
	    fillUuidTopoNodeMap(resIndiInfoList);
	    for (EventResourceInfo resInfo : resIndiInfoList) {
	        List<MonitorInstanceResource> lstResInst = resInfo.getLstInsResources();
	        for (MonitorInstanceResource resInst : lstResInst) {
	            if (isL2link(resInst)) {
	                String linkUuid = resInst.getUuid();
	                String srcNeUniqueId = String.valueOf(resInst.getNeUniqueID());
	                String dstNeUniqueId = String.valueOf(resInst.getDestNeUniqueID());
	                // Either endpoint is null when the NE unique id is not known; the link is
	                // still built.
	                String srcNeUuid = neUniqueIdUuidMap.get(srcNeUniqueId);
	                String dstNeUuid = neUniqueIdUuidMap.get(dstNeUniqueId);
	                TopoLinkEventInfo topoLink = convertToTopoLink(resInst, srcNeUuid, dstNeUuid);
	                // The first link seen for a uuid wins; later duplicates are dropped.
	                if (!uuidTopoLinkMap.containsKey(linkUuid)) {
	                    uuidTopoLinkMap.put(linkUuid, topoLink);
	                }
	                continue;
	            }
	            if (isPwTrail(resInst)) {
	                String pwTrailUuid = resInst.getUuid();
	                String pwTrailName = resInst.getResName();
	                String serviceType = resInst.getServiceType();
	                // 填充数据
	                if (!uuidTopoNodeMap.containsKey(pwTrailUuid)) {
	                    TopoNodeEventInfo topoNode = convertToTopoNode(resInst);
	                    if (resInst.isMonitored()) {
	                        topoNode.setProductType("PWTRAIL-" + serviceType);
	                    } else {
	                        topoNode.setProductType("PWTRAIL-" + serviceType + "-" + "UM");
	                    }
	                    uuidTopoNodeMap.put(pwTrailUuid, topoNode);
	                }
	                // This runs for every occurrence, but uni2BaseStation keeps only the first
	                // link per pwtrail uuid.
	                uni2BaseStation(pwTrailUuid, pwTrailName);
	            }
	        }
	    }
	    // 合并基站
	    merge2BaseStationCloud();
	}

	/**
	 * Sets the position for all TopoNodes (including groups and networkElements).
	 * @param locationInfo the input LocationInfo object.
	 */
    public void updateTopoNodePosition(LocationInfo locationInfo) {
        if (null == locationInfo) {
            return;
        }
        List<NodeLocationInfo> groups = locationInfo.getGroups();
        List<NodeLocationInfo> networkElements = locationInfo.getNetworkElements();

        setTopoNodeLocation(groups, groupUuidTopoNodeMap);
        setTopoNodeLocation(networkElements, uuidTopoNodeMap);
    }
	
	/**
	 * Sets the location for all TopoNodes.
	 * @param nodeLocations input NodeLocationInfo list
	 * @param nodeMap updated TopoNodeEventInfo map
	 */
    private void setTopoNodeLocation(List<NodeLocationInfo> nodeLocations, Map<String, TopoNodeEventInfo> nodeMap) {
        // Uuids with no matching node are silently ignored.
        if (CollectionUtils.isEmpty(nodeLocations) || null == nodeMap) {
            return;
        }
        for (NodeLocationInfo nodeLocationInfo : nodeLocations) {
            String uuid = nodeLocationInfo.getUuid();
            TopoNodeEventInfo topoNode = nodeMap.get(uuid);
            if (!Objects.isNull(topoNode)) {
                topoNode.setX(nodeLocationInfo.getxAxis());
                topoNode.setY(nodeLocationInfo.getyAxis());
            }
        }
    }
    	
	/**
	 * Convert a MonitorInstanceResource object to a TopoLinkEventInfo object.
	 *
	 * @param resInst: the input MonitorInstanceResource object
	 * @param srcNeUuid: Uuid of source NE
	 * @param dstNeUuid: Uuid of destination NE
	 * @return a converted TopoLinkEventInfo object
	 */
	private TopoLinkEventInfo convertToTopoLink(MonitorInstanceResource resInst, String srcNeUuid, String dstNeUuid) {
		TopoLinkEventInfo topoLink = new TopoLinkEventInfo();
		topoLink.setFromId(srcNeUuid);
		topoLink.setToId(dstNeUuid);
		topoLink.setId(resInst.getUuid());
		topoLink.setInvid(resInst.getUuid());
		topoLink.setName(resInst.getResName());
		if(!resInst.isMonitored()) {
			topoLink.setColor("#295e90");
		}
		return topoLink;
	}

	/**
	 * Convert a MonitorInstanceResource object to a UNI TopoLinkEventInfo object.
	 *
	 * @param resInst: the input MonitorInstanceResource object
	 * @param srcNeUuid: Uuid of source NE
	 * @param dstNeUuid: Uuid of destination NE
	 * @param pwTrailName: PwTrail name
	 * @return a converted UNI TopoLinkEventInfo object
	 */
	private TopoLinkEventInfo convertToTopoUNILink(MonitorInstanceResource resInst, String srcNeUuid,
			String dstNeUuid, String pwTrailName) {
		TopoLinkEventInfo topoLink = new TopoLinkEventInfo();
		topoLink.setFromId(srcNeUuid);
		topoLink.setToId(dstNeUuid);
		topoLink.setId(resInst.getUuid() + "-" + dstNeUuid);
		topoLink.setInvid(resInst.getUuid());
		// An empty pwTrailName gives just the resource name; otherwise the name is resource name +
		// "-" + pwTrailName.
		if ("".equals(pwTrailName)) {
			topoLink.setName(resInst.getResName());
		} else {
			topoLink.setName(resInst.getResName() + "-" + pwTrailName);
		}
		if(!resInst.isMonitored()) {
			
			topoLink.setColor("#295e90");
		}
		return topoLink;
	}

	/**
	 * Convert a NEInfo object to a TopoNodeEventInfo object.
	 *
	 * @param neInfo: the input NEInfo object
	 * @return a converted TopoNodeEventInfo object
	 */
	private TopoNodeEventInfo convertToTopoNode(NEInfo neInfo) {
		TopoNodeEventInfo topoNode = new TopoNodeEventInfo();
		topoNode.setId(neInfo.getUuid());
		topoNode.setInvid(neInfo.getUuid());
		topoNode.setName(neInfo.getNeName());
		// Any isSelected value other than 2 marks the NE blue with product type "OTHER-UM"; for 2,
		// color and product type stay unset.
		if (2 != neInfo.getIsSelected()) {
			topoNode.setColor("color.blue");
			topoNode.setProductType("OTHER-UM");
		}
		return topoNode;
	}

	/**
	 * Convert a MonitorInstanceResource object to a TopoNodeEventInfo object.
	 *
	 * @param resInst: the input MonitorInstanceResource object
	 * @return a converted TopoNodeEventInfo object
	 */
	private TopoNodeEventInfo convertToTopoNode(MonitorInstanceResource resInst) {
		TopoNodeEventInfo topoNode = new TopoNodeEventInfo();
		topoNode.setId(resInst.getUuid());
		topoNode.setInvid(resInst.getUuid());
		topoNode.setName(resInst.getResName());
		if(!resInst.isMonitored()) {
			topoNode.setColor("color.blue");
		}
		return topoNode;
	}

	/**
	 * Create a virtual pwtrail node with the given id.
	 */
	private TopoNodeEventInfo createVirtualPwtrail(String id) {
		TopoNodeEventInfo topoNode = new TopoNodeEventInfo();
		topoNode.setName("");
		topoNode.setId(id);
		topoNode.setProductType("VirtualPW");
		return topoNode;
	}
	
	/**
	 * Fill indicator information which composites a map for look-up.
	 *
	 * @param resIndiInfoList the res indicator information list
	 */
	private void fillIndicatorInfoMap(List<EventResourceInfo> resIndiInfoList) {
		for (EventResourceInfo resInfo : resIndiInfoList) {
			String resType = String.valueOf(resInfo.getResSpecId());
			List<IndicatorInfo> indiInfoList = resInfo.getLstIndicators();
			if (null != indiInfoList) {
				// A later resource with the same spec id replaces the earlier list; null lists are
				// skipped and never stored.
				resSpecIdIndicatorInfoMap.put(resType, indiInfoList);
			}
		}
	}
	
	/**
	 * get ThresholdInfo by resource specification id and indicator id
	 * @param resSpecID String
	 * @param indicatorID String
	 * @return the ThresholdInfo object
	 */
	public ThresholdInfo getThresholdInfo(String resSpecID, String indicatorID) {
		// resSpecID must be the string form of the spec id, since keys are stored with
		// String.valueOf.
		List<IndicatorInfo> indiInfoList = resSpecIdIndicatorInfoMap.get(resSpecID);
		if (null == indiInfoList) {
			return null;
		}
		for(IndicatorInfo indiInfo : indiInfoList) {
			// The indicator id is compared as text, and the first match wins; null is returned
			// when the spec or indicator is missing.
			if(String.valueOf(indiInfo.getIndiId()).equals(indicatorID)) {
				return indiInfo.getThresholdInfo();
			}
		}
		return null;
	}

	/**
	 * Fill data for neUuidResUuidMap, neUniqueIdUuidMap.
	 *
	 * @param resIndiInfoList the resource indicator Info list
	 */
	private void fillNeUuidResUuidMap(List<EventResourceInfo> resIndiInfoList) {

		// NEs are all registered before any resource is read, because each resource looks up its
		// NE through neUniqueIdUuidMap.
		for (EventResourceInfo resInfo : resIndiInfoList) {
			List<NEInfo> neList = resInfo.getLstNes();
			for (NEInfo neInfo : neList) {
				String neUuid = neInfo.getUuid();
				String neUniqueId = neInfo.getNeUniqueId();
				if (!neUuidResUuidMap.containsKey(neUuid)) {
					neUuidResUuidMap.put(neUuid, new ArrayList<String>());
				}
				neUniqueIdUuidMap.put(neUniqueId, neUuid);
			}
		}

		for (EventResourceInfo resInfo : resIndiInfoList) { // resource specification
			List<MonitorInstanceResource> lstResInst = resInfo.getLstInsResources();
			for (MonitorInstanceResource resInst : lstResInst) { // resource instance
				// 资源实例的unique id -> id映射
				resInstUniqueIdUuidMap.put(String.valueOf(resInst.getUniqueId()), resInst.getUuid());
				if (isL2link(resInst)) {
					l2linkUuidUniqueIdMap.put(resInst.getUuid(), String.valueOf(resInst.getUniqueId()));
					continue;
				}
				if (isPtnEthPort(resInst)) {
					continue;
				} else {
					// 根据网元的unique id和网元关联的资源实例id，填充neId和resInstId的映射
					String neUniqueId = String.valueOf(resInst.getNeUniqueID());
					// Precondition: the resource's NE unique id must belong to an NE in some
					// lstNes. Otherwise neUuid is null, the list lookup returns null, and the add
					// below throws.
					String neUuid = neUniqueIdUuidMap.get(neUniqueId);
					List<String> resUuidList = neUuidResUuidMap.get(neUuid);
					resUuidList.add(resInst.getUuid());
					neUuidResUuidMap.put(neUuid, resUuidList);
				}
			}
		}
	}
	
	/**
	 * Fill ethPortUuidPwTrailUuidMap and pwTrailUuidEthPortMap and neIdPwTrailUuidsMap.
	 *
	 * @param neUuid: Uuid of manager NE
	 * @param ptnEthPortuuid: Uuid of PtnEthPort
	 * @param resInst: the MonitorInstanceResource object
	 * @param lstproperties: property list 
	 */
	private void fillThreeMap(String neUuid, String ptnEthPortuuid, MonitorInstanceResource resInst,
			List<PropertyIDValue> lstproperties) {
		if (CollectionUtils.isNotEmpty(lstproperties)) {
			
			// 属性id为1032，获取关联伪线的unique id列表
			String propValue = "[]";
			for (PropertyIDValue propertyIDValue : lstproperties) {
				if (propertyIDValue.getPropID() == 1032) {
					propValue = propertyIDValue.getPropValue();
					break;
				}
			}
			// 以PTNEthPort为中心，剥离其中包含的PtnpwTrail的uuid，与PtnEthPort建立映射关系
			List<String> pwTrailUniqueIds = Arrays.asList(propValue.substring(1, propValue.length() - 1)
					.replaceAll("\"", "").split(","));
			// unique id转换为uuid
			List<String> pwTrailIds = convertResUniqueId2Uuid(pwTrailUniqueIds);
			// Both list entries are created before any call to createUniLinkAndVPW, because that
			// method appends to neUuidPwTrailUuidMap.get(neUuid) without a null check.
			if (!ethPortUuidPwTrailUuidMap.containsKey(ptnEthPortuuid)) {
				ethPortUuidPwTrailUuidMap.put(ptnEthPortuuid, new ArrayList<String>());
			}
			if (!neUuidPwTrailUuidMap.containsKey(neUuid)) {
				neUuidPwTrailUuidMap.put(neUuid, new ArrayList<>());
			}
			if (CollectionUtils.isNotEmpty(pwTrailIds)) {
				ethPortUuidPwTrailUuidMap.get(ptnEthPortuuid).addAll(pwTrailIds);
				neUuidPwTrailUuidMap.get(neUuid).addAll(pwTrailIds);

				for (String pwTrailUuid : pwTrailIds) {
					// A pwtrail claimed by an earlier port stays mapped to that port. This port
					// gets a virtual pwtrail instead, once for each conflicting pwtrail.
					if (pwTrailUuidEthPortMap.containsKey(pwTrailUuid)) {
						String conflictEthPortName = pwTrailUuidEthPortMap.get(pwTrailUuid).getResName();
						LOGGER.error("Ethport {} is has same pwtrail with port {}! Set this port to VPW!",resInst.getResName(),conflictEthPortName);
						createUniLinkAndVPW(resInst, ptnEthPortuuid, neUuid);
						continue;
					}
					pwTrailUuidEthPortMap.put(pwTrailUuid, resInst);
				}
				// A port that resolved at least one pwtrail gets no virtual pwtrail, unless a
				// conflict above created one.
				return;
			}
			// The property was present, but none of its unique ids matched a known resource, so
			// the port falls back to a virtual pwtrail.
			createUniLinkAndVPW(resInst, ptnEthPortuuid, neUuid);
			return;
		}
		// With no properties at all, the port always gets a virtual pwtrail, so the NE's list is
		// created here first.
		if (!neUuidPwTrailUuidMap.containsKey(neUuid)) {
			neUuidPwTrailUuidMap.put(neUuid, new ArrayList<>());
		}
		createUniLinkAndVPW(resInst, ptnEthPortuuid, neUuid);
	}
	
	/**
	 * Fill in data between resourceUniqueIdUuidMap, l2linkUniqueIdUuidMap,
	 * pwTrailUuidEthPortMap, neIdPwTrailUuidsMap.
	 *
	 * @param resIndiInfoList the res indicator information list
	 */
	private void fillNeIdResInsIdMap(List<EventResourceInfo> resIndiInfoList) {
		// This must run first. It fills resInstUniqueIdUuidMap from every resource, so
		// convertResUniqueId2Uuid in fillThreeMap can resolve pwtrails listed by any port, even
		// ones that appear later in the list.
		fillNeUuidResUuidMap(resIndiInfoList);
		for (EventResourceInfo resInfo : resIndiInfoList) {
			List<MonitorInstanceResource> lstResInst = resInfo.getLstInsResources();
			for (MonitorInstanceResource resInst : lstResInst) { // resource instance
				//特殊处理ip接口
				if((isPtnEthPort(resInst) || isIpInterface(resInst))) {
					String ptnEthPortuuid = resInst.getUuid();
					List<PropertyIDValue> lstproperties = resInst.getLstproperties();
					String neUuid = String.valueOf(resInst.getNeId());
					fillThreeMap(neUuid, ptnEthPortuuid, resInst, lstproperties);	
				}
			}
		}
		// Inverse of neUuidResUuidMap. If a resource uuid appears under several NEs, the NE
		// visited last wins, and HashMap iteration order is not fixed.
		for (Entry<String, List<String>> entry : neUuidResUuidMap.entrySet()) {
			String neUuid = entry.getKey();
			List<String> resInsUuidList = entry.getValue();
			for (String resInsUuid : resInsUuidList) {
				resUuidNeUuidMap.put(resInsUuid, neUuid);
			}
		}
		// Inverse of l2linkUuidUniqueIdMap. If two links share a unique id, only one uuid is kept.
		for (Entry<String, String> entry : l2linkUuidUniqueIdMap.entrySet()) {
			String uuid = entry.getKey();
			String uniqueid = entry.getValue();
			l2linkUniqueIdUuidMap.put(uniqueid, uuid);
		}
	}
	
	/**
	 * create virtual link for uni link and virtual pwt.
	 *
	 * @param resInst the port resource the virtual uni link starts from
	 * @param ptnEthPortuuid ptnEthPort's uuid
	 * @param neUuid uuid of manage ne
	 */
	private void createUniLinkAndVPW(MonitorInstanceResource resInst, String ptnEthPortuuid, String neUuid) {
		//生成虚拟pwt和uni link
		String srcNeUniqueId = String.valueOf(resInst.getNeUniqueID());
		String srcNeUuid = neUniqueIdUuidMap.get(srcNeUniqueId);
		// For port uuid "p1", pwid is "p1-virtualpw", and the UNI link id built from it is
		// "p1-p1-virtualpw".
		String pwid = ptnEthPortuuid + "-virtualpw";
		
		//创建虚拟连线
		TopoLinkEventInfo topoLink = convertToTopoUNILink(resInst, srcNeUuid, pwid, "");
		String linkType = getLinkType(resInst);
		topoLink.setLinkType(linkType);
		
		//创建虚拟链接对端
		TopoNodeEventInfo topoNode = createVirtualPwtrail(pwid);

		// 填充数据
		pwTrailUuidEthPortMap.put(pwid, resInst);
		neUuidPwTrailUuidMap.get(neUuid).add(pwid);
		// The virtual node is added to uuidTopoNodeMap before fillUuidTopoNodeMap runs, so
		// merge2BaseStationCloud can group it along with real pwtrails.
		uuidTopoNodeMap.put(pwid, topoNode);
		// The link is keyed by the port uuid with a plain put, so a repeated call for the same
		// port replaces the earlier link.
		uuidTopoLinkMap.put(ptnEthPortuuid, topoLink);
	}
	
	/**
	 * get right link type for different resource.
	 * @param resInst the resource to get the link type for
	 * 
	 * @return String linkType
	 */
	private String getLinkType(MonitorInstanceResource resInst) {
		// Any resource type other than an IP interface gets "PWTRAILLINK".
		String linkType = "PWTRAILLINK";
		if(isPtnEthPort(resInst)) {
			linkType = "PWTRAILLINK";
		}else if(isIpInterface(resInst)) {
			linkType = "IPINTERFACE";
		}
		return linkType;
	}
	
	/**
	 * convert resource unique id to uuid.
	 *
	 * @param uniqueIds: unique id list
	 * @return a converted uuid list
	 */
	private List<String> convertResUniqueId2Uuid(List<String> uniqueIds) {
		List<String> uuids = new ArrayList<>();
		if (uniqueIds == null || uniqueIds.isEmpty()) {
			return uuids;
		}
		for (String uniqueId : uniqueIds) {
			String uuid = resInstUniqueIdUuidMap.get(uniqueId);
			// Unknown unique ids are dropped, so the result can be shorter than the input or
			// empty.
			if (uuid == null) {
				continue;
			}
			uuids.add(uuid);
		}
		return uuids;
	}

	/**
	 * whether the given MonitorInstanceResource is L2link resource.
	 *
	 * @param resInst: the input MonitorInstanceResource object
	 * @return true, if successful
	 */
	private boolean isL2link(MonitorInstanceResource resInst) {
		return 2020 == resInst.getResSpecID();
	}

	/**
	 * whether the given MonitorInstanceResource is PwTrail resource.
	 *
	 * @param resInst: the input MonitorInstanceResource object
	 * @return true, if successful
	 */
	private boolean isPwTrail(MonitorInstanceResource resInst) {
		return 2030 == resInst.getResSpecID();
	}

	/**
	 * whether the given MonitorInstanceResource is PtnEthPort resource.
	 *
	 * @param resInst: the input MonitorInstanceResource object
	 * @return true, if successful
	 */
	private boolean isPtnEthPort(MonitorInstanceResource resInst) {
		return 5005 == resInst.getResSpecID();
	}
	
	/**
	 * whether the given MonitorInstanceResource is IpInterface resource.
	 *
	 * @param resInt: the input MonitorInstanceResource object
	 * @return true, if successful
	 */
	private boolean isIpInterface(MonitorInstanceResource resInt) {
		return 2080 == resInt.getResSpecID();
	}

	/**
	 * Copy uuidTopoNodeMap.
	 *
	 * @return a deep copy of uuidTopoNodeMap
	 */
	public Map<String, TopoNodeEventInfo> copyUuidTopoNodeMap() {
		return deepCopyUuidTopoNodeMap(this.uuidTopoNodeMap);
	}

	/**
	 * Copy groupUuidTopoNodeMap.
	 *
	 * @return a deep copy of groupUuidTopoNodeMap
	 */
	public Map<String, TopoNodeEventInfo> copyGroupUuidTopoNodeMap() {
		return deepCopyUuidTopoNodeMap(this.groupUuidTopoNodeMap);
	}

	/**
	 * deep Copy the Uuid TopoNode map.
	 *
	 * @param map the input map
	 * @return a deep copy of the input map
	 */
	private Map<String, TopoNodeEventInfo> deepCopyUuidTopoNodeMap(Map<String, TopoNodeEventInfo> map) {
		Map<String, TopoNodeEventInfo> copyMap = new HashMap<>();
		for (Entry<String, TopoNodeEventInfo> entry : map.entrySet()) {
			String key = entry.getKey();
			// Keys are shared, but values are copied via copy(); a null value in the map would
			// throw here.
			TopoNodeEventInfo value = entry.getValue().copy();
			copyMap.put(key, value);
		}
		return copyMap;
	}

	/**
	 * Copy uuidTopoLinkMap.
	 *
	 * @return a deep copy of uuidTopoLinkMap
	 */
	public Map<String, TopoLinkEventInfo> copyUuidTopoLinkMap() {
		Map<String, TopoLinkEventInfo> copyMap = new HashMap<>();
		// Values are copied via copy(), so callers can change the result without touching this
		// context.
		for (Entry<String, TopoLinkEventInfo> entry : this.uuidTopoLinkMap.entrySet()) {
			String key = entry.getKey();
			TopoLinkEventInfo value = entry.getValue().copy();
			copyMap.put(key, value);
		}
		return copyMap;
	}


	/**
	 * Gets the resource instance unique id to uuid map.
	 *
	 * @return the resource instance unique id uuid map
	 */
	public Map<String, String> getResInstUniqueIdUuidMap() {
		return resInstUniqueIdUuidMap;
	}

	/**
	 * Gets the resource specification id to indicator information map.
	 *
	 * @return the resource specification id indicator information map
	 */
	public Map<String, List<IndicatorInfo>> getResSpecIdIndicatorInfoMap() {
		return resSpecIdIndicatorInfoMap;
	}

	/**
	 * Gets the ne unique ID to uuid map.
	 *
	 * @return the ne unique id uuid map
	 */
	public Map<String, String> getNeUniqueIdUuidMap() {
		return neUniqueIdUuidMap;
	}

	/**
	 * Gets the ne uuid to resource uuid list map.
	 *
	 * @return the ne uuid res uuid map
	 */
	public Map<String, List<String>> getNeUuidResUuidMap() {
		return neUuidResUuidMap;
	}

	/**
	 * Gets the resource uuid to ne uuid map.
	 *
	 * @return the resource id ne id map
	 */
	public Map<String, String> getResUuidNeUuidMap() {
		return resUuidNeUuidMap;
	}

	/**
	 * Gets the l2 link uuid to unique id map.
	 *
	 * @return the l2 link uuid unique id map
	 */
	public Map<String, String> getL2linkUuidUniqueIdMap() {
		return l2linkUuidUniqueIdMap;
	}

	/**
	 * Gets the Ethport to PwTrail map.
	 *
	 * @return the PTNETHPort id to pwtrail id list map
	 */
	public Map<String, List<String>> getEthPortUuidPwTrailUuidMap() {
		return ethPortUuidPwTrailUuidMap;
	}

	/**
	 * Gets the PwTrail to EthPort map.
	 *
	 * @return the pwtrail uuid to ptnethport resource map
	 */
	public Map<String, MonitorInstanceResource> getPwTrailUuidEthPortMap() {
		return pwTrailUuidEthPortMap;
	}

	/**
	 * Gets the ne to pwtrail map.
	 *
	 * @return the ne id to pwtrail id list map
	 */
	public Map<String, List<String>> getNeUuidPwTrailUuidMap() {
		return neUuidPwTrailUuidMap;
	}

	/**
	 * Gets the l2 link unique ID to id map.
	 *
	 * @return the l2 link unique id to id map
	 */
	public Map<String, String> getL2linkUniqueIdUuidMap() {
		return l2linkUniqueIdUuidMap;
	}

	/**
	 * Gets the Uuid to TopoNode object map.
	 *
	 * @return the Uuid to TopoNode object map
	 */
	public Map<String, TopoNodeEventInfo> getUuidTopoNodeMap() {
		// Unlike the copy methods, this and the other getters return the live map, and changes
		// made through them affect this context.
		return uuidTopoNodeMap;
	}

	/**
	 * Gets the group Uuid to group TopoNode map.
	 *
	 * @return the group Uuid to group TopoNode map
	 */
	public Map<String, TopoNodeEventInfo> getGroupUuidTopoNodeMap() {
		return groupUuidTopoNodeMap;
	}

	/**
	 * Gets the uuid to topo link.
	 *
	 * @return the uuid to topo link
	 */
	public Map<String, TopoLinkEventInfo> getUuidTopoLinkMap() {
		return uuidTopoLinkMap;
	}

	/**
	 * Gets the view basic info.
	 *
	 * @return the view basic info
	 */
	public ViewBasicConfInfo getViewBasicInfo() {
		return viewBasicInfo;
	}
	
	/**
	 * Sets the resSpecId to IndicatorInfo map.
	 * @param resSpecIdIndicatorInfoMap the resSpecId to IndicatorInfo map.
	 */
	 public void setResSpecIdIndicatorInfoMap(Map<String, List<IndicatorInfo>> resSpecIdIndicatorInfoMap) {
	        this.resSpecIdIndicatorInfoMap = resSpecIdIndicatorInfoMap;
	 }

    /**
     * Sets neUniqueId uuid map
     * @param neUniqueIdUuidMap the nuUniqueId uuid map
     */
    public void setNeUniqueIdUuidMap(Map<String, String> neUniqueIdUuidMap) {
        this.neUniqueIdUuidMap = neUniqueIdUuidMap;
    }

    /**
     * Sets neUuid resource uuid map
     * @param neUuidResUuidMap the neUuid resource uuid map
     */
    public void setNeUuidResUuidMap(Map<String, List<String>> neUuidResUuidMap) {
        this.neUuidResUuidMap = neUuidResUuidMap;
    }

    /**
     * Sets resource uuid to neUuid map
     * @param resUuidNeUuidMap the resource uuid to neUuid map
     */
    public void setResUuidNeUuidMap(Map<String, String> resUuidNeUuidMap) {
        this.resUuidNeUuidMap = resUuidNeUuidMap;
    }

    /**
     * Sets L2link uuid to uniqueId map
     * @param l2linkUuidUniqueIdMap L2link uuid to uniqueId map
     */
    public void setL2linkUuidUniqueIdMap(Map<String, String> l2linkUuidUniqueIdMap) {
        this.l2linkUuidUniqueIdMap = l2linkUuidUniqueIdMap;
    }

    /**
     * Sets EtPort uuid to PwTrail uuid map
     * @param ethPortUuidPwTrailUuidMap EthPort uuid to PwTrail uuid map
     */
    public void setEthPortUuidPwTrailUuidMap(Map<String, List<String>> ethPortUuidPwTrailUuidMap) {
        this.ethPortUuidPwTrailUuidMap = ethPortUuidPwTrailUuidMap;
    }

    /**
     * Sets PwTrail uuid to eth port map
     * @param pwTrailUuidEthPortMap PwTrail uuid to eth port map
     */
    public void setPwTrailUuidEthPortMap(Map<String, MonitorInstanceResource> pwTrailUuidEthPortMap) {
        this.pwTrailUuidEthPortMap = pwTrailUuidEthPortMap;
    }

    /**
     * Sets neUuid to PwTrail uuid map
     * @param neUuidPwTrailUuidMap neUuid to PwTrail uuid map
     */
    public void setNeUuidPwTrailUuidMap(Map<String, List<String>> neUuidPwTrailUuidMap) {
        this.neUuidPwTrailUuidMap = neUuidPwTrailUuidMap;
    }

    /**
     * Sets L2link uniqueId to uuid map
     * @param l2linkUniqueIdUuidMap L2link uniqueId to uuid map
     */
    public void setL2linkUniqueIdUuidMap(Map<String, String> l2linkUniqueIdUuidMap) {
        this.l2linkUniqueIdUuidMap = l2linkUniqueIdUuidMap;
    }

    /**
     * Sets uuid to TopoNodeEventInfo map
     * @param uuidTopoNodeMap uuid to TopoNodeEventInfo map
     */
    public void setUuidTopoNodeMap(Map<String, TopoNodeEventInfo> uuidTopoNodeMap) {
        this.uuidTopoNodeMap = uuidTopoNodeMap;
    }

    /**
     * Sets groupUuid to TopoNodeEventInfo map
     * @param groupUuidTopoNodeMap groupUuid to TopoNodeEventInfo map
     */
    public void setGroupUuidTopoNodeMap(Map<String, TopoNodeEventInfo> groupUuidTopoNodeMap) {
        this.groupUuidTopoNodeMap = groupUuidTopoNodeMap;
    }

    /**
     * Sets uuid to TopoLinkEventInfo map
     * @param uuidTopoLinkMap uuid to TopoLinkEventInfo map
     */
    public void setUuidTopoLinkMap(Map<String, TopoLinkEventInfo> uuidTopoLinkMap) {
        this.uuidTopoLinkMap = uuidTopoLinkMap;
    }

    /**
     * Sets ViewBasicConfInfo
     * @param viewBasicInfo ViewBasicConfInfo
     */
    public void setViewBasicInfo(ViewBasicConfInfo viewBasicInfo) {
        this.viewBasicInfo = viewBasicInfo;
    }
}
