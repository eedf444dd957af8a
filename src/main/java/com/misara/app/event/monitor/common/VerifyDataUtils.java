/*
 * Validates an event monitoring task before creation: checkTimeZone checks the start and end times
 * against the clock and against each other, and checkIndThreshold checks every indicator threshold
 * of every resource. Both return ConstantsHelper.ERRORCODE_SUCCESS or the first numeric error code
 * they hit, so callers compare the result against 0. Percent indicators, chosen by spec ID and
 * indicator ID, must be whole numbers from 0 to 100; all other indicators go through the scaled
 * LangUtils.isValidThreshold check.
 */
package com.misara.app.event.monitor.common;

import com.misara.app.event.monitor.handler.CommunicateService;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.eventmonitor.model.EventResourceInfo;
import com.misara.cbb.eventmonitor.model.EventViewConfigInfo;
import com.misara.cbb.eventmonitor.model.IndicatorInfo;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class VerifyDataUtils {

    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(CommunicateService.class);

    /**
     * Checks run in a fixed order and the first failure wins; an end time earlier than a future
     * start gives a negative span, which falls through to the 15-minute check and returns 10018.
     */
    public static int checkTimeZone(EventViewConfigInfo eventViewConfigInfo) {
        long now = System.currentTimeMillis();
        // 监控开始时间不能比当前时间小
        if (now > eventViewConfigInfo.getStartTime()) {
            return 10014;
        }
        // 监控结束时间不能比当前时间小
        if (now > eventViewConfigInfo.getEndTime()) {
            return 10015;
        }
        // 监控时长须在15分钟到91天之间
        if (eventViewConfigInfo.getEndTime() - eventViewConfigInfo.getStartTime() > 1000L * 3600 * 24 * 91) {
            // Reached when the span exceeds 91 days, which is 7862400000 ms; the leading 1000L
            // keeps that product in long arithmetic, since it is beyond int range.
            return 10016;
        }
        // 15 minutes is 900000 ms; a span of exactly 15 minutes or exactly 91 days passes.
        if (eventViewConfigInfo.getEndTime() - eventViewConfigInfo.getStartTime() < 15 * 60 * 1000L) {
            return 10018;
        }
        return ConstantsHelper.ERRORCODE_SUCCESS;
    }

    /**
     * 校验指标值范围
     *
     * @param resourceInfoList 指标范围
     * @return 校验结果
     */
    public static int checkIndThreshold(List<EventResourceInfo> resourceInfoList) {
        LOGGER.warn("[CREATE_TASK]Start to check indicator Threshold value range.");

        // With no resources there is nothing to check, so an empty or null list succeeds.
        if (CollectionUtils.isEmpty(resourceInfoList)) {
            LOGGER.warn("[CREATE_TASK]The task has no resource info to be dispatched.");
            return ConstantsHelper.ERRORCODE_SUCCESS;
        }

        List<IndicatorInfo> lstIndicators = null;
        String thresholdValue = null;
        int resSpecID = 0;
        int indiID = 0;
        for (EventResourceInfo resourceInfo : resourceInfoList) {
            resSpecID = resourceInfo.getResSpecId();
            lstIndicators = resourceInfo.getLstIndicators();
            // Resources without indicators are skipped and do not cause a failure.
            if (CollectionUtils.isEmpty(lstIndicators)) {
                continue;
            }

            for (IndicatorInfo indicatorInfo : lstIndicators) {
                indiID = indicatorInfo.getIndiId();
                thresholdValue = indicatorInfo.getThresholdInfo().getThresholdValue();
                int selected = indicatorInfo.getIsSelected();
                // A non-blank threshold is validated whether or not the indicator is selected; a
                // blank one fails only when the indicator is selected (CHOICE_SELECTED, 1).
                if (StringUtils.isNotBlank(thresholdValue)) {
                    boolean isAvailableThreshold = isValidThresholdValue(resSpecID, indiID, thresholdValue);
                    if (!isAvailableThreshold) {
                        // The first invalid threshold ends the scan with 10004; later indicators
                        // and resources are not examined.
                        return 10004;
                    }
                } else if (selected == ConstantsHelper.CHOICE_SELECTED) {
                    return 10004;
                }
            }
        }

        return ConstantsHelper.ERRORCODE_SUCCESS;
    }

    /**
     * Example: spec 2020 with indicator 10005 is a percent indicator, so 80 passes and 800 fails;
     * spec 5005 with indicator 10001 uses the scaled rule, where 50000000 reads as 50 and passes.
     */
    private static boolean isValidThresholdValue(int resSpecID, int indiID, String thresholdValue) {
        boolean isAvailableThreshold = true;
        boolean isPercentIndicator = isPercentIndicator(resSpecID, indiID);
        if (isPercentIndicator) {
            isAvailableThreshold = LangUtils.isPercentIntNumber(thresholdValue);
        } else {
            isAvailableThreshold = LangUtils.isValidThreshold(thresholdValue);
        }
        return isAvailableThreshold;
    }

    /**
     * Indicator IDs repeat across specs, so the spec ID selects the set first; an unknown spec
     * returns false and gets the scaled rule.
     */
    private static boolean isPercentIndicator(int resSpecID, int indiID) {
        switch (resSpecID) {
            case ConstantsHelper.RES_SPECID_L2LINK:
                return ConstantsHelper.INDI_ID_L2LINK_TRAFFIC_UTL_IN_MAX == indiID
                        || ConstantsHelper.INDI_ID_L2LINK_TRAFFIC_UTL_OUT_MAX == indiID
                        || ConstantsHelper.INDI_ID_L2LINK_TRAFFIC_UTL_IN_AVR == indiID
                        || ConstantsHelper.INDI_ID_L2LINK_TRAFFIC_UTL_OUT_AVR == indiID;
            case ConstantsHelper.RES_SPECID_PWTRAIL:
                return ConstantsHelper.INDI_ID_PWTRAIL_CIR_IN_BWU_AVR == indiID
                        || ConstantsHelper.INDI_ID_PWTRAIL_CIR_OUT_BWU_AVR == indiID
                        || ConstantsHelper.INDI_ID_PWTRAIL_CIR_IN_BWU_MAX == indiID
                        || ConstantsHelper.INDI_ID_PWTRAIL_CIR_OUT_BWU_MAX == indiID;
            case ConstantsHelper.RES_SPECID_IPINTERFACE:
                return ConstantsHelper.INDI_ID_IPINTERFACE_OUT_BANDWIDTH_UTILIZATION_AVR == indiID
                        || ConstantsHelper.INDI_ID_IPINTERFACE_IN_BANDWIDTH_UTILIZATION_AVR == indiID;
            case ConstantsHelper.RES_SPECID_PTN_ETHPORT:
                return ConstantsHelper.INDI_ID_PTN_ETHPORT_OUT_BWU_MAX == indiID
                        || ConstantsHelper.INDI_ID_PTN_ETHPORT_IN_BWU_MAX == indiID
                        || ConstantsHelper.INDI_ID_PTN_ETHPORT_IN_BWU_AVR == indiID
                        || ConstantsHelper.INDI_ID_PTN_ETHPORT_OUT_BWU_AVR == indiID;
            default:
                return false;
        }
    }
}
