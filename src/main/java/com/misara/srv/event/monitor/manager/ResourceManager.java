/*
 * Resolves the inventory records that a set of view resource requests should monitor on one node
 * and passes each record to MonitorResInfoManager. populateResourceInfo first reorders the
 * caller's request list in place by the domain type's resource order. It then reads the resources
 * already stored for the node into two lookup maps. For each request it builds an inventory
 * filter, queries the node's inventory and hands every returned record, with its matching link
 * record, to populateMonitorResInfo. The maps, destNEInfo and a list of NE IDs are shared across
 * every call, and the collected NE IDs are resolved to NEInfo and appended to destNEInfo once the
 * loop ends.
 */
package com.misara.srv.event.monitor.manager;

import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.eventmonitor.common.EnumSelMonitor;
import com.misara.cbb.eventmonitor.model.EventResourceInfo;
import com.misara.cbb.eventmonitor.model.NEInfo;
import com.misara.cbb.perfinventory.model.inv.PerfInventoryFilterResp;
import com.misara.cbb.perfinventory.model.inv.PerformanceInventory;
import com.misara.cbb.perfinventory.model.sql.Condition;
import com.misara.cbb.perfinventory.model.sql.Filter;
import com.misara.srv.event.monitor.model.ViewResourceInfo;
import com.misara.srv.event.monitor.model.filters.InvCondition;
import com.misara.srv.event.monitor.model.filters.InvFilter;
import com.misara.srv.event.monitor.service.inf.IEventMonitorNEService;
import com.misara.srv.event.monitor.storagemgr.impl.EventMonitorDBMgrImpl;
import com.misara.srv.event.monitor.util.EventConstantUtils;
import com.misara.srv.event.monitor.util.EventMonitorException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * ResourceManager.java
 * Resource Manager is responsible to get the Resource spcificied for Views by SubScribers. Based on the filterationCriteria
 * retuns the Network Element /Resources
 */
@Component
public class ResourceManager {

  private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(ResourceManager.class);
  @Autowired
  private IEventMonitorNEService eventMonitorNEService;
  @Autowired
  private MonitorResInfoManager monitorResInfoManager;

  /**
   * Prepare MonitorResourceInfo by Acting on the Resource Specs and Filters specified for views
   *
   * @param lstEventResource
   */
  public void populateResourceInfo(List<EventResourceInfo> lstEventResource, String nodeId, String domainType, List<NEInfo> destNEInfo) {

    // One node manager serves every inventory query made for this call.
    AbsEventMonitorCommMgr commMgr = NodeManagerFactory.getInstance().getNodeManager(nodeId);
    EventResourceInfo eventResource = null;
    // The caller's list is rewritten in place, so the loop below and the caller both see the
    // reordered requests.
    reArrangeEventResourceReq(lstEventResource, domainType);
    int iSize = lstEventResource.size();
    // Keyed by resource unique id; it marks the resources already recorded for this node, and the
    // value is always 1.
    Map<Long, Integer> monitoredResInsIDs = new HashMap<Long, Integer>();
    // Keyed by NE id; it holds how many distinct recorded resources each NE has, and is filled
    // together with monitoredResInsIDs.
    Map<Long, Integer> mapNEResCount = new HashMap<Long, Integer>();
    populateMonitorResStatistics(nodeId, monitoredResInsIDs, mapNEResCount);
    // Filled only through populateMonitorResInfo, which receives this list for each record, and
    // resolved to NEInfo after the loop.
    List<Long> nonMonDstNEIDs = new ArrayList<Long>();
    for (int i = 0; i < iSize; i++) {

      eventResource = lstEventResource.get(i);
      int resSpecId = eventResource.getResSpecId();
      // The converted spec id drives the filter, the attribute list and the inventory query, while
      // eventResource keeps its original id.
      int nTmpResSpecID = EventConstantUtils.convertResourceSpec(resSpecId);
      boolean isFilter = eventResource.isFilter();
      List<Long> resourceUniqueids = eventResource.getResourceUniqueIds();
      Filter filter = prepareFilterCond(eventResource, nTmpResSpecID);
      List<Integer> attIds = getAttrIdsBySpectId(nTmpResSpecID);
      PerfInventoryFilterResp resourceInfo = commMgr.getInventory(nTmpResSpecID, filter, null, attIds);
      // When the request is a filtered selection, records whose unique id is not in the request's
      // id list are dropped from the added data. For ids [5, 7] and records 5, 6, 7, only record 6
      // is removed.
      if (null != resourceInfo && null != resourceUniqueids && isFilter) {
        List<PerformanceInventory> unSelectedInvData = resourceInfo.getAddedInventoryData().stream()
            .filter(item -> !resourceUniqueids.contains(item.getUniqueid())).collect(Collectors.toList());
        resourceInfo.getAddedInventoryData().removeAll(unSelectedInvData);
      }
      if (null == resourceInfo || 0 >= resourceInfo.getTotalRecords()) {
        continue;
      }
      // A fresh context map per request; updateResourceinfo adds the per-record keys to this same
      // map.
      Map<String, Object> map = new HashMap<String, Object>();
      map.put("eventResource", eventResource);
      map.put("domainType", domainType);
      map.put("resourceInfo", resourceInfo);
      updateResourceinfo(monitoredResInsIDs, mapNEResCount, destNEInfo, nonMonDstNEIDs, map);

    }

    // The extra NE lookup runs only when some records reported NE IDs.
    if (!nonMonDstNEIDs.isEmpty()) {
      List<NEInfo> nonMonDstNEInfo = eventMonitorNEService.getNEInfoByNEIDs(nonMonDstNEIDs, nodeId, domainType);
      destNEInfo.addAll(nonMonDstNEInfo);
    }

  }

