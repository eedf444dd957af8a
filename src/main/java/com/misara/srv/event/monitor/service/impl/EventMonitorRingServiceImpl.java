/*
 * Answers ring queries for one city node, either listing every ring record of resource spec 1050
 * page by page or, for the ptn and ip domains with an NE name, only the rings that NE belongs to.
 * In the NE case the NE filter comes from IEventMonitorNEService, and NE inventory comes from the
 * node manager that NodeManagerFactory picks for the node ID. The ring IDs are then taken from the
 * NE records for ptn, or from spec 2010 link records that touch the NE for ip. Each path ends in
 * buildResponse, which packs the ring info, an error code and a finished flag into a
 * CityNodeRingInfoResp.
 */
package com.misara.srv.event.monitor.service.impl;

import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.cbb.eventmonitor.model.CityNodeNeInfo;
import com.misara.cbb.eventmonitor.model.CityNodeRingInfo;
import com.misara.cbb.eventmonitor.model.CityNodeRingInfoResp;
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
import com.misara.srv.event.monitor.model.MethodParameter;
import com.misara.srv.event.monitor.model.PageParameter;
import com.misara.srv.event.monitor.model.Property;
import com.misara.srv.event.monitor.model.QueryInventoryParameter;
import com.misara.srv.event.monitor.model.filters.InvFilter;
import com.misara.srv.event.monitor.service.inf.IEventMonitorNEService;
import com.misara.srv.event.monitor.service.inf.IEventMonitorRingService;
import com.misara.srv.event.monitor.util.EventConstantUtils;
import com.misara.srv.event.monitor.util.EventMonitorServicePopulateHelper;
import com.misara.srv.event.monitor.util.EventViewCommonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("eventMonitorRingService")
public class EventMonitorRingServiceImpl implements IEventMonitorRingService {

    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(EventMonitorRingServiceImpl.class);

    /**
     * Used only to build the NE filter for the NE-name lookup in getRingInfoList.
     */
    @Autowired
    private IEventMonitorNEService eventMonitorNEService;

    /**
     * The map must contain domainType, because the equals call below is made on it directly. The
     * neName and citynode keys may be absent.
     */
    @Override
    public CityNodeRingInfoResp getRingInfoList(Map<String, String> map, PageParameter pageParameter, String area) {
        CityNodeRingInfoResp response = new CityNodeRingInfoResp();
        CityNodeRingInfo nodeRingInfo = null;
        long iErrorCode = 0;
        String neName = map.get("neName");
        String nodeId = map.get("citynode");
        String domainType = map.get("domainType");
        //hierarchy type ptn or ipran
        if (domainType.equals("ptn") || domainType.equals("ip")) {
            if (StringUtils.isNotEmpty(neName)) {
                MethodParameter methodParameter = buildMethodParameter(neName, nodeId, domainType, area);

                Filter neFilter = eventMonitorNEService.getNEFilterByDomain(methodParameter);
                int neResSpecId = EventMonitorServicePopulateHelper.getNEResSpedId(domainType);

                AbsEventMonitorCommMgr commMgr = NodeManagerFactory.getInstance().getNodeManager(nodeId);

                // Fetches the NE records with the spec 5011 attribute list, because the ring IDs
                // are read from those NE properties later.
                PerfInventoryFilterResp neInventory = commMgr.getInventory(neResSpecId, neFilter, null, EventConstantUtils.R_5011_PROP_ID_LIST);
                // Code 10006 means no NE matched, whether the response is null or its total count
                // is zero or negative; nodeRingInfo then stays null.
                if ((neInventory == null) || (0 >= neInventory.getTotalRecords())) {
                    LOGGER.warn("[NULL], No Ne Info found for NE Name : {} and Node ID : {}", neName, nodeId);
                    iErrorCode = 10006L;
                } else {
                    CityNodeNeInfo nodeNEInfo = EventMonitorServicePopulateHelper.populateNodeNEInfo(neInventory, nodeId, neName, domainType);
                    List<Long> ringIDList = getRingIDsFromNeInfo(nodeNEInfo, domainType);
                    EventMonitorServicePopulateHelper.makeIDsUnique(ringIDList);
                    // Code 10007 means the NE was found but no ring ID with a nonzero value was
                    // derived from it.
                    if (CollectionUtils.isEmpty(ringIDList)) {
                        LOGGER.warn("[NULL], NO NE with name {}, belongs to any ring , Node ID : {}", neName, nodeId);
                        iErrorCode = 10007L;
                    } else {
                        nodeRingInfo = getRingInfoByRingIDs(nodeId, ringIDList, pageParameter, domainType, area);
                    }
                }
            } else {
                nodeRingInfo = getRingInfoByRingIDs(nodeId, Collections.emptyList(), pageParameter, domainType, area);
                LOGGER.warn("[Commoninfo]: tempNodeRingInfo = {}", JsonUtil.toJson(nodeRingInfo));
            }
        } else {
            nodeRingInfo = getRingInfoByRingIDs(nodeId, Collections.emptyList(), pageParameter, domainType, area);
            LOGGER.warn("[Commoninfo]: tempNodeRingInfo = {}", JsonUtil.toJson(nodeRingInfo));
        }

        // After the branches above, nodeRingInfo is null only on the 10006 and 10007 paths,
        // because getRingInfoByRingIDs always returns an object, even an empty one.
        buildResponse(response, iErrorCode, nodeRingInfo);

        return response;
    }

