/*
 * Checks two validators through small builders: one places a view window at an offset from the
 * current clock and returns the time check's code, the other wraps a single threshold in one
 * indicator of one resource and returns the threshold check's code. Zero means accepted, and each
 * rejection case expects a specific nonzero code.
 */
package com.misara.app.event.monitor.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.misara.cbb.eventmonitor.model.EventResourceInfo;
import com.misara.cbb.eventmonitor.model.EventViewConfigInfo;
import com.misara.cbb.eventmonitor.model.IndicatorInfo;
import com.misara.cbb.eventmonitor.model.ThresholdInfo;

import java.util.Collections;

import org.junit.jupiter.api.Test;

class VerifyDataUtilsTest {
    /**
     * Offsets are in milliseconds from the clock read here, so the cases hold whatever day the
     * test runs; the end is start plus length, so a negative length puts the end before the start.
     */
    private static int window(long startFromNow, long length) {
        EventViewConfigInfo view = new EventViewConfigInfo();
        view.setStartTime(System.currentTimeMillis() + startFromNow);
        view.setEndTime(view.getStartTime() + length);
        return VerifyDataUtils.checkTimeZone(view);
    }

    private static int threshold(int resSpecId, int indiId, int selected, String value) {
        ThresholdInfo thresholdInfo = new ThresholdInfo();
        thresholdInfo.setThresholdValue(value);
        IndicatorInfo indicator = new IndicatorInfo();
        indicator.setIndiId(indiId);
        indicator.setIsSelected(selected);
        indicator.setThresholdInfo(thresholdInfo);
        EventResourceInfo resource = new EventResourceInfo();
        resource.setResSpecId(resSpecId);
        resource.setLstIndicators(Collections.singletonList(indicator));
        return VerifyDataUtils.checkIndThreshold(Collections.singletonList(resource));
    }

    @Test
    void viewWindowMustLieAheadAndLastFifteenMinutesToNinetyOneDays() {
        long minute = 60_000L;
        assertEquals(0, window(minute, 60 * minute));
        assertEquals(10014, window(-minute, 60 * minute));
        assertEquals(10015, window(minute, -2 * minute));
        assertEquals(10016, window(minute, 92L * 24 * 60 * minute));
        assertEquals(10018, window(minute, 14 * minute));
    }

    @Test
    void thresholdsMustFitTheirIndicatorAndSelectedIndicatorsNeedOne() {
        assertEquals(0, threshold(2030, 10043, 1, "80"));
        assertEquals(10004, threshold(2030, 10043, 1, "101"));
        // other indicators are in millionths: 0 to 100000 with at most two decimals
        assertEquals(0, threshold(2030, 10001, 1, "250500000"));
        // Read as millionths, 250500000 is 250.5 and passes, while 101 is 0.000101, which has more
        // than two decimals.
        assertEquals(10004, threshold(2030, 10001, 1, "101"));
        assertEquals(10004, threshold(2030, 10043, 1, ""));
        // With isSelected 0, the same empty value that failed above is accepted.
        assertEquals(0, threshold(2030, 10043, 0, ""));
    }
}
