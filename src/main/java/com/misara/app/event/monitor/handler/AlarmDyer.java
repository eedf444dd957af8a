/*
 * Collects alarm timestamps for a view and reduces them to minute buckets, returning the distinct
 * millisecond values. dyeAlarmColor reads the view's basic config from Calculator and fetches two
 * lists: quality alarm times over REST and radio-network event times through communicateService.
 * It rewrites each list in place with filtAlarmTime and merges both into one set.
 * communicateService must be injected, by autowiring or the setter, before dyeAlarmColor runs.
 */
package com.misara.app.event.monitor.handler;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.misara.app.event.monitor.constant.HttpStatus;
import com.misara.app.event.monitor.model.ViewBasicConfInfo;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.common.resthelper.RestfulProxy;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.cbb.eventmonitor.model.ViewEventTimeReq;
import com.misara.cbb.eventmonitor.model.ViewEventTimeResp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class AlarmDyer {
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(AlarmDyer.class);

    @Autowired
    private CommunicateService communicateService;

    /**
     * Rewrites each entry in place. Times in the first-minute window [start, end) become exactly
     * the view start time, and all other times are floored to a whole minute. Example with start
     * 90,500 and end 120,000: 100,000 becomes 90,500, 130,500 becomes 120,000, and 30,000 becomes
     * 0.
     */
    private static void filtAlarmTime(List<Long> alarmDate, Long firstAlarmStartTime, Long firtAlarmEndTime) {
        for (int i = 0; i < alarmDate.size(); i++) {
            Long alarmDateValue = alarmDate.get(i);
            if (alarmDateValue >= firstAlarmStartTime && alarmDateValue < firtAlarmEndTime) {
                alarmDateValue = firstAlarmStartTime;
                alarmDate.set(i, alarmDateValue);
            } else {
                alarmDate.set(i, filtSecond(alarmDateValue));
            }
        }
    }

    private static Long filtSecond(Long time) {
        Long wholeSecond = time;
        // keep the last whole minute
        if (wholeSecond % 60000 == 0) {
            return wholeSecond;
        } else {
            // Integer division drops the sub-minute remainder, so 125,300 gives 2, and multiplying
            // back gives 120,000.
            wholeSecond = (wholeSecond / 60000);
            wholeSecond = wholeSecond * 60000;
            return wholeSecond;
        }
    }

    /**
     * 获取告警点信息
     *
     * @param viewId   视图id
     * @return Set
     */
    public Set<Long> dyeAlarmColor(long viewId) {
        LOGGER.warn("[Begin] : AlarmDyer.dyeAlarmColor start");
        // Without config there is no start time to build the first-minute window from, so the
        // result is an empty set.
        ViewBasicConfInfo viewBasicInfo = Calculator.getViewBasicConfInfo(viewId);
        if (null == viewBasicInfo) {
            return Collections.emptySet();
        }
        // A HashSet collapses duplicates, both across the two sources and between times that land
        // in the same minute.
        Set<Long> alarmSet = new HashSet<>();
        Long firstAlarmStartTime = viewBasicInfo.getStartTime();
        //最开始一分钟的告警
        Long firstAlarmEndTime = filtSecond(firstAlarmStartTime) + 60000L;
        List<Long> qualityAlarmDate = getQualityAlarmDate(viewId);
        List<Long> ranAlarmDate = getEventTimeList(viewId);
        // Empty lists are skipped, so filtAlarmTime only ever gets a list with entries to rewrite.
        if (CollectionUtils.isNotEmpty(qualityAlarmDate)) {
            filtAlarmTime(qualityAlarmDate, firstAlarmStartTime, firstAlarmEndTime);
            alarmSet.addAll(qualityAlarmDate);
        }
        if (CollectionUtils.isNotEmpty(ranAlarmDate)) {
            filtAlarmTime(ranAlarmDate, firstAlarmStartTime, firstAlarmEndTime);
            alarmSet.addAll(ranAlarmDate);
        }
        LOGGER.warn("[End] : AlarmDyer.dyeAlarmColor end");
        return alarmSet;
    }

    /**
     * 根据viewId获取体验值劣化告警时间
     *
     * @param viewId 视图id
     * @return qualityTimeList
     */
    private List<Long> getQualityAlarmDate(Long viewId) {
        RestfulParametes param = new RestfulParametes();
        String restUrl = "/rest/svc/sqm_network/v1/eventmonitor/alarmTimesArray/" + viewId;
        try {
            List<Long> timeList = new ArrayList<>();
            // If the response is null or its status is not HW_OK, timeList stays the empty
            // ArrayList made above.
            RestfulResponse restfulResponse = RestfulProxy.get(restUrl, param);
            if (restfulResponse != null && restfulResponse.getStatus() == HttpStatus.HW_OK) {
                timeList = JsonUtil.jsonToList(restfulResponse.getResponseContent(), Long.class);
            }
            LOGGER.info("[Commoninfo]: getQualityAlarmDate.returnValue timeList is : {}",
                JsonUtil.toJson(timeList));
            return timeList;
        } catch (ServiceException e) {
            // The log shows only the base URL without the viewId. The method then falls through to
            // the empty list.
            LOGGER.error("[ServiceException] : ServiceException:request is {} and request type is get.{}",
                "/rest/svc/sqm_network/v1/eventmonitor/alarmTimesArray/", e.getMessage());
        }
        return Collections.emptyList();
    }

    /**
     * 根据viewId获取无线网事件上报时间
     *
     * @param viewId 视图id
     * @return List
     */
    private List<Long> getEventTimeList(Long viewId) {
        // 获取开始结束时间信息
        ViewBasicConfInfo viewBasicInfo = Calculator.getViewBasicConfInfo(viewId);
        ViewEventTimeReq req = new ViewEventTimeReq();
        req.setViewId(viewId);
        // This check repeats the one in dyeAlarmColor, because this method reads the config again
        // on its own.
        if (null == viewBasicInfo) {
            return Collections.emptyList();
        }
        req.setStartTime(viewBasicInfo.getStartTime());
        req.setEndTime(viewBasicInfo.getEndTime());

        // 请求Kpi数据
        ViewEventTimeResp resp = communicateService.getEventTime(req);
        if (resp != null) {
            // The list is returned as is, and dyeAlarmColor then changes its entries in place.
            return resp.getEventOccurenceTime();
        }
        return Collections.emptyList();
    }
    /**
     * 设置  communicateService
     *
     * @param communicateService the communicateService to set
     */
    public void setCommunicateService(CommunicateService communicateService) {
        this.communicateService = communicateService;
    }
}