    /**
     * Packs the NE lookup inputs; the ring ID list is null and the null-ring flag is false, so the
     * NE service gets only the name, node, domain and area.
     */
    private MethodParameter buildMethodParameter(String neName, String nodeId, String domainType, String area){
        MethodParameter methodParameter = new MethodParameter();
        methodParameter.setLstRingIds(null);
        methodParameter.setStrNEName(neName);
        methodParameter.setNullRingId(false);
        methodParameter.setNodeId(nodeId);
        methodParameter.setDomainType(domainType);
        methodParameter.setArea(area);
        return methodParameter;
    }

    /**
     * A non-null ring info always wins and resets the code to 0; otherwise the earlier code is
     * kept, and 101 is used only when none was set. For example, a failed NE lookup arrives with
     * 10006 and null info and is reported as 10006.
     */
    private void buildResponse(CityNodeRingInfoResp response, long iErrorCode, CityNodeRingInfo nodeRingInfo) {
        long iErrorCodeLocal = iErrorCode;
        if (nodeRingInfo != null) {
            response.addNodeRingInfo(nodeRingInfo);
            iErrorCodeLocal = 0;
        } else {
            iErrorCodeLocal = (iErrorCodeLocal != 0) ? iErrorCodeLocal : 101L;
        }
        //give status to portal
        response.getErrorCode().setErrorCode(iErrorCodeLocal);
        response.getErrorCode().setIsfinished(true);
    }

    /**
     * The domain picks the source: ptn reads ring IDs from the NE records themselves, and ip
     * queries link inventory. Any other domain, or null or empty NE info, gives an empty list.
     */
    private List<Long> getRingIDsFromNeInfo(CityNodeNeInfo nodeNEInfo, String domainType) {
        List<Long> ringIDList = new ArrayList<>();
        if ((null != nodeNEInfo) && !CollectionUtils.isEmpty(nodeNEInfo.getNeList())) {
            List<NEInfo> neList = nodeNEInfo.getNeList();
            List<String> ringIDStrList = new ArrayList<>();
            if ((domainType.equals("ptn"))) {
                populateRingIDsFromPTNNeInfo(neList, ringIDStrList);
            } else if (domainType.equals("ip")) {
                LOGGER.warn("[Begin]: populateRingIDsFromIPRANNeInfo filter start");
                populateRingIDsFromIPRANNeInfo(nodeNEInfo.getNodeId(), neList, ringIDStrList);
                LOGGER.warn("[End]: populateRingIDsFromIPRANNeInfo filter end");
            }
            // Long.parseLong throws NumberFormatException if a collected ring ID is not numeric.
            for (String ringId: ringIDStrList) {
                ringIDList.add(Long.parseLong(ringId));
            }
        } else {
            LOGGER.warn("[Commoninfo]: No Node Ne Info receive");
        }
        return ringIDList;
    }

