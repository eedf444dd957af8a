/*
 * Static helpers that turn an event-view configuration into a monitor-instance request and check
 * it before it is sent. populateMonitorInsReq copies the time window and skips resources whose
 * period is -1. For each remaining resource, populateMonitorinstance builds one MonitorInstance,
 * joining indicator IDs with commas and converting resource spec IDs through EventConstantUtils.
 * checkMonitorInstance then caps the total resource count across all instances at
 * MONITOR_RESOURCE_LIMIT, and isSuccessResponse judges the reply. isNEResLimitReach keeps per-NE
 * resource counts in maps owned by the caller.
 */
package com.misara.srv.event.monitor.util;

import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.eventmonitor.model.EventResourceInfo;
import com.misara.cbb.eventmonitor.model.EventViewConfigInfo;
import com.misara.cbb.eventmonitor.model.IndicatorInfo;
import com.misara.cbb.eventmonitor.model.NEInfo;
import com.misara.cbb.monitorinstance.model.MonitorInstance;
import com.misara.cbb.monitorinstance.model.MonitorInstanceRequest;
import com.misara.cbb.monitorinstance.model.MonitorInstanceResource;
import com.misara.cbb.monitorinstance.model.MonitorInstanceResponse;
import com.misara.srv.event.monitor.model.ViewResourceInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.util.CollectionUtils;

public class CreateRequestProcessorCheckHelper {

    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(CreateRequestProcessorCheckHelper.class);
    private static final LoadEventProperties LOAD_EVENT_PROPERTIES = LoadEventProperties.getInstance();

    /**
     * Read once when the class loads from the event properties, with 2000 passed as the fallback
     * value.
     */
    public static final long MONITOR_RESOURCE_LIMIT =  LOAD_EVENT_PROPERTIES.getValueLong("MONITOR_RESOURCE_LIMIT", 2000L);


    public static boolean isValidL2Link(NEInfo neInfo, NEInfo destNeInfo, EventResourceInfo eventResource) {
        // True only when at least one endpoint NE is missing and the spec ID is 2020;
        // eventResource must be non-null.
        return (null == neInfo || null == destNeInfo) && 2020 == eventResource.getResSpecId();
    }

    /**
     * An ID absent from monitoredResInsIDs counts against neId in mapNEResCount. An ID already
     * present only has its value set to 1 and is not counted, and this method never adds new IDs
     * to that map.
     */
    public static boolean isNEResLimitReach(long uniqueid, long neId, Map<Long, Integer> monitoredResInsIDs, Map<Long, Integer> mapNEResCount) {
        boolean isLimitReached = false;
        if (null == monitoredResInsIDs.get(uniqueid)) {
            Integer limit = mapNEResCount.get(neId);
            int llimit = null != limit ? limit : 0;
            // The per-NE cap is 100000. A count of 99999 is raised to 100000 and the method
            // returns false; the next call for that NE sees 100000 and returns true without
            // incrementing.
            if (llimit >= 100000L) {
                isLimitReached = true;


                return isLimitReached;
            }
            llimit++;
            mapNEResCount.put(neId, llimit);
        } else {
            monitoredResInsIDs.put(uniqueid, 1);
        }


        return isLimitReached;

    }


    /**
     * Builds a monitor instance resource from the NE and the view resource.
     *
     * @param neInfo
     * @param viewResourceInfo
     *
     * @return MonitorInstanceResource
     */

    public static MonitorInstanceResource buildMonInsResInfo(NEInfo neInfo, ViewResourceInfo viewResourceInfo) {

        MonitorInstanceResource monInsResinfo = new MonitorInstanceResource();
        monInsResinfo.setNeId(neInfo.getNeId());
        monInsResinfo.setNeIP(neInfo.getNeIP());
        monInsResinfo.setNeName(neInfo.getNeName());
        // Long.parseLong throws NumberFormatException when the NE unique ID is null or not
        // numeric.
        monInsResinfo.setNeUniqueID(Long.parseLong(neInfo.getNeUniqueId()));
        monInsResinfo.setNeType(neInfo.getNeType());
        monInsResinfo.setNeTypeId(neInfo.getNeTypeId());
        monInsResinfo.setResID(viewResourceInfo.getResId());
        monInsResinfo.setDsrcID(viewResourceInfo.getDsrcId());
        monInsResinfo.setResName(viewResourceInfo.getResName());
        monInsResinfo.setUniqueId(viewResourceInfo.getUniqueId());
        monInsResinfo.setResSpecID(viewResourceInfo.getResSpecId());


        return monInsResinfo;
    }

