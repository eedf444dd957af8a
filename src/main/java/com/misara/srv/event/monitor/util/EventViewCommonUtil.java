/*
 * Static helpers for event monitoring: they map operation types to view states, pull a numeric NE
 * id out of a resource id, split comma lists, count minutes between timestamps, compute
 * percentages and format times. They keep no state except one shared date formatter guarded by a
 * lock, so any call order works.
 */
package com.misara.srv.event.monitor.util;

import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.misara.cbb.eventmonitor.common.EnumOperationType;
import com.misara.cbb.eventmonitor.common.EnumViewState;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public final class EventViewCommonUtil {
    private static final Logger LOGGER = OssLogFactory.getLog(EventViewCommonUtil.class);
    private static final SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
        Locale.CHINESE);

    private EventViewCommonUtil() {

    }

    /**
     * The null check must happen before calling, because switching on a null enum throws
     * NullPointerException; any type without a case maps to UNKNOWN.
     */
    public static int getStatusFromOpr(EnumOperationType oprType) {
        int status = 0;
        switch (oprType) {
            case CREATE_INSTANCE:
            case RESUME_INSTANCE:
                status = EnumViewState.RUNNING.getValue();
                break;
            case SUSPEND_INSTANCE:
                status = EnumViewState.SUSPEND.getValue();
                break;
            case AUTO_SUSPEND_INSTANCE:
                status = EnumViewState.AUTO_SUSPEND.getValue();
                break;
            case ARCHIVE_INSTANCE:
                status = EnumViewState.ARCHIVE.getValue();
                break;
            case DELETE_INSTANCE:
                status = EnumViewState.DELETED.getValue();
                break;
            case ARCHIVE_INSTANCE_EXPIRE:
                status = EnumViewState.ARCHIVE_EXPIRE.getValue();
                break;
            default:
                status = EnumViewState.UNKNOWN.getValue();
        }

        return status;
    }

    /**
     * AUTO_SUSPEND_INSTANCE becomes SUSPEND_INSTANCE and ARCHIVE_INSTANCE becomes DELETE_INSTANCE;
     * every other type is returned unchanged.
     */
    public static EnumOperationType manupulateState(EnumOperationType oprType) {
        EnumOperationType status = oprType;
        switch (oprType) {
            case AUTO_SUSPEND_INSTANCE:
                status = EnumOperationType.SUSPEND_INSTANCE;
                break;
            case ARCHIVE_INSTANCE:
                status = EnumOperationType.DELETE_INSTANCE;
                break;
            default:
                status = oprType;
                break;
        }

        return status;
    }

    /**
     * Takes the text after the first "NE=" up to the next comma, so "NE=123,X=4" gives 123; a
     * missing tag or non-numeric text gives 0.
     */
    public static long getNeIDFromResID(String resInsId) {
        long neID = 0;

        if (StringUtils.isNotEmpty(resInsId) && resInsId.contains("NE=")) {
            String resId = resInsId;
            int index = resId.indexOf("NE=");
            resId = resId.substring(index + "NE=".length());
            if (resId.contains(",")) {
                index = resId.indexOf(",");
                resId = resId.substring(0, index);
            }

            try {
                neID = Long.parseLong(resId);
            } catch (NumberFormatException exp) {
                LOGGER.error("Error in finding NE ID from resID : {}", resId);
            }
        }

        return neID;
    }

    /**
     * Empty pieces between commas are kept, but trailing empty pieces are dropped by split.
     */
    public static List<String> populateLinkData(String propValue) {
        List<String> childRingIDs = new ArrayList<>();
        if (StringUtils.isNotEmpty(propValue)) {
            String ringids[] = propValue.split(",");

            for (String ringID : ringids) {
                try {
                    childRingIDs.add(ringID);
                } catch (NumberFormatException exp) {
                    LOGGER.error("Failed to populate Link data : {}", ringID);
                }
            }
        }

        return childRingIDs;
    }

    /**
     * The difference is rounded up to whole minutes, so 60000 to 150000 ms gives 2. When both ends
     * fall on whole minutes, one minute is added, so 60000 to 180000 gives 3, not 2.
     */
    public static int getMinuteDiff(long startTime, long endTime) {
        if (0L == startTime || 0L == endTime) {
            return 0;
        }

        int count = (int) Math.ceil((double) (endTime - startTime) / (60 * 1000));
        // Both ends on whole minutes: count the end minute as well
        if (((startTime % (60 * 1000)) == 0) && (((endTime - startTime) % (60 * 1000)) == 0)) {
            ++count;
        }
        return count;
    }

    public static int getPercentage(int totalTimeInMin, int alarmTime) {
        if (0 == totalTimeInMin) {
            return 0;
        }
        // Integer division truncates, so 2 of 3 minutes gives 66.
        return (alarmTime * 100) / totalTimeInMin;
    }

    public static String formatTime(long timeStamp) {
        // SimpleDateFormat is not thread-safe, so the shared instance is locked while formatting.
        synchronized (SDF) {
            return SDF.format(timeStamp);
        }
    }
}
