/*
 * Builds inventory filters for the network elements (NEs) of a city node and queries them by
 * domain ("ptn" or "ip"), ring, name, area or inventory ID. Each query builds a MethodParameter,
 * turns it into a Filter with getNEFilterByDomain, gets the node's manager from
 * NodeManagerFactory, and hands the result to EventMonitorServicePopulateHelper. For the "ip"
 * domain the NE-to-ring map comes from two sources: IP links (spec 2010), kept only where the ring
 * is among the node's spec 1050 records, and L2 links found through ring relations and a REST
 * call. That map both narrows the filter and sets ring IDs on the results. getNEIdListForFilter
 * stands apart and reduces a given NE list to the IDs of monitored NEs.
 */
package com.misara.srv.event.monitor.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.huawei.misara.majoreventassuranceservice.util.QueryV2Util;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.common.resthelper.RestfulProxy;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.cbb.eventmonitor.common.EnumSelMonitor;
import com.misara.cbb.eventmonitor.model.CityNodeNEInfoListResp;
import com.misara.cbb.eventmonitor.model.CityNodeNeInfo;
import com.misara.cbb.eventmonitor.model.NEInfo;
import com.misara.cbb.eventmonitor.model.RingInfo;
import com.misara.cbb.perfinventory.model.inv.PerfInventoryFilterResp;
import com.misara.cbb.perfinventory.model.inv.PerformanceInventory;
import com.misara.cbb.perfinventory.model.sql.Condition;
import com.misara.cbb.perfinventory.model.sql.Filter;
import com.misara.srv.event.monitor.manager.AbsEventMonitorCommMgr;
import com.misara.srv.event.monitor.manager.InventoryFilterMgr;
import com.misara.srv.event.monitor.manager.NeInfoCache;
import com.misara.srv.event.monitor.manager.NodeManagerFactory;
import com.misara.srv.event.monitor.manager.ResourceSpecPropMgr;
import com.misara.srv.event.monitor.model.MethodParameter;
import com.misara.srv.event.monitor.model.PageParameter;
import com.misara.srv.event.monitor.model.Property;
import com.misara.srv.event.monitor.model.QueryInventoryParameter;
import com.misara.srv.event.monitor.model.filters.InvFilter;
import com.misara.srv.event.monitor.service.inf.IEventMonitorNEService;
import com.misara.srv.event.monitor.util.EventConstantUtils;
import com.misara.srv.event.monitor.util.EventMonitorResourceMgr;
import com.misara.srv.event.monitor.util.EventMonitorServicePopulateHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.ObjectUtils;

/**
 * Spring bean registered as "eventMonitorNEService". It has no instance fields, so calls share
 * state only through the singletons they consult.
 */
@Service(value = "eventMonitorNEService")
public class EventMonitorNEServiceImpl implements IEventMonitorNEService {

    /**
     * LOG.
     */
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(EventMonitorNEServiceImpl.class);

    /**
     * Parses every ring ID string to a Long and de-duplicates the result, then passes the original
     * string list to getNeInfoBasedOnRingInfo. A null ring list throws before any query runs.
     */
    @Override
    public CityNodeNEInfoListResp getNEList(String nodeId, String domainType,
        List<String> ringIDList, String area) {
        CityNodeNEInfoListResp response = new CityNodeNEInfoListResp();
        
        List<Long> ringIds = new ArrayList<Long>();
        for (String ringId : ringIDList) {
            // A non-numeric ring ID throws NumberFormatException here and aborts the whole call.
            ringIds.add(Long.parseLong(ringId));
        }

        EventMonitorServicePopulateHelper.makeIDsUnique(ringIds);
        LOGGER.warn("[Commoninfo]: strRingIDs = {}", JsonUtil.toJson(ringIDList));
        
        // Null when the inventory returned no records or the helper produced no node info.
        CityNodeNeInfo nodeNeList = getNeInfoBasedOnRingInfo(ringIDList, domainType, nodeId, area);
        if (nodeNeList != null) {
            response.addNodeNeList(nodeNeList);

        } else {
            // In that case the caller gets error code 10008 with the finished flag set, instead of
            // a node list.
            response.getErrorCode().setErrorCode(10008);
            response.getErrorCode().setIsfinished(true);
        }

        return response;
    }

