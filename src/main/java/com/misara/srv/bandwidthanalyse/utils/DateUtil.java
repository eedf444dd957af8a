package com.misara.srv.bandwidthanalyse.utils;

import java.time.LocalDate;
import java.time.ZoneId;

/**
 * Day boundaries in epoch milliseconds, in the system time zone.
 */
public final class DateUtil {
    private DateUtil() {
    }

    /**
     * start of the day that is dayOffset days from today .
     *
     * @param dayOffset dayOffset, -1 is yesterday
     * @return epoch ms
     */
    public static long getStartTime(int dayOffset) {
        return LocalDate.now().plusDays(dayOffset).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /**
     * last second of the day that is dayOffset days from today .
     *
     * @param dayOffset dayOffset, -1 is yesterday
     * @return epoch ms
     */
    public static long getEndTime(int dayOffset) {
        return getStartTime(dayOffset) + 86400000L - 1000L;
    }
}
