/*
 * Fetches alarm statistics for one task over a start/end time range by delegating to the injected
 * event monitor service, and logs each request and the JSON form of each result. The frequency
 * query turns an EventMonitorException into a response marked finished with error code 10009 and a
 * failure message. The time query parses the string task ID into a long and has no catch block.
 */
package com.misara.app.event.monitor.handler;

import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.cbb.eventmonitor.model.AlarmFrequencyStatistics;
import com.misara.cbb.eventmonitor.model.AlarmTimeStatisticsInfo;
import com.misara.srv.event.monitor.service.inf.IEventMonitorService;
import com.misara.srv.event.monitor.util.EventMonitorException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 数据统计服务类
 *
 */
@Service("DataStatisticsService")
public class DataStatisticsService {

    private static final MisaRaLogger LOGGER =
            MisaRaLoggerFactory.getLogger(DataStatisticsService.class);

    @Autowired
    private IEventMonitorService iemService;

    /*
     * 获取报警信息的次数统计 parameter 视图id ,开始时间，结束时间
     */
    public AlarmFrequencyStatistics getAlarmFrequencyData(int taskID, long startTime, 
            long endTime) {
        // A default instance is created first so that, when the service call throws and the
        // assignment never happens, the catch block still has an object to fill with the error
        // fields.
        AlarmFrequencyStatistics response = new AlarmFrequencyStatistics();
        if (LOGGER.isWarnEnabled()) {
            LOGGER.warn(
                    "[Commoninfo]: get alarm frequency distribution data of data statistics by taskID: {}"
                            + ", startTime:{},endTime:{}",
                    taskID, startTime, endTime);
        }
        try {
            response = iemService.getViewAlarmFreqStatistics(taskID, startTime, endTime);
        } catch (EventMonitorException exp) {
            LOGGER.warn(
                    "[ServiceException]: Exception in getViewAlarmFreqStatistics Request : {}:{}:{}",
                    taskID, startTime, endTime, exp.getMessage());
            // The failure is reported inside the returned object rather than thrown, so callers
            // must check the error code to tell a failed query from a real result.
            response.getErrorCode().setErrorCode(10009L);
            response.getErrorCode().setIsfinished(true);
            response.getErrorCode().setErrMsg("Failed to get Alarm Frequency Data");
            return response;
        }
        LOGGER.info("[Commoninfo]: get alarm frequency distribution of data statistics from service: {}",
                JsonUtil.toJson(response));

        return response;

    }

    /*
     * 获取告警类型在单位时间内的统计 parameter 视图Id 开始时间，结束时间
     */
    public AlarmTimeStatisticsInfo getAlarmTimeData(String taskID, long startTime, long endTime) {
        AlarmTimeStatisticsInfo rsp = null;
        LOGGER.warn(
                "[Commoninfo]: get alarm time data of data statistics by taskID: {}, startTime:{}, endTime:{}",
                taskID, startTime, endTime);
        // Long.parseLong throws NumberFormatException for a null or non-numeric taskID such as
        // "abc", and nothing in this method catches it.
        rsp = iemService.getViewAlarmTimeStatistics(Long.parseLong(taskID), startTime, endTime);
        LOGGER.warn("[Commoninfo]: get alarm data of data statistics from bean: {}",
                JsonUtil.toJson(rsp));
        return rsp;
    }
}