    @Override
    public CityNodeNEInfoListResp getNEList(Map<String, String> map, String area, PageParameter pageParameter) {
        CityNodeNEInfoListResp response = new CityNodeNEInfoListResp();
        Filter filter;
        AbsEventMonitorCommMgr commMgr = NodeManagerFactory.getInstance().getNodeManager(map.get("citynode"));

        MethodParameter methodParameter = new MethodParameter();
        // With an empty ring list in the "ip" domain, an empty link map leaves the NE ID list
        // null, so no NE ID condition is added and the whole node is searched.
        methodParameter.setLstRingIds(Collections.emptyList());
        methodParameter.setStrNEName(map.get("neName"));
        methodParameter.setNullRingId(true);
        methodParameter.setNodeId(map.get("citynode"));
        methodParameter.setDomainType(map.get("domainType"));
        methodParameter.setArea(area);
        //get filter for this node and ring
        filter = getNEFilterByDomain(methodParameter);
        //get ne resourceSpecld
        int resSpedId = EventMonitorServicePopulateHelper.getNEResSpedId(map.get("domainType"));

        LOGGER.info("[Commoninfo]: getNEListfilter = {}", JsonUtil.toJson(filter));
        QueryInventoryParameter queryInventoryParameter = new QueryInventoryParameter();
        queryInventoryParameter.setResSpecId(resSpedId);
        queryInventoryParameter.setFilter(filter);
        queryInventoryParameter.setListInvId(Collections.emptyList());
        queryInventoryParameter.setAttrIds(EventConstantUtils.R_5011_PROP_ID_LIST);
        // Start row and page size come from pageParameter; getInventoryByBatch applies them, where
        // getInventory does not page.
        queryInventoryParameter.setStartRaw(pageParameter.getStart());
        queryInventoryParameter.setBatchSize(pageParameter.getPageSize());
        //query ne in this node
        PerfInventoryFilterResp neInventory = commMgr.getInventoryByBatch(queryInventoryParameter);
        LOGGER.info("[Commoninfo]: neInventory = {}", JsonUtil.toJson(neInventory));
        //根据当前干线所有ne，填getNeList
        if (0 < neInventory.getTotalRecords()) {
            CityNodeNeInfo nodeNEInfo =
                    EventMonitorServicePopulateHelper
                            .populateNodeNEInfo(neInventory, map.get("citynode"), null, map.get("domainType"));
            if (nodeNEInfo != null) {
                response.addNodeNeList(nodeNEInfo);
            }
        }
        return response;
    }

    @Override
    public CityNodeNeInfo getNeInfoBasedOnRingInfo(List<String> lstRingIDs, String domainType, String nodeId,
            String area) {
        MethodParameter methodParameter = new MethodParameter();
        methodParameter.setLstRingIds(lstRingIDs);
        methodParameter.setStrNEName(null);
        methodParameter.setNullRingId(true);
        methodParameter.setNodeId(nodeId);
        methodParameter.setDomainType(domainType);
        methodParameter.setArea(area);
        //get filter for this node and ring
        Filter filter = getNEFilterByDomain(methodParameter);
        CityNodeNeInfo nodeNeInfo = null;
        int resSpedId = EventMonitorServicePopulateHelper.getNEResSpedId(domainType);
        //query ne in this node
        AbsEventMonitorCommMgr commMgr = NodeManagerFactory.getInstance().getNodeManager(nodeId);
        // A null inventory ID list means the filter alone selects the NEs.
        PerfInventoryFilterResp neInventory = commMgr.getInventory(resSpedId, filter, null, EventConstantUtils.R_5011_PROP_ID_LIST);
        //根据当前干线所有ne，填getNeList
        if (0 < neInventory.getTotalRecords()) {
            nodeNeInfo =
                    EventMonitorServicePopulateHelper.populateNodeNEInfo(neInventory, nodeId, null, domainType);
            //populate node ne ringid
            if (domainType.equals("ip") && nodeNeInfo != null) {
                populateNodeNeRingIdInIP(nodeId, lstRingIDs, nodeNeInfo);
            }
        } else {
            LOGGER.error("[Commonerror]: No NE Info receive from PerfInventory by ringIds nodeId : {}", nodeId);
        }
        return nodeNeInfo;
    }

