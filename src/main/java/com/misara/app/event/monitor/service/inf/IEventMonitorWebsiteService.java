package com.misara.app.event.monitor.service.inf;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.majoreventassuranceservice.model.ResourceResponse;
import com.misara.app.event.monitor.model.LocationInfoAPP;
import com.misara.app.event.monitor.model.NameValuePair;
import com.misara.app.event.monitor.model.QueryParameter;
import com.misara.app.event.monitor.model.SimpleResultInfo;
import com.misara.app.event.monitor.model.TimeBlock;
import com.misara.app.event.monitor.model.TopoKPIInfo;
import com.misara.cbb.eventmonitor.model.CityNodeRingInfo;
import com.misara.cbb.eventmonitor.model.DashboardIndicatorConfig;
import com.misara.cbb.eventmonitor.model.EditViewSessionInfoRsp;
import com.misara.cbb.eventmonitor.model.ErrorCodeResp;
import com.misara.cbb.eventmonitor.model.EventViewConfigInfo;
import com.misara.cbb.eventmonitor.model.IndiAlarmTimeStatisticsDataRsp;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface IEventMonitorWebsiteService {

    /**
     * 提供给专题自动归档接口
     */
    void cleanarchiveview();


    /**
     * 供地域拓扑接口
     */
    CityNodeRingInfo getRingInfoList(Map<String,String> paramsMap,String area);


    List<NameValuePair> getCityNodes(String cityNodeId);

    /**
     * 接口名称：自定义监控保存接口
     */
     SimpleResultInfo createView(String viewConfInfo, HttpContext httpContext) throws ServiceException;

    /**
     * 接口名称：	自定义监控删除接口
     */
     EditViewSessionInfoRsp deleteView(List<Integer> reqBody, HttpContext httpContext);

    /**
     * 接口名称：		自定义监控暂停接口
     */
     EditViewSessionInfoRsp suspendView(List<Integer> viewIds, HttpContext httpContext);

    /**
     * 接口名称：	自定义监控恢复接口
     */
     EditViewSessionInfoRsp resumeView(List<Integer> viewIds, HttpContext httpContext);

    /**
     * 接口名称：	获取事件监控专题逻辑信息
     */
     List<EventViewConfigInfo> getEventViewConfigInfo(List<Long> viewIds);

    /**
     * Query the top N records of an indicator
     */
     Map<String, List<Map<String, String>>> queryTopNIndicatorInfo(QueryParameter queryParameter);

    /**
     * Query detailed event info of the topology for a time range
     */
     Map<String, Collection<?>> queryTopoDetailEventInfo(long viewId, long eventStartTime, long eventEndTime);

    /**
     * Query the KPI of a topology resource
     */
     TopoKPIInfo queryTopoKPI(QueryParameter queryParams, String resUUID);

    /**
     * 初始化自定义看板信息接口
     */
     List<DashboardIndicatorConfig> getCustomizeInfo(String userId, long viewId);

    /**
     * 保存自定义看板配置信息
     */
     ErrorCodeResp saveCustomizeInfo(List<DashboardIndicatorConfig> reqBody, HttpContext httpContext);

    /**
     * Divides a chosen event time range into time blocks.
     */
     List<TimeBlock> divideTime(long eventStartTime, long eventEndTime, long viewId);

    /**
     * Dyes the alarm colors of a view
     */
     Set<Long> dyeAlarmColor(long viewId);

    
     Map<String, Object> queryTopoAlarmInfo(long viewId, long eventStartTime, long eventEndTime);

    /**
     * get the first event view info with the given name, or null if there is none.
     */
     EventViewConfigInfo getEventViewConfigInfoByName(String viewname);
     
     /**
      * 保存拓扑视图/地域拓扑（区域拓扑）视图布局
      */
     ErrorCodeResp saveLocation(LocationInfoAPP eventMonitorLocation,HttpContext httpContext);
     /**
      * 时间轴指标统计接口
      */
      IndiAlarmTimeStatisticsDataRsp indiStatistics(QueryParameter queryParameter);
      /**
       * 接口名称： 资源播放查询
       */
      public ResourceResponse getResourceInfoById(String id) throws ServiceException;
}