    public static boolean populateMonitorinstance(EventResourceInfo eventResourceInfo, MonitorInstance monitorInstance) {
        monitorInstance.setResTypeID(EventConstantUtils.convertResourceSpec(eventResourceInfo.getResSpecId()));
        monitorInstance.setPeriod(eventResourceInfo.getPeriod());
        boolean isValid = false;
        List<IndicatorInfo> lstIndicators = eventResourceInfo.getLstIndicators();
        if (null != lstIndicators && !lstIndicators.isEmpty()) {
            StringBuilder strIndicator = new StringBuilder();
            int iSize = lstIndicators.size();
            // Indicator IDs 5, 7 and 9 give "5,7,9"; the separator is left off after the last
            // element.
            for (int i = 0; i < iSize; i++) {
                strIndicator.append(lstIndicators.get(i).getIndiId());
                if (i < (iSize - 1)) {
                    strIndicator.append(",");
                }
            }
            isValid = true;
            monitorInstance.setIndicatorIDList(strIndicator.toString());
        }
        List<MonitorInstanceResource> lstInsResources = eventResourceInfo.getLstInsResources();
        // The instance is valid only when it has both indicators and resources. preProcessResList
        // changes the caller's resource objects in place, so running it twice on the same list
        // converts each spec ID twice.
        if (isValid && null != lstInsResources && !lstInsResources.isEmpty()) {
            preProcessResList(lstInsResources);
            monitorInstance.setResList(lstInsResources);
        } else {
            isValid = false;
        }
        return isValid;

    }

    public static boolean populateMonitorInsReq(EventViewConfigInfo eventMonRequest, MonitorInstanceRequest monitorRequest) {
        monitorRequest.setStartTime(eventMonRequest.getStartTime());
        monitorRequest.setEndTime(eventMonRequest.getEndTime());

        List<EventResourceInfo> lstEventResource = eventMonRequest.getLstEventResource();
        MonitorInstance monitorInstance = null;
        boolean isValid = false;
        // lstEventResource must be non-null. The method returns true if at least one instance was
        // added, even when other resources were invalid.
        for (EventResourceInfo eventResourceInfo : lstEventResource) {
            if (-1 == eventResourceInfo.getPeriod()) {
                LOGGER.error("[Commonerror]: Dummy Resource Spec need not send Collector to create Task ResSpec :{}", eventResourceInfo.getResSpecId());
                continue;

            }
            // A new instance for each resource keeps instances already added to the request from
            // being overwritten.
            monitorInstance = new MonitorInstance();
            boolean isTmpValid = populateMonitorinstance(eventResourceInfo, monitorInstance);
            if (isTmpValid) {
                monitorRequest.addMonitorInstance(monitorInstance);
                isValid = true;
            } else {
                LOGGER.error("[Commonerror]: Invalid Event Monitor resource : {}", eventResourceInfo);
            }
        }
        return isValid;

    }

    /**
     * <p>Title: checkMonitorInstance</p>
     * The total number of resources in all monitor instances of a task may not exceed MONITOR_RESOURCE_LIMIT
     *
     * @param monitorRequest
     *
     * @return boolean
     */

    public static boolean checkMonitorInstance(MonitorInstanceRequest monitorRequest) {
        // A null or empty instance list passes the check.
        if(CollectionUtils.isEmpty(monitorRequest.getResInfoList())){
            LOGGER.warn("The Event Monitor resource is empty");
            return true;
        }
        int instancesize = 0;
         for(MonitorInstance instance : monitorRequest.getResInfoList()){
            // Every instance's resource list must be non-null. For example, instances holding 1500
            // and 600 resources total 2100, which exceeds 2000 and fails; a total exactly equal to
            // the limit passes.
            instancesize += instance.getResList().size();
         }
        LOGGER.warn("The Event Monitor resource size:{} of this task and max monitor instace is:{}", instancesize, MONITOR_RESOURCE_LIMIT);

        if(instancesize > MONITOR_RESOURCE_LIMIT){
            LOGGER.error("This task monitors more than 2000 resources and instances number is:{}", instancesize);
            return false;
        }


        return true;
    }

    public static boolean isSuccessResponse(MonitorInstanceResponse response) {
        // Success needs both a non-empty session ID and an error code of 0; response itself must
        // be non-null.
        return (null != response.getSessionID() && !response.getSessionID().isEmpty() && 0 == response.getErrorCode());
    }

    public static Map<Long, NEInfo> getNEIDNeInfoMap(List<NEInfo> viewNeList) {
        Map<Long, NEInfo> mapNEIDNeinfo = new HashMap<Long, NEInfo>();
        if (null != viewNeList) {
            for (NEInfo neInfo : viewNeList) {
                // When two NEs share an ID, the later one in the list replaces the earlier. A null
                // list yields an empty map.
                mapNEIDNeinfo.put(neInfo.getNeId(), neInfo);
            }
        }
        return mapNEIDNeinfo;
    }


    private static void preProcessResList(List<MonitorInstanceResource> lstInsResources) {
        for (MonitorInstanceResource res : lstInsResources) {
            // Each resource's spec ID is overwritten with its converted value.
            res.setResSpecID(EventConstantUtils.convertResourceSpec(res.getResSpecID()));
        }
    }

}