    @Override
    public Filter getNEFilterByDomain(MethodParameter methodParameter) {
        List<String> lstRingIDs = methodParameter.getLstRingIds();
        String strNEName = methodParameter.getStrNEName();
        boolean isNullRingID = methodParameter.isNullRingId();
        String nodeId = methodParameter.getNodeId();
        String domainType = methodParameter.getDomainType();
        String area = methodParameter.getArea();
        Condition ringIDCondition = null;
        Condition neNameCondition = null;
        Condition neIdsCondition = null;
        Filter filter = getNEDefaultFilter(domainType);
        if (filter == null) { // 如果没有默认筛选项,则初始化
            filter = new Filter();
        }

        int neResSpecId = EventMonitorServicePopulateHelper.getNEResSpedId(domainType);
        if (domainType.equals("ptn")) {
            // For "ptn" the ring condition sits directly on the NE spec, and isNullRingID is
            // passed through to the helper.
            ringIDCondition = getRingIDFilterCond(lstRingIDs, neResSpecId, isNullRingID);
            EventMonitorServicePopulateHelper.addFilterCondition(filter, " and ", ringIDCondition);
        } else if (domainType.equals("ip")) {
            List<String> lstNeIds = null;
            Map<String, String> neRingMap = getNeIdMapFromLink(nodeId, lstRingIDs);
            // Example: for rings ["7"] with no link into this node, the NE ID list becomes an
            // empty list and an IN condition with no values is added. With no rings and no links
            // it stays null, and getNeIdsFilterCond returns null.
            if (!neRingMap.isEmpty()) { // This ringids must be in this Node, otherwise neMap map be empty
                lstNeIds = new ArrayList<>(neRingMap.keySet());
            } else if (CollectionUtils.isNotEmpty(lstRingIDs)) {
                lstNeIds = new ArrayList<>();
            }
            neIdsCondition = getNeIdsFilterCond(lstNeIds, domainType);
            EventMonitorServicePopulateHelper.addFilterCondition(filter, " and ", neIdsCondition);
        }

        // Null when strNEName is empty.
        neNameCondition = getNENameFilterCond(strNEName, domainType);
        EventMonitorServicePopulateHelper.addFilterCondition(filter, " and ", neNameCondition);
        //add area filter
        EventMonitorServicePopulateHelper.addAreaFilter(area, filter, neResSpecId);
        return filter;
    }

    @Override
    public List<NEInfo> getNEInfoByNEIDs(List<Long> nonMonDstNEIDs, String nodeId, String domainType) {
        int neResSpecId = EventMonitorServicePopulateHelper.getNEResSpedId(domainType);
        List<NEInfo> neInfo = new ArrayList<NEInfo>();
       //query ne in this node
        AbsEventMonitorCommMgr commMgr = NodeManagerFactory.getInstance().getNodeManager(nodeId);
        PerfInventoryFilterResp neInventory = commMgr.getInventory(neResSpecId, null, nonMonDstNEIDs,
                EventConstantUtils.R_5011_PROP_ID_LIST);
        //根据当前干线所有ne，填getNeList
        if (0 < neInventory.getTotalRecords()) {
            CityNodeNeInfo nodeNeInfo =
                    EventMonitorServicePopulateHelper.populateNodeNEInfo(neInventory, nodeId, null, domainType);
            if (nodeNeInfo != null && nodeNeInfo.getNeList() != null) {
                neInfo.addAll(nodeNeInfo.getNeList());
            }
        }
        return neInfo;
    }

    @Override
    public List<String> getNEIdListForFilter(List<NEInfo> neInfoList, int resSpecID) {
        List<String> values;
        if (CollectionUtils.isEmpty(neInfoList)) {
            LOGGER.warn("getNEIdListForFilter : NEInfo List is Empty");
            return new ArrayList<String>();
        }
        values = new ArrayList<String>(neInfoList.size());
        // Works on a copy, so removeAll below leaves the caller's list untouched.
        List<NEInfo> filterNEList = new ArrayList<NEInfo>(neInfoList);

        //PWTrails按设备类型监测时，只保留配置的设备类型的网元
        if (resSpecID == 2030) {
            List<NEInfo> invalidPWTrailNEs = new ArrayList<NEInfo>();
            int pwTrailMonitorType = EventMonitorResourceMgr.getInstance()
                    .getValueInt("MONITOR_PWTRAIL_BY", 1);
            if (pwTrailMonitorType == 2) {
                String deviceTypes = EventMonitorResourceMgr.getInstance()
                        .getValue("MONITOR_PWTRAIL_BY_DEVICE_TYPE_NAME", "");
                // Names are compared exactly as split, so a space after a comma becomes part of
                // the name.
                String[] arrDeviceTypeNames = deviceTypes.split(",");
                List<String> neTypeNames = Arrays.asList(arrDeviceTypeNames);
                LOGGER.info("PWTrails Device Type Filte : {}", neTypeNames);

                for (NEInfo neInfo : filterNEList) {

                    if (!neTypeNames.contains(neInfo.getNeType())) {
                        invalidPWTrailNEs.add(neInfo);
                    }
                }
            }

            filterNEList.removeAll(invalidPWTrailNEs);
        }

        //过滤NE是否设定为监测
        for (NEInfo neInfo : filterNEList) {
            if (EnumSelMonitor.MONITOR.getValue() != neInfo.getIsSelected()) {
                continue;
            }
            values.add(String.valueOf(neInfo.getNeUniqueId()));
        }
        return values;
    }