  /**
   * Counts each unique id once, however often it appears. For example, rows (10, NE 1), (10, NE
   * 1), (11, NE 1) and (12, NE 2) give ids {10, 11, 12} and counts {1: 2, 2: 1}. If the node
   * lookup fails, the error is logged and both maps stay empty.
   */
  private void populateMonitorResStatistics(String nodeId, Map<Long, Integer> monitoredResInsIDs, Map<Long, Integer> mapNEResCount) {
    try {
      List<ViewResourceInfo> nodeResList = EventMonitorDBMgrImpl.getInstance().getResInfoByNodeID(nodeId);
      if (CollectionUtils.isNotEmpty(nodeResList)) {
        for (ViewResourceInfo viewResourceInfo : nodeResList) {
          long resUniqueID = viewResourceInfo.getUniqueId();
          long neID = viewResourceInfo.getNeId();

          if (null == monitoredResInsIDs.get(resUniqueID)) {

            monitoredResInsIDs.put(resUniqueID, 1);
            Integer count = mapNEResCount.get(neID);
            int iCount = (null != count) ? count.intValue() : 0;
            iCount++;
            mapNEResCount.put(neID, iCount);

          }
        }
      }
    } catch (EventMonitorException exp) {
      LOGGER.error("[ServiceException]: Exception occured while getting ResourceInfo by nodeID :{} {} exp:{}", nodeId,
          System.lineSeparator(), exp.getMessage());
    }

  }

  /**
   * Returns null when no InvFilter exists for the spec or it has no conditions. Otherwise it
   * copies each condition. A value-list condition gets the selected NE unique ids from the
   * request, and "0" when there are none, so its list is never empty.
   */
  private Filter prepareFilterCond(EventResourceInfo eventResource, int resSpecId) {
    InvFilter invfilter = InventoryFilterMgr.getInstance().getFiltersResSpecID(resSpecId);
    Filter filter = null;
    if (null != invfilter && CollectionUtils.isNotEmpty(invfilter.getConditions())) {
      filter = new Filter();
      filter.setCriteria(invfilter.getCriteria());
      List<Condition> lstCondition = new ArrayList<Condition>(invfilter.getConditions().size());
      for (InvCondition invCondition : invfilter.getConditions()) {
        Condition condition = new Condition();
        condition.setResSpecId(invCondition.getResSpecId());
        condition.setId(invCondition.getId());
        condition.setOperator(invCondition.getOperator());
        condition.setPropertyId(invCondition.getPropertyId());
        if (invCondition.isValueList()) {
          List<String> lstValues = getNEIdListForFilter(eventResource, resSpecId);
          if (lstValues.isEmpty()) {
            lstValues.add("0");
          }
          condition.setLstValues(lstValues);
        } else {
          condition.setValue(invCondition.getValue());
        }

        lstCondition.add(condition);
      }
      filter.setConditionList(lstCondition);
    }

    return filter;
  }


