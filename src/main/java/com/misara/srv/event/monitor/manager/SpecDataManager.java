/*
 * Recomputes per-view alarm flags for the resources of one type that a job covers. Current events
 * are grouped by view into alarming resource IDs; stored alarm records of the same type and job
 * that are not among them become back-to-normal. Both groups turn into ViewResAlarm entries, flag
 * 1 for alarm and 0 for normal, written through an EventMonitorDBUpdater taken from Spring.
 */
package com.misara.srv.event.monitor.manager;

import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.srv.event.monitor.model.ViewEventModel;
import com.misara.srv.event.monitor.model.ViewResAlarm;
import com.misara.srv.event.monitor.storagemgr.impl.EventMonitorDBMgrImpl;
import com.misara.srv.event.monitor.storagemgr.inf.EventMonitorDBUpdater;
import com.misara.srv.event.monitor.util.SpringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SpecDataManager {

    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(SpecDataManager.class);

    /**
     * Fetched from the Spring context once per instance, when the instance is created.
     */
    private final EventMonitorDBUpdater eventMonitorDBUpdater = SpringUtil.getBean(EventMonitorDBUpdater.class);

    /**
     * jobResIds is a comma list, optionally in parentheses with spaces: "(10, 20)" gives {"10",
     * "20"}. Each event's unique ID counts as an alarming resource whatever its type or job; only
     * stored records are filtered by both. Example: an event for view 5, resource 10, and stored
     * records (5,10), (5,20), (7,10) of this type give alarm {5:[10]} and normal {5:[20], 7:[10]}.
     * An empty event list turns every matching stored record normal. Alarm rows are written before
     * normal rows.
     */
    @SuppressWarnings("boxing")
    void updateAlarm(List<ViewEventModel> lstEventInfo, int resType, String jobResIds) {
        Set<String> jobRes = new HashSet<>(Arrays.asList(jobResIds.replaceAll("[()\\s]", "").split(",")));
        Map<Long, Set<Long>> alarmResPool = new HashMap<>();
        for (ViewEventModel eventInfo : lstEventInfo) {
            alarmResPool.computeIfAbsent(eventInfo.getViewId(),
                k -> new HashSet<>()).add(eventInfo.getUniqueId());
        }
        List<ViewResAlarm> alarmResList = EventMonitorDBMgrImpl.getInstance().getAlarmRes();
        Map<Long, Set<Long>> normalResPool = new HashMap<>();
        for (ViewResAlarm r : alarmResList) {
            // Resource IDs are compared as strings against the parsed job set.
            if (r.getResType() != resType || !jobRes.contains(String.valueOf(r.getResId()))) {
                continue;
            }
            Set<Long> alarmSet = alarmResPool.get(r.getViewId());
            if (null != alarmSet && alarmSet.contains(r.getResId())) {
                continue;
            }
            normalResPool.computeIfAbsent(r.getViewId(), k -> new HashSet<>()).add(r.getResId());
        }

        List<ViewResAlarm> lstViewAlarmRes = buildResAlarmInfoList(alarmResPool, false);
        List<ViewResAlarm> lstViewNormalRes = buildResAlarmInfoList(normalResPool, true);

        LOGGER.info("Alarm res of type {}:{}", resType, lstViewAlarmRes);
        LOGGER.info("Back to normal res of type {}:{}", resType, lstViewNormalRes);

        eventMonitorDBUpdater.updateResAlarm(lstViewAlarmRes);
        eventMonitorDBUpdater.updateResAlarm(lstViewNormalRes);
    }

    /**
     * Builds one ViewResAlarm per view, listing its resource IDs in set iteration order; an empty
     * pool yields an empty list.
     */
    private List<ViewResAlarm> buildResAlarmInfoList(Map<Long, Set<Long>> resPool, boolean isNormal) {
        List<ViewResAlarm> resList = new ArrayList<>(resPool.size());
        for (Map.Entry<Long, Set<Long>> entry : resPool.entrySet()) {
            ViewResAlarm resAlarm = new ViewResAlarm();
            resAlarm.setViewId(entry.getKey());
            resAlarm.setLstAlarResId(new ArrayList<>(entry.getValue()));
            resList.add(resAlarm);
            resAlarm.setAlarmFlag(isNormal ? 0 : 1);
        }
        return resList;
    }

}