    /******************************************************************
     * private function section
     *****************************************************************/
    private Condition getNENameFilterCond(String strNEName, String domainType) {
        // Builds a LIKE condition on the name property of the domain's NE spec, with id
        // "CONDITION_<spec>_<propertyName>". The name is passed as given, with no wildcards added
        // here.
        Condition condition = null;
        //if name is empty, no need fill this to filter
        if (StringUtils.isEmpty(strNEName)) {
            return condition;
        }
        //get ne resourceSpecld
        int neResSpedId = EventMonitorServicePopulateHelper.getNEResSpedId(domainType);
        //get ne resource property list
        Property property = ResourceSpecPropMgr.getInstance().getPropertyByResSpecID(neResSpedId);
        String strCond = "CONDITION_" + neResSpedId + "_" + property.getName();
        condition = new Condition();
        condition.setResSpecId(neResSpedId);
        condition.setId(strCond);
        condition.setOperator("LIKE");
        condition.setPropertyId(ResourceSpecPropMgr.getInstance().getPropertyByResSpecID(neResSpedId)
                .getResName());
        condition.setValue(strNEName);
        return condition;
    }

    private Filter getNEDefaultFilter(String domainType) {
        // Can return null; getNEFilterByDomain then falls back to an empty Filter.
        int neResSpecId = EventMonitorServicePopulateHelper.getNEResSpedId(domainType);
        InvFilter invfilter = InventoryFilterMgr.getInstance().getFiltersResSpecID(neResSpecId);
        Filter filter = EventMonitorServicePopulateHelper.buildFilter(invfilter);
        return filter;
    }

    private Condition getNeIdsFilterCond(List<String> strNeIds, String domainType) {
        // A null list gives no condition, while an empty list still gives an IN condition with no
        // values. The id adds a "_LIST" suffix so it does not collide with the name condition's
        // id.
        Condition condition = null;
        if (strNeIds == null) {
            return condition;
        }
        int neResSpedId = EventMonitorServicePopulateHelper.getNEResSpedId(domainType);
        Property property = ResourceSpecPropMgr.getInstance().getPropertyByResSpecID(neResSpedId);
        StringBuilder strCondBuil = new StringBuilder();
        strCondBuil.append("CONDITION_");
        strCondBuil.append(neResSpedId);
        strCondBuil.append("_");
        strCondBuil.append(property.getName());
        strCondBuil.append("_");
        strCondBuil.append("LIST");
        String strCond = strCondBuil.toString();
        condition = new Condition();
        condition.setResSpecId(neResSpedId);
        condition.setId(strCond);
        condition.setPropertyId(Integer.parseInt("1004"));
        condition.setOperator(" IN ");
        condition.setLstValues(strNeIds);
        return condition;
    }

