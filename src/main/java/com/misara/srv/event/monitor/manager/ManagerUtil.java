/*
 * Helpers for the event-monitor manager layer. Two checks scan the stored view sessions for a
 * running operation type. One method merges comma-separated inventory values into stored JSON view
 * properties, two build query filters by appending conditions and their ids to a criteria string,
 * and one turns a monitor-instance response into per-resource error logs. Apart from a logger and
 * a fixed type-name table, the class holds no state, so each call reads the database or its
 * arguments afresh. addAreaFilter builds on addFilterCondition, and getUpdatedPropInfoList reads
 * stored JSON through getValueList and TemTypeReference.
 */
package com.misara.srv.event.monitor.manager;

import com.fasterxml.jackson.core.type.TypeReference;
import com.google.common.collect.ImmutableMap;
import com.misara.app.event.monitor.handler.OperationLogsUtils;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.cbb.eventmonitor.common.EnumOperationType;
import com.misara.cbb.eventmonitor.model.EventViewConfigInfo;
import com.misara.cbb.monitorinstance.model.MonitorInstanceError;
import com.misara.cbb.monitorinstance.model.MonitorInstanceResponse;
import com.misara.cbb.monitorinstance.model.MonitorInstanceSession;
import com.misara.cbb.perfinventory.model.inv.PerformanceInventory;
import com.misara.cbb.perfinventory.model.sql.Condition;
import com.misara.cbb.perfinventory.model.sql.Filter;
import com.misara.cbb.sysconfig.module.util.ModelSrvUtil;
import com.misara.srv.event.monitor.model.ViewPropertyInfo;
import com.misara.srv.event.monitor.model.ViewSessionInfo;
import com.misara.srv.event.monitor.storagemgr.impl.DAOProxyUtil;
import com.misara.srv.event.monitor.storagemgr.impl.EventMonitorDBMgrImpl;
import com.misara.srv.event.monitor.util.EventMonitorException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Static-only holder; the private constructor keeps it from being instantiated.
 */
public final class ManagerUtil {

    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(ManagerUtil.class);
    /**
     * Maps a response resource type id, as text, to the name writeLog uses as the outer key of its
     * JSON, e.g. key "2030" gives "PWTrail". writeLog compares against String.valueOf of the
     * session's type id, and it skips any session whose id is not one of these four keys.
     */
    private static final Map<String,String> RES_TYPE_ID_NAME_MAP = ImmutableMap.of(String.valueOf(2020),"L2Link",
            String.valueOf(2030),"PWTrail",
            String.valueOf(5005),"PTN_Ethernetport",
            String.valueOf(2080),"IPInterface");

    private ManagerUtil() {
        //Nothing to do here.
    }

    /**
     * Loads every stored view session and returns true at the first one whose session type maps to
     * SUSPEND_INSTANCE or AUTO_SUSPEND_INSTANCE; a null or empty session list gives false. Each
     * call reads the database again, so the answer reflects only the sessions stored at that
     * moment.
     */
    public static boolean isSuspendInProg() {
        boolean isDeleteInProg = false;
        List<ViewSessionInfo> listViewSession = EventMonitorDBMgrImpl.getInstance().loadViewSessionInfo();

        if (null != listViewSession && !listViewSession.isEmpty()) {
            for (ViewSessionInfo viewSessionInfo : listViewSession) {
                EnumOperationType currentOpr = EnumOperationType.getOperationType(viewSessionInfo.getSessionType());
                if (EnumOperationType.SUSPEND_INSTANCE == currentOpr
                        || EnumOperationType.AUTO_SUSPEND_INSTANCE == currentOpr) {
                    isDeleteInProg = true;
                    return isDeleteInProg;
                }
            }
        }

        return isDeleteInProg;
    }

    /**
     * Same scan as isSuspendInProg, but it is true only for sessions of type DELETE_INSTANCE or
     * ARCHIVE_INSTANCE.
     */
    public static boolean isViewDeletionInProg() {
        boolean isDeleteInProg = false;
        List<ViewSessionInfo> listViewSession = EventMonitorDBMgrImpl.getInstance().loadViewSessionInfo();

        if (null != listViewSession && !listViewSession.isEmpty()) {
            for (ViewSessionInfo viewSessionInfo : listViewSession) {
                EnumOperationType currentOpr = EnumOperationType.getOperationType(viewSessionInfo.getSessionType());
                if (EnumOperationType.DELETE_INSTANCE == currentOpr
                        || EnumOperationType.ARCHIVE_INSTANCE == currentOpr) {
                    isDeleteInProg = true;
                    return isDeleteInProg;
                }
            }
        }

        return isDeleteInProg;
    }

