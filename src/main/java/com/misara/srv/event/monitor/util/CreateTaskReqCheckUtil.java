/*
 * Validates a request to create an event monitor view and, on the first failed check, writes an
 * error code and a finished flag into the response before returning false. validateCreateTaskReq
 * first checks that the request and its resource list are present. It then hands NE checks to
 * isValidNeList, and finally rejects a view name that is already stored. isValidNeList reads the
 * NEs already monitored on the request's node from the monitor database and merges in the
 * requested NEs without duplicates. It enforces a per-node NE limit and requires, through
 * isNEMonitored, that at least one requested NE is marked for monitoring.
 */
package com.misara.srv.event.monitor.util;

import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.eventmonitor.common.EnumSelMonitor;
import com.misara.cbb.eventmonitor.model.EventResourceInfo;
import com.misara.cbb.eventmonitor.model.EventViewConfigInfo;
import com.misara.cbb.eventmonitor.model.NEInfo;
import com.misara.cbb.monitorinstance.model.CreateViewResponse;
import com.misara.srv.event.monitor.storagemgr.impl.EventMonitorDBMgrImpl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;

/**
 * The class <code>CreateTaskReqCheckUtil.java</code> description: checks a create task request,
 * including the limit of NEs monitored on a node.
 *
 */

public final class CreateTaskReqCheckUtil {
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(CreateTaskReqCheckUtil.class);

    private CreateTaskReqCheckUtil(){
    }

    /**
     * <p>
     * Title: validateCreateTaskReq
     * </p>
     *
     * @param eventMonRequest
     * @param response
     * @return boolean
     */

    public static boolean validateCreateTaskReq(EventViewConfigInfo eventMonRequest, CreateViewResponse response) {
        // The response must be non-null, because every failure path writes into it. Only failures
        // set fields, so a true result leaves the response unchanged.
        if (null == eventMonRequest) {
            LOGGER.error("[Commonerror][NULL]:BAD request received for create event monitor instance..");
            response.setErrorCode(400);
            response.setFinished(true);
            return false;
        }
        List<EventResourceInfo> lstEventResource = eventMonRequest.getLstEventResource();

        if (CollectionUtils.isEmpty(lstEventResource)) {
            LOGGER.error("[Commonerror][NULL]:BAD request received for create event monitor instance resource Info List Empty or null : {}", lstEventResource);
            response.setErrorCode(400);
            response.setFinished(true);
            return false;
        }


        // NE checks run before the database lookup of the view name, so a request that fails both
        // gets an NE error code rather than 10002.
        boolean isCheckedNeList = isValidNeList(eventMonRequest, lstEventResource, response);
        if(!isCheckedNeList){
            return false;
        }

        if (isViewNameExist(eventMonRequest)) {
            LOGGER.error("[Commonerror]: BAD request : View name is exist view name: {}", eventMonRequest.getViewName());
            response.setErrorCode(10002);
            response.setFinished(true);
            return false;
        }


        return true;
    }