    private void populateNodeNeRingIdInIP(String nodeId, List<String> lstRingIDs, CityNodeNeInfo nodeNeInfo) {
        // Matches each NE's uuid against the link map. A match sets the ring ID and the ring's
        // inner type from NeInfoCache, or "" if that ring is not cached. NEs with no entry are
        // left unchanged.
        List<NEInfo> neInfos = nodeNeInfo.getNeList();
        Map<String, String> neRingMap = getNeIdMapFromLink(nodeId, lstRingIDs);
        for (NEInfo neInfo : neInfos) {
            String neId = neInfo.getUuid();
            String ringIdStr = neRingMap.get(neId);
            if (StringUtils.isNotEmpty(ringIdStr)) {
                RingInfo ringInfo = NeInfoCache.getInstance().getRingInfoBYID(ringIdStr);
                neInfo.setRingUniqueId(ringIdStr);
                neInfo.setRingInnerType(ringInfo == null ? "" : ringInfo.getRingInnerType());

            }
        }
    }
    /**
     * Merges the two link sources. putAll runs last, so for an NE found in both the L2 link ring
     * wins. The returned map is the mutable one from the IP-link lookup.
     */
    public Map<String, String> getNeIdMapFromLink(String nodeId, List<String> lstRingIds) {
        // get link list and map each ne id to its ring id
        Map<String, String> neRingMap1 = getNeIdMapFromIpLink(nodeId, lstRingIds);
        Map<String, String> neRingMap2 = getNeIdMapFromL2Link(nodeId, lstRingIds);
        neRingMap1.putAll(neRingMap2);
        return neRingMap1;
    }

    /**
     * Queries IP links (spec 2010) filtered by the given rings and maps both end devices of each
     * link to its ring. Links with an empty ring ID are skipped.
     */
    private Map<String, String> getNeIdMapFromIpLink(String nodeId, List<String> lstRingIds) {
        // Fetched first; it is used after the loop to drop rings this node does not hold.
        List<String> allLstRingIds = getAllRingIDFromIpLink(nodeId);

        Filter filter = new Filter();
        Map<String, String> neRingMap = new HashMap<String, String>();

        Condition ringIDCondition = getRingIDFilterCond(lstRingIds, 2010, true);
        EventMonitorServicePopulateHelper.addFilterCondition(filter, " and ", ringIDCondition);

        AbsEventMonitorCommMgr commMgr = NodeManagerFactory.getInstance().getNodeManager(nodeId);
        PerfInventoryFilterResp ipLinkInterface = commMgr.getInventory(2010, filter, null, Arrays.asList(1014, 1015, 1021));
        LOGGER.warn("[Commoninfo]: getNEMapFromIpLink = {}", JsonUtil.toJson(ipLinkInterface.getTotalRecords()));
        Property property = ResourceSpecPropMgr.getInstance().getPropertyByResSpecID(2010);
        List<PerformanceInventory> inventoryList = ipLinkInterface.getAddedInventoryData();
        for (PerformanceInventory performanceInventory : inventoryList) {
            String ringId = performanceInventory.propertyValueByID(property.getRingID());
            if (StringUtils.isEmpty(ringId)) {
                continue;
            }

            String aDevId = performanceInventory.propertyValueByID(property.getDevId());
            String zDevId = performanceInventory.propertyValueByID(property.getZdevId());
            // An NE at the end of links in several rings keeps the ring of the last link read.
            neRingMap.put(aDevId, ringId);
            neRingMap.put(zDevId, ringId);
        }
        // keep only entries whose ring exists in this node
        neRingMap.entrySet().removeIf(entry -> !allLstRingIds.contains(entry.getValue()));
        return neRingMap;
    }

    private List<String> getAllRingIDFromIpLink(String nodeId) {
        // get all ring first time
        List<Integer> attrIDs = new ArrayList<Integer>();
        attrIDs.add(1004);
        AbsEventMonitorCommMgr allcommMgr = NodeManagerFactory.getInstance().getNodeManager(nodeId);
        PerfInventoryFilterResp allRingID = allcommMgr.getInventory(1050, null, null, attrIDs);
        List<PerformanceInventory> inventoryList = allRingID.getAddedInventoryData();
        List<String> allLstRingIds = new ArrayList<String>(inventoryList.size());
        allLstRingIds.addAll(inventoryList.stream().map(item -> String.valueOf(item.getUniqueid())).collect(Collectors.toList()));
        return allLstRingIds;
    }