    /**
     * For each inventory link, splits its property 1032 value on commas and then either merges it
     * into the matching stored property or queues a new one. Matches go to updatePropInfoList and
     * unmatched links to newPropInfoList. Both caller lists are filled in place, and the returned
     * list is the same updatePropInfoList object.
     */
    public static List<ViewPropertyInfo> getUpdatedPropInfoList(
            long viewID,
            List<PerformanceInventory> linkInventory,
            List<ViewPropertyInfo> viewPropertyInfoList,
            List<ViewPropertyInfo> updatePropInfoList,
            List<ViewPropertyInfo> newPropInfoList) {

        for (PerformanceInventory linkInv : linkInventory) {
            String newValues = linkInv.propertyValueByID(1032);
            String[] strArrays = newValues.split(",");
            List<String> newValue = Arrays.asList(strArrays);

            // The probe carries only the view id and resource id, so indexOf finds a stored entry
            // only when ViewPropertyInfo.equals matches on what the probe sets.
            ViewPropertyInfo tmpViewPropInfo = new ViewPropertyInfo();
            tmpViewPropInfo.setViewId(viewID);
            tmpViewPropInfo.setResId(linkInv.getUniqueid());
            // not available in DB, means new link and need to create
            int index = viewPropertyInfoList.indexOf(tmpViewPropInfo);
            if (-1 != index) {
                ViewPropertyInfo propInfo = viewPropertyInfoList.get(index);
                List<String> existingValue = getValueList(propInfo.getValue());
                existingValue.addAll(newValue);
                // Merging runs through a HashSet to drop duplicates, so order is not kept. For
                // example, stored ["a","b"] plus new "b,c" gives a, b, b, c; this is reduced to a,
                // b, c in set order and written back as a JSON array.
                Set<String> uniqueValue = new HashSet<>(existingValue);
                existingValue.clear();
                existingValue.addAll(uniqueValue);
                String updateValue = JsonUtil.toJson(existingValue);
                propInfo.setValue(updateValue);
                // The stored object itself is changed and added, so the entry inside
                // viewPropertyInfoList is updated too.
                updatePropInfoList.add(propInfo);
            } else {
                //New link
                tmpViewPropInfo.setPropertyId(1032);
                // A new entry gets property id 1032 and the split values as a JSON array, e.g.
                // "x,y" becomes ["x","y"]; repeats within one link's value are kept on this path.
                tmpViewPropInfo.setValue(JsonUtil.toJson(newValue));
                newPropInfoList.add(tmpViewPropInfo);
            }
        }

        return updatePropInfoList;
    }

    /**
     * Parses a stored JSON string array into a fresh ArrayList so the caller can add to it; null
     * or empty text gives an empty list.
     */
    private static List<String> getValueList(String propertyValueByID) {
        List<String> valueLst = new ArrayList<>();
        if (null != propertyValueByID && !propertyValueByID.isEmpty()) {
            valueLst.addAll(JsonUtil.fromJson(propertyValueByID, new TemTypeReference()));
        }
        return valueLst;
    }


    /**
     * Subclass that keeps the generic type List<String> available at run time, which Jackson's
     * TypeReference needs to deserialize a typed list.
     */
    private static class TemTypeReference extends TypeReference<List<String>> {

        public TemTypeReference() {
            //Nothing to do here.
        }
    }

    /**
     * get query filter with area.
     *
     * @param area         area of tuning.
     * @param filter       query filter
     * @param neResSpecId  res referenced spec id
     */
    public static void addAreaFilter(String area, Filter filter, int neResSpecId) {
        int areaProperty = ModelSrvUtil.getInstance().getAreaProperty(neResSpecId);

        // An empty or null area adds nothing. Otherwise a LIKE condition on the area property is
        // appended with " and ". Its id embeds the spec and the property, e.g. spec 12 with area
        // property 7 gives CONDITION_12_7, and that id is the token written into the criteria.
        if (!StringUtils.isEmpty(area)) {
            Condition areaCondition = new Condition();
            areaCondition.setResSpecId(neResSpecId);
            areaCondition.setId("CONDITION_" + neResSpecId + "_" + areaProperty);
            areaCondition.setOperator("LIKE");
            areaCondition.setPropertyId(areaProperty);
            areaCondition.setValue(area);
            addFilterCondition(filter, " and ", areaCondition);
        }
    }