  private List<Integer> getAttrIdsBySpectId(int specId) {
    List<Integer> resultList = EventConstantUtils.RES_SPED_ID_ATTR_MAP.get(specId);
    // An unmapped spec yields an empty immutable list rather than null.
    return CollectionUtils.isEmpty(resultList) ? Collections.emptyList() : resultList;
  }

  private void updateResourceinfo(Map<Long, Integer> monitoredResInsIDs, Map<Long, Integer> mapNEResCount, List<NEInfo> destNEInfo,
      List<Long> nonMonDstNEIDs, Map<String, Object> map) {
    // The context map also carries the request and the domain type, which are read only by
    // populateMonitorResInfo.
    PerfInventoryFilterResp resourceInfo = (PerfInventoryFilterResp) map.get("resourceInfo");
    if (null != resourceInfo && CollectionUtils.isNotEmpty(resourceInfo.getAddedInventoryData())) {

      List<PerformanceInventory> inventoryData = resourceInfo.getAddedInventoryData();
      List<PerformanceInventory> invLinkData = resourceInfo.getLinkData();
      for (PerformanceInventory perfInventory : inventoryData) {

        PerformanceInventory linkInv = null;
        // The link record is found by PerformanceInventory equality; without a match, null is
        // passed as linkInv.
        int linkindex = invLinkData.indexOf(perfInventory);
        if (-1 != linkindex) {
          linkInv = invLinkData.get(linkindex);
        }

        // These keys are overwritten on each pass, so populateMonitorResInfo sees only the current
        // record.
        map.put("perfInventory", perfInventory);
        map.put("linkInv", linkInv);

        monitorResInfoManager.populateMonitorResInfo(monitoredResInsIDs, mapNEResCount, destNEInfo, nonMonDstNEIDs, map);

      }
    }
  }

  /**
   * Moves requests whose spec id appears in the domain's order to the front, in that order, and
   * keeps the rest after them in their original order. The probe carries only a spec id, so
   * matching depends on EventResourceInfo.equals. For the order [3, 1] and requests with specs [1,
   * 2, 3], the result is [3, 1, 2].
   */
  private void reArrangeEventResourceReq(List<EventResourceInfo> lstEventResource, String domainType) {
    List<EventResourceInfo> temEventResList = new ArrayList<EventResourceInfo>();

    List<Integer> iemResOrder = EventConstantUtils.getIEMResTypeOrder(domainType);

    for (Integer resSpecID : iemResOrder) {
      EventResourceInfo tempRes = new EventResourceInfo();
      tempRes.setResSpecId(resSpecID);
      int index = lstEventResource.indexOf(tempRes);
      if (-1 != index) {
        temEventResList.add(lstEventResource.get(index));
      }


    }


    // Copying back through clear and addAll keeps the caller's list object, which is what
    // populateResourceInfo iterates.
    lstEventResource.removeAll(temEventResList);
    temEventResList.addAll(lstEventResource);
    lstEventResource.clear();
    lstEventResource.addAll(temEventResList);
  }

  /**
   * Returns the unique ids, as strings, of the request's NEs that survive filterNEList for the
   * spec and are marked MONITOR. It returns an empty list when the request has no NEs.
   */
  private List<String> getNEIdListForFilter(EventResourceInfo eventResource, int resSpecId) {

    List<String> values = new ArrayList<String>();

    List<NEInfo> lstNes = eventResource.getLstNes();

    if (null == lstNes || lstNes.isEmpty()) {
      LOGGER.info("Empty NE List");
      return values;
    }
    List<NEInfo> filteredNEList = monitorResInfoManager.filterNEList(lstNes, resSpecId);
    for (NEInfo neInfo : filteredNEList) {
      if (EnumSelMonitor.MONITOR.getValue() != neInfo.getIsSelected()) {
        continue;
      }
      values.add(String.valueOf(neInfo.getNeUniqueId()));
    }


    return values;
  }

}