    private Map<String, String> getNeIdMapFromL2Link(String nodeId, List<String> dstRingIDList) {

        List<String> localDstRingIdList = dstRingIDList;
        if (CollectionUtils.isEmpty(dstRingIDList)) {
            localDstRingIdList = getAllRingIDFromIpLink(nodeId);
        }
        Map<String, String> l2LinkRingMap = getL2LinkMapFromRing(localDstRingIdList);
        RestfulParametes restfulParametes = new RestfulParametes();
        restfulParametes.put("propertyList", "uuid,showname,aEndDeviceID,zEndDeviceID");
        if (!l2LinkRingMap.isEmpty()) {
            Map<String, Object> filterMap = new HashMap<String, Object>();
            filterMap.put("uuid", new ArrayList<>(l2LinkRingMap.keySet()));
            restfulParametes.put("filterMap", JsonUtil.toJson(filterMap));
        } else {
            return Collections.emptyMap();
        }
        Map<String, String> neRingMap = new HashMap<String, String>();
        // Sets 1000 records per page, and only the response of this single request is read.
        restfulParametes.put("sizePerPage", "1000");
        try {
            // Fills the placeholders with solution type "2" and spec name "L2Link".
            String formatUrl = "/rest/perfinvolapanlyservice/v1/invdata/solutiontype/{solutionTypeID}/resspec/{resSpecName}"
                    .replaceAll("\\{solutionTypeID\\}", "2")
                    .replaceAll("\\{resSpecName\\}", "L2Link");
            RestfulResponse response = RestfulProxy.get(formatUrl, restfulParametes);
            String responseJson = response.getResponseContent();
            // An empty or null parsed body returns the map, still empty.
            Map<String, Object> list = JSON.parseObject(responseJson, new T2TypeReference());
                if (MapUtils.isEmpty(list)) {
                    return neRingMap;
                }
                
                // The "data" entry holds one property map per record. Its keys are not used; only
                // the values are read.
                Map<String, Map<String, Object>> recordList = JSON.parseObject(list.get("data").toString(),
                    new T1TypeReference());

            if (!recordList.isEmpty()) {
                for (Map<String, Object> map : recordList.values()) {
                    if (map == null) {
                        continue;
                    }
                    String l2LinkUuID = (String) map.get("uuid");
                    // Null if the REST response returns a link that the relation query did not map
                    // to a ring.
                    String ringID = l2LinkRingMap.get(l2LinkUuID);
                    neRingMap.put((String) map.get("aEndDeviceID"), ringID);
                    neRingMap.put((String) map.get("zEndDeviceID"), ringID);
                }
            }
        } catch (ServiceException e) {
            // A ServiceException from the REST call is logged and the empty map is returned.
            // Runtime JSON errors are not caught here.
            LOGGER.error("[ServiceException]: getNEMapFromL2Link failed:{}", e.getMessage());
        }

        return neRingMap;
    }

    /**
     * Builds the condition id "CONDITION_<spec>_<ringProperty>" from the spec's ring property and
     * lets the helper build the list condition, including how isNullRingID is treated.
     */
    private static Condition getRingIDFilterCond(List<String> lstRingIds, int resSpecId, boolean isNullRingID) {
        //get resource property from resourcespecId
        Property property = ResourceSpecPropMgr.getInstance().getPropertyByResSpecID(resSpecId);
        String strCond = "CONDITION_" + resSpecId + "_" + property.getRingID();
        return EventMonitorServicePopulateHelper.getListFilterCond(lstRingIds, resSpecId, strCond, property.getRingID(),
                isNullRingID);

    }

    /**
     * Maps each related L2 link (src_uuid) to its ring (dst_uuid). Duplicate link uuids keep the
     * last ring. A ServiceException is logged, and the entries gathered so far are returned.
     */
    private Map<String, String> getL2LinkMapFromRing(List<String> dstRingIDList) {
        Map<String, String> l2LinkRingMap = new HashMap<String, String>();
        try {
            List<Map<String, Object>> recordList =
                    QueryV2Util.queryRelationList("L2Link", dstRingIDList);
            if (ObjectUtils.isEmpty(recordList)) {
                return l2LinkRingMap;
            }
            for (Map<String, Object> map : recordList) {
                if (map == null) {
                    continue;
                }
                l2LinkRingMap.put((String) map.get("src_uuid"), (String) map.get("dst_uuid"));
            }
        } catch (ServiceException e) {
            LOGGER.error("[ServiceException]: getL2LinkMapFromRing failed:{}", e.getMessage());
        }
        return l2LinkRingMap;
    }
    /********************************************************
     * inner class section
     ********************************************************/
    @SuppressWarnings("serial")
    private static class T2TypeReference extends TypeReference<Map<String, Object>> {

    }
    
    /**
     * Concrete TypeReference subclasses keep the generic map types for fastjson. T2TypeReference
     * parses the top-level response, and this one parses the "data" map of records.
     */
    @SuppressWarnings("serial")
    private static class T1TypeReference extends TypeReference<Map<String, Map<String, Object>>> {
        
    }


}