    /**
     * Checks the NE lists of the request against the node NE limit and that at least one NE is monitored.
     *
     * @param eventMonRequest
     * @param lstEventResource
     * @param response
     * @return boolean
     */
    private static boolean isValidNeList(EventViewConfigInfo eventMonRequest, List<EventResourceInfo> lstEventResource,
            CreateViewResponse response) {
        // The node's NE list is deduplicated through a HashSet, which relies on NEInfo equality.
        // The list returned by the database manager is then rewritten in place, and its original
        // order is lost.
        List<NEInfo> monNEinfoList = EventMonitorDBMgrImpl.getInstance().getNeInfoByNodeID(eventMonRequest.getNodeId());
        Set<NEInfo> neInfoSet = new HashSet<NEInfo>(monNEinfoList);
        monNEinfoList.clear();
        monNEinfoList.addAll(neInfoSet);
        List<NEInfo> reqNEinfoList = null;
        for (EventResourceInfo eventResourceInfo : lstEventResource) {
          // Any single resource with a null or empty NE list fails the whole request with 10008,
          // even if other resources have NEs.
          if (CollectionUtils.isEmpty(eventResourceInfo.getLstNes())) {
              LOGGER.error("[Commonerror][NULL]:BAD request : NE List is Empty : {}", eventResourceInfo);
              response.setErrorCode(10008);
              response.setFinished(true);
              return false;
          } else {
              if (null == reqNEinfoList) {
                  reqNEinfoList = new ArrayList<NEInfo>();
              }
              for (NEInfo neInfo : eventResourceInfo.getLstNes()) {
                  // The contains check keeps NEs that are shared across resources to one entry, so
                  // each distinct NE is counted once.
                  if (!reqNEinfoList.contains(neInfo)) {
                      reqNEinfoList.add(neInfo);
                  }
              }
          }

        }
        List<NEInfo> reqMonNEinfoList = null;
        if(reqNEinfoList != null ){
            // The copy is taken before removeAll, so the monitoring check later sees every
            // requested NE, including ones the node already monitors.
            reqMonNEinfoList = new ArrayList<NEInfo>(reqNEinfoList);
        }
        if(null != reqNEinfoList ){
            // After removal, the list holds only NEs new to the node. For example, with 498 NEs on
            // the node and a request for 5 NEs of which 2 already exist, totalSize is 498 + 3 =
            // 501, which exceeds 500 and gives 10010.
            reqNEinfoList.removeAll(monNEinfoList);
        }
        if (null != reqNEinfoList ) {
            int totalSize = monNEinfoList.size() + reqNEinfoList.size();
            int neLimit =  EventMonitorResourceMgr.getInstance().getValueInt("NODE_NE_LIMIT", 500);
            // A configured limit above 500 is lowered to 500, while smaller configured values are
            // used unchanged. When the setting is absent, the default of 500 applies.
            if(neLimit > 500){
                neLimit = 500;
            }
            if (totalSize  > neLimit) {
                LOGGER.error("[Commonerror]: BAD request : Node NE Limit reached neLimit, totalSize {}:{} ", neLimit, totalSize);
                response.setErrorCode(10010);
                response.setFinished(true);
                return false;
            }
        }

        boolean isNeMonitored = isNEMonitored(reqMonNEinfoList);
        if (!isNeMonitored) {
            // By this point reqNEinfoList holds only the NEs not already on the node, so the
            // logged list can be shorter than the request.
            LOGGER.error("[Commonerror]: request : Not a single NE is  as monitored for NEList : {}",reqNEinfoList);
            response.setErrorCode(10013);
            response.setFinished(true);
            return isNeMonitored;
        }

     return true;
    }

    /**
     * @Title: isNEMonitored
     * @param reqNEinfoList
     * @return true if at least one NE is selected for monitoring
     */
    private static boolean isNEMonitored(List<NEInfo> reqNEinfoList) {
        boolean isMonitor = false;
        if(CollectionUtils.isNotEmpty(reqNEinfoList)){
            for(NEInfo neInfo: reqNEinfoList ){
                    // The scan returns true at the first NE whose selection value equals the
                    // MONITOR value. A null or empty list falls through and returns false.
                    if(EnumSelMonitor.MONITOR.getValue()==neInfo.getIsSelected()){
                        isMonitor = true;
                return isMonitor;
            }
            }
        }
       return isMonitor;
    }

    /**
     * @Title: isViewNameExist
     * @param eventMonRequest
     * @return boolean
     */
    private static boolean isViewNameExist(EventViewConfigInfo eventMonRequest) {
        // The view name is taken as existing when the lookup returns at least one stored view. A
        // null or empty result means the name is free.
        List<EventViewConfigInfo> viewInfolst = EventMonitorDBMgrImpl.getInstance().getViewInfoByName(eventMonRequest.getViewName());
        boolean isSameNameExist = false;
        if (null != viewInfolst && !viewInfolst.isEmpty()) {
            isSameNameExist = true;
        }
        return isSameNameExist;
    }

}
