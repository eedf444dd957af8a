/*
 * Runs as a task that trims stored event records for each view and resource type whose count is
 * above the MAX_EVENT_INFO setting (30,000,000 by default). It first gets the resource types of
 * each view from EventMonitorDBMgrImpl, then the event count of each, and asks
 * EventMonitorDBUpdater to delete the surplus.
 */
package com.misara.srv.event.monitor.manager;

import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.srv.event.monitor.storagemgr.impl.EventMonitorDBMgrImpl;
import com.misara.srv.event.monitor.storagemgr.inf.EventMonitorDBUpdater;
import com.misara.srv.event.monitor.util.EventMonitorResourceMgr;
import com.misara.srv.event.monitor.util.SpringUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class EventInfoManager implements Runnable {
    private static final MisaRaLogger LOGGER =
        MisaRaLoggerFactory.getLogger(EventInfoManager.class);

    private static final MisaRaLogger QUANTITY_LOGGER = MisaRaLoggerFactory.getQuantityLogger();

    @Override
    public void run() {
        LOGGER.warn("[Begin]: Delete Event Info timer came : {}",
            new SimpleDateFormat("YYYY-MM-dd HH:mm:ss", Locale.CHINESE)
                .format(Calendar.getInstance(Locale.US).getTime()));

        EventMonitorDBMgrImpl dbManager = EventMonitorDBMgrImpl.getInstance();
        long maxAllowedRecords = EventMonitorResourceMgr.getInstance()
            .getValueLong("MAX_EVENT_INFO", 30000000L);

        int result;
        // The maps are passed in empty and read after the calls, so their contents come from the
        // database manager.
        Map<Long, List<Long>> viewIDEventCountMap = new HashMap<>();
        dbManager.setViewIDEventCount(viewIDEventCountMap);

        for (Map.Entry<Long, List<Long>> entry : viewIDEventCountMap.entrySet()) {
            long viewID = entry.getKey();
            List<Long> resSpecIDs = entry.getValue();

            Map<Long, Long> resSpecEveCntMap = new HashMap<>();
            dbManager.setEventCountByViewIDAndResSpecID(viewID, resSpecIDs, resSpecEveCntMap);

            for (Map.Entry<Long, Long> resCountEntry : resSpecEveCntMap.entrySet()) {
                long resSpecID = resCountEntry.getKey();
                long totalRecords = resCountEntry.getValue();

                // Example: 30,000,500 records against the default limit requests deletion of 500,
                // while counts at or below the limit are left alone.
                if (totalRecords > maxAllowedRecords) {
                    result = SpringUtil.getBean(EventMonitorDBUpdater.class)
                        .deleteEventInfoRecords(totalRecords - maxAllowedRecords, viewID, resSpecID);
                    // A non-zero result is reported on the quantity log, and the loop carries on
                    // with the next resource type.
                    if (0 != result) {
                        //report error 删除数据失败
                        QUANTITY_LOGGER
                            .warn("[foreachinfo]: Deleting excess records from event info failed for viewID, resSpecID:{}:{}",
                                viewID, resSpecID);
                    }
                }
            }
        }

        LOGGER.warn("[End]: -----Delete Event Info Timer task is completed-----");
    }

}