    /**
     * Builds a paged spec 1050 query that is restricted to ringIDList and to the area. The
     * predefined filter comes from getRingFilter, or is empty if none is configured.
     */
    private CityNodeRingInfo getRingInfoByRingIDs(String nodeId, List<Long> ringIDList, PageParameter pageParameter, String domainType, String area) {
        CityNodeRingInfo nodeRingInfo = new CityNodeRingInfo();
        Filter filter = getRingFilter(domainType);
        if(filter == null) {
            filter = new Filter();
        }
        // The area condition is added to the predefined filter, or to the fresh empty one, so the
        // area restriction applies either way.
        EventMonitorServicePopulateHelper.addAreaFilter(area, filter, 1050);
        AbsEventMonitorCommMgr commMgr = NodeManagerFactory.getInstance().getNodeManager(nodeId);

        QueryInventoryParameter queryInventoryParameter = new QueryInventoryParameter();
        queryInventoryParameter.setResSpecId(1050);
        queryInventoryParameter.setFilter(filter);
        queryInventoryParameter.setListInvId(ringIDList);
        queryInventoryParameter.setAttrIds(EventConstantUtils.R_1050_PROP_ID_LIST);
        // The start row and page size come straight from the caller's page parameter, so each call
        // returns only one page of rings.
        queryInventoryParameter.setStartRaw(pageParameter.getStart());
        queryInventoryParameter.setBatchSize(pageParameter.getPageSize());

        PerfInventoryFilterResp neInventory = commMgr.getInventoryByBatch(queryInventoryParameter);
        // With zero records the new, empty CityNodeRingInfo is returned rather than null, so the
        // caller reports code 0 with no rings.
        if (0 < neInventory.getTotalRecords()) {
            nodeRingInfo = populateNodeRingInfo(neInventory, nodeId);
        } else {
            LOGGER.warn("[Commoninfo]: No Ring Info Found Ring ID : {} and Node ID : {}", ringIDList, nodeId);
        }
        return nodeRingInfo;
    }

    /**
     * Maps each returned ring record to a RingInfo through the property IDs that are registered
     * for spec 1050. Child ring IDs are attached when the link data holds a matching record.
     */
    private CityNodeRingInfo populateNodeRingInfo(PerfInventoryFilterResp neInventory, String nodeId) {
        CityNodeRingInfo nodeRingInfo = new CityNodeRingInfo();
        if ((null != neInventory) && !neInventory.getAddedInventoryData().isEmpty()) {
            List<PerformanceInventory> inventoryData = neInventory.getAddedInventoryData();
            List<PerformanceInventory> linkData = neInventory.getLinkData();
            nodeRingInfo.setNodeId(nodeId);
            // TotalNum is the total match count across all pages, while the ring list holds only
            // the records of this page.
            nodeRingInfo.setTotalNum(neInventory.getTotalRecords());
            nodeRingInfo.setEndRow(neInventory.getEndRow());
            RingInfo ringInfo = null;
            Property prop = ResourceSpecPropMgr.getInstance().getPropertyByResSpecID(1050);
            PerformanceInventory linkInventory = null;
            for (PerformanceInventory perfInventory: inventoryData) {
                ringInfo = new RingInfo();
                ringInfo.setUniqueId(String.valueOf(perfInventory.getUniqueid()));
                ringInfo.setResI(perfInventory.propertyValueByID(prop.getResID()));
                ringInfo.setRingName(perfInventory.propertyValueByID(prop.getResName()));
                ringInfo.setEmsId(perfInventory.propertyValueByID(prop.getDsrcID()));
                ringInfo.setUuid(perfInventory.propertyValueByID(prop.getUuid()));
                ringInfo.setUuid(perfInventory.propertyValueByID(prop.getUuid()));
                ringInfo.setRingInnerType(perfInventory.propertyValueByID(prop.getRingInnerType()));
                ringInfo.setArea(perfInventory.propertyValueByID(prop.getMibindex()));
                if ((linkData != null) && (!linkData.isEmpty())) {
                    // indexOf matches by PerformanceInventory.equals, so the link record for this
                    // ring is found through equality, not through list position.
                    int index = linkData.indexOf(perfInventory);
                    if (index != -1) {
                        linkInventory = linkData.get(index);
                        String propValue = linkInventory.propertyValueByID(prop.getChirenRingList());
                        // The child ring list is stored as one property value, which
                        // EventViewCommonUtil.populateLinkData splits into separate IDs.
                        List<String> chiledRingIDs = EventViewCommonUtil.populateLinkData(propValue);
                        ringInfo.setChildRingUniuqIDs(chiledRingIDs);
                    }
                }
                nodeRingInfo.addRingInfo(ringInfo);
            }
        } else {
            LOGGER.warn("[NULL], NE List got from Node is null NodeID : {}", nodeId);
        }
        return nodeRingInfo;
    }

