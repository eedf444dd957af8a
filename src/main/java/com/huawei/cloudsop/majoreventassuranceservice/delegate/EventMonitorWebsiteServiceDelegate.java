/*
 * Declares 29 calls, each taking an HttpContext first. All but cleanarchiveview return a String,
 * and most carry their input as one String (idMap, map, filter, strParam, reqStr) rather than a
 * typed object. Twenty-three declare ServiceException; the other six can fail only with unchecked
 * exceptions.
 */
package com.huawei.cloudsop.majoreventassuranceservice.delegate;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;

public interface EventMonitorWebsiteServiceDelegate {
    void cleanarchiveview(HttpContext httpContext) throws ServiceException;

    String createView(HttpContext httpContext, String viewConfig) throws ServiceException;

    /**
     * The task id is an int and the window two longs. Like getAlarmTimeData, it declares no
     * checked exception, so a failure reaches the caller only inside the returned String or as an
     * unchecked exception.
     */
    String getAlarmFrequencyData(HttpContext context, int taskID, long startTime, long endTime);

    String getAlarmTimeData(HttpContext context, int taskID, long startTime, long endTime);

    String getTopNData(HttpContext context, String reqStr) throws ServiceException;

    String deleteView(HttpContext httpContext, String idMap) throws ServiceException;

    /**
     * Identifies the view by a long viewId, while deleteView, suspendView and resumeView take an
     * idMap String instead.
     */
    String divideTime(HttpContext httpContext, long viewId, long startTime, long endTime) throws ServiceException;

    String dyeAlarmColor(HttpContext httpContext, long viewId);

    String queryAlarms(HttpContext httpContext, String filter) throws ServiceException;

    String getCityNodes(HttpContext httpContext, String citynode) throws ServiceException;

    String getCustomizeInfo(HttpContext httpContext, String userid, long viewid);

    String getEventViewBasicInfo(HttpContext httpContext, String idMap) throws ServiceException;

    String getEventViewConfigInfo(HttpContext context, String idMap) throws ServiceException;

    String getNeList(HttpContext httpContext, String map) throws ServiceException;

    String getNeInfoListByRingUniqueID(HttpContext context, String domainType, long ringUniqueID, String citynode);

    /**
     * Takes several ring ids packed into one String, whereas getNeInfoListByRingUniqueID takes a
     * single long; neither declares ServiceException.
     */
    String getNeInfoListByRingUniqueIDList(HttpContext context, String domainType, String ringUniqueIDs,
            String citynode);

    String getRingAndNEInfo(HttpContext context, String domainType, String cityNodeId) throws ServiceException;

    String getRingInfoList(HttpContext httpContext, String map) throws ServiceException;

    /**
     * startTime and endTime arrive as Strings here, unlike the long times of divideTime and
     * queryTopoKPI.
     */
    String indiStatistics(HttpContext context, long viewID, int resTypeId, int indicatorId, String startTime,
            String endTime, int topNum) throws ServiceException;

    String queryTopNIndicatorInfo(HttpContext httpContext, String strParam) throws ServiceException;

    String queryTopoAlarmInfo(HttpContext httpContext, String strParam) throws ServiceException;

    String queryTopoDetailEventInfo(HttpContext httpContext, String strParam) throws ServiceException;

    /**
     * Names the resource by both resSpecId and resUuid strings inside the long viewId, over a
     * window of two long times.
     */
    String queryTopoKPI(HttpContext httpContext, long viewId, String resSpecId, String resUuid, long startTime,
            long endTime) throws ServiceException;

    String resumeView(HttpContext httpContext, String idMap) throws ServiceException;

    String saveCustomizeInfo(HttpContext httpContext, String configListMap) throws ServiceException;

    String saveLocation(HttpContext httpContext, String strParam) throws ServiceException;

    String suspendView(HttpContext httpContext, String idMap) throws ServiceException;

    String getEventViewConfigInfoByName(HttpContext context, String viewname) throws ServiceException;

    String getResourceInfoById(HttpContext httpContext, String resourceReq) throws ServiceException;
}