    /**
     * add query filter with criteria expression.
     *
     * @param filter               query filter
     * @param strLogicalOpr        logical operator joining the criteria.
     * @param condition            filter condition
     */
    public static void addFilterCondition(Filter filter, String strLogicalOpr, Condition condition) {
        // Criteria refer to conditions by id. With existing criteria "CONDITION_1_2", a new id
        // "CONDITION_3_4" and the joiner " and ", the result is "CONDITION_1_2 and CONDITION_3_4";
        // with empty or null criteria it is just the new id. The condition is also added to the
        // condition list so its id has a match. A null condition leaves the filter untouched.
        if (null != condition) {

            String defCriteria = filter.getCriteria();

            String finalCriteria = condition.getId();
            if (null != defCriteria && !defCriteria.isEmpty()) {
                finalCriteria = defCriteria + strLogicalOpr + finalCriteria;
            }

            filter.setCriteria(finalCriteria);
            filter.getConditionList().add(condition);
        }
    }

    /**
     * writeLog.
     *
     * @param sessionStatus    sessionStatus
     * @param viewId           view id
     */
    public static void writeLog(MonitorInstanceResponse sessionStatus,long viewId) {
        // No sessions means there is nothing to log.
        if (CollectionUtils.isEmpty(sessionStatus.getSessionInfo())) {
            return;
        }
        List<MonitorInstanceSession> sessionList = sessionStatus.getSessionInfo();
        EventViewConfigInfo eventViewConfigInfo = null;
        // A failed view lookup is only logged; the view name then falls back to an empty string
        // and logging continues.
        try {
            eventViewConfigInfo = DAOProxyUtil.getInstance().getMapper().getViewConfiginfoByid(viewId);
        } catch (EventMonitorException e) {
            LOGGER.error("query view by id excep:{}",e.getMessage());
        }
        String viewName = eventViewConfigInfo == null ? "" : eventViewConfigInfo.getViewName();
        for (MonitorInstanceSession sessionItem : sessionList) {
            LOGGER.info("original response error resInstanceInfo:{}",JsonUtil.toJson(sessionItem));
            String resourceName = RES_TYPE_ID_NAME_MAP.get(String.valueOf(sessionItem.getResTypeID()));
            // Type ids outside the four mapped ones are logged as errors and skipped.
            if (StringUtils.isEmpty(resourceName)) {
                LOGGER.error("response resTypeId is {},not in (2020,2030,2080,5005)",sessionItem.getResTypeID());
                LOGGER.error("current unNormal response session is:{}",JsonUtil.toJson(sessionItem));
                continue;
            }
            // A fresh map per session, so each warning and operation-log entry holds one resource
            // type.
            Map<String,Map<String,String>> resTypeErrorInstanceMap = new HashMap<>();
            // Error codes 0 and 5 are dropped; only other codes are reported.
            List<MonitorInstanceError> errorList = sessionItem.getErrorDetails().stream().filter(errorItem -> {
                return !(errorItem.getErrorCode() == 0 || errorItem.getErrorCode() == 5L);
            }).collect(Collectors.toList());
            if (CollectionUtils.isNotEmpty(errorList)) {
                Map<String,String> errorSimpleMap= new HashMap<>();
                // Keyed by resource name, so two errors for the same name keep only the last code
                // seen.
                errorList.forEach(item -> {
                    String s  = errorSimpleMap.put(item.getResName(),String.valueOf(item.getErrorCode()));
                });

                resTypeErrorInstanceMap.put(resourceName,errorSimpleMap);
                // Example: a PWTrail session with one error on resource pw1 with code 7 gives
                // {"PWTrail":{"pw1":"7"}}. The operation-log text is then the view name, a colon
                // and that JSON.
                String logJson = JsonUtil.toJson(resTypeErrorInstanceMap);
                LOGGER.warn("write to log for failure instance:{}:{}:{}",viewId,
                    viewName,logJson);
                OperationLogsUtils.logCreateTaskPartSuccess(viewName + ":" + logJson);
            }
        }
    }
}