    /**
     * Finds the rings of ip NEs through spec 2010 link records whose A-end or Z-end device is one
     * of the given NEs. Each link's ring ID property is appended to ringIDList, which is the
     * caller's list and is changed in place.
     */
    public void populateRingIDsFromIPRANNeInfo(String nodeId, List<NEInfo> neList, List<String> ringIDList) {
        // NEs whose unique ID parses to 0 are left out of the device conditions; a non-numeric ID
        // throws NumberFormatException.
        List<String> lstNEIds = neList.stream()
                .filter(item -> Long.parseLong(item.getNeUniqueId()) != 0)
                .map(item -> item.getNeUniqueId())
                .collect(Collectors.toList());

        int resSpecId = 2010;
        Property property = ResourceSpecPropMgr.getInstance().getPropertyByResSpecID(2010);
        Filter filter = new Filter();

        // Each condition name joins the spec number with a device property ID, so the A-end and
        // Z-end conditions get separate names.
        String straDevCond = "CONDITION_" + resSpecId + "_"+property.getDevId();
        String strzDevCond = "CONDITION_" + resSpecId + "_"+property.getZdevId();
        Condition aDevCondition = EventMonitorServicePopulateHelper.getListFilterCond(lstNEIds, resSpecId, straDevCond, property.getDevId(), true);
        Condition zDevCondition = EventMonitorServicePopulateHelper.getListFilterCond(lstNEIds, resSpecId, strzDevCond, property.getZdevId(), true);
        // The two ends are joined with or, because a link matches if either end is one of the NEs;
        // this group is joined with and to any criteria the filter already has.
        addMultiFilterCondition(filter, " and ", " or ", aDevCondition, zDevCondition);
        AbsEventMonitorCommMgr commMgr = NodeManagerFactory.getInstance().getNodeManager(nodeId);
        PerfInventoryFilterResp ipLinkInterface = commMgr.getInventory(2010, filter, null, EventConstantUtils.R_5011_PROP_ID_LIST);
        LOGGER.info("[Commoninfo]: filter Ne= {}", JsonUtil.toJson(ipLinkInterface));
        List<PerformanceInventory> inventoryList = ipLinkInterface.getAddedInventoryData();

        for (PerformanceInventory performanceInventory : inventoryList) {
            String ringId = performanceInventory.propertyValueByID(property.getRingID());
            // Links without a ring ID value are skipped, so duplicates are still possible when
            // several links share a ring.
            if (StringUtils.isEmpty(ringId)){
                continue;
            }
            ringIDList.add(ringId);
        }
    }

    /**
     * If either condition is null the filter is left as it was. Otherwise the two condition IDs
     * become one bracketed group and are added to the condition list. For example, existing
     * criteria C with condition IDs A and Z becomes "C and (A or Z)".
     */
    private void addMultiFilterCondition(Filter filter, String strLogicalOprOut, String strLogicalOprIn, Condition firstCondition, Condition secondCondition) {

        if ((null != firstCondition) && (null != secondCondition)) {

            String defCriteria = filter.getCriteria();
            String firstCriteria = firstCondition.getId();
            String secondCriteria = secondCondition.getId();
            String finalCriteria = "(" + firstCriteria + strLogicalOprIn + secondCriteria + ")";
            if ((defCriteria != null) && (!defCriteria.isEmpty())) {
                finalCriteria = defCriteria + strLogicalOprOut + finalCriteria;
            }

            filter.setCriteria(finalCriteria);
            filter.getConditionList().add(firstCondition);
            filter.getConditionList().add(secondCondition);
        }
    }

    /**
     * Chooses the predefined ring filter number by domain: ptn gives 1050, ip gives 1051, and any
     * other domain falls back to 1050. A null domainType throws.
     */
    public Filter getRingFilter(String domainType){
        int ringFilterNo = 1050;

        if(domainType.equals("ptn")){
            ringFilterNo += 0;
        } else if (domainType.equals("ip")) {
            ringFilterNo += 1;
        }

        return getFilter(ringFilterNo);
    }

    /**
     * Looks up the filter definition registered under the number and converts it into a query
     * Filter with the helper.
     */
    private Filter getFilter(int resSpecId) {

        InvFilter invfilter = InventoryFilterMgr.getInstance().getFiltersResSpecID(resSpecId);
        return EventMonitorServicePopulateHelper.buildFilter(invfilter);
    }

    /**
     * Keeps the ring ID of each NE whose value parses to a nonzero number and appends them in NE
     * order. A null or non-numeric value throws NumberFormatException.
     */
    public static void populateRingIDsFromPTNNeInfo(List<NEInfo> neList, List<String> ringIDList){
        ringIDList.addAll(neList.stream()
                .filter(item -> Long.parseLong(item.getRingUniqueId()) != 0)
                .map(NEInfo::getRingUniqueId)
                .collect(Collectors.toList()));
    }
}
