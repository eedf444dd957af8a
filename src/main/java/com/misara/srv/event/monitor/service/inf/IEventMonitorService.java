package com.misara.srv.event.monitor.service.inf;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.majoreventassuranceservice.model.ResourceResponse;
import com.misara.app.event.monitor.model.QueryParameter;
import com.misara.app.event.monitor.model.SimpleResultInfo;
import com.misara.cbb.eventmonitor.common.EnumOperationType;
import com.misara.cbb.eventmonitor.model.AlarmFrequencyStatistics;
import com.misara.cbb.eventmonitor.model.AlarmTimeStatisticsInfo;
import com.misara.cbb.eventmonitor.model.CityNodeRingInfoResp;
import com.misara.cbb.eventmonitor.model.DashboardIndicatorConfigList;
import com.misara.cbb.eventmonitor.model.EditViewSessionInfoRsp;
import com.misara.cbb.eventmonitor.model.EventViewConfigInfo;
import com.misara.cbb.eventmonitor.model.IndiAlarmTimeStatisticsDataRsp;
import com.misara.cbb.eventmonitor.model.LocationInfo;
import com.misara.cbb.eventmonitor.model.ViewDataRefreshTimeResp;
import com.misara.cbb.eventmonitor.model.ViewEventTimeReq;
import com.misara.cbb.eventmonitor.model.ViewEventTimeResp;
import com.misara.cbb.eventmonitor.model.ViewHistoryDataReq;
import com.misara.cbb.eventmonitor.model.ViewHistoryDataResp;
import com.misara.srv.event.monitor.model.PageParameter;
import com.misara.srv.event.monitor.model.ResourceRequest;
import com.misara.srv.event.monitor.util.EventMonitorException;

import java.util.List;
import java.util.Map;

/**
 * 告警管理服务接口
 *
 */
public interface IEventMonitorService {

	/**
	 * 操作【编辑态】告警管理视图
	 * 1，SAVE：保存【编辑态】视图： 1）键盘操作将【编辑态】视图映射为【运行态】视图；
	 *    2）定时刷新[编辑态]视图告警数据
	 * 2，CANCEL：取消保存【编辑态】视图： 1）如Operation参数有值且等于CANCEL，表示用户取消本次编辑；
	 * @param viewId       			1,非0，表示修改；2, 0表示新增视图 3, List<DM_tbl_Event_View_Config>
	 * @param operationType         1,SAVE：保存视图（当viewId为0时，表示保存到数据库，否则保存xml）；
	 *                              2,CANCEL:取消保存视图（“编辑态”视图，取消编辑时直接删除“编辑态”视图）；
	 *                              3,ARCHIVE:归档视图；
	 *                              4,DELETE：删除视图；
	 * @return EditViewSessionInfoRsp
	 */
	public EditViewSessionInfoRsp doOperationEventMonitorView(List<Integer> viewId,
			EnumOperationType operationType);

    /**
     * 从数据库中根据视图ID获取对应视图相关信息
     *
     * @param viewId
     *            告警管理视图ID
     * @return 告警管理视图对象
     */
    List<EventViewConfigInfo> getEventViewConfigInfo(List<Long> viewId);
	/**
	 * 获取视图中展现的告警事件数据。
	 * 
	 * @param info
	 *            视图告警事件请求对象
	 * @return ViewEventTimeResp 视图告警事件响应对象
	 */
	ViewEventTimeResp getEventInfo(ViewEventTimeReq info);

	/**
	 * 获取一段时间的历史告警数据
	 * 
	 * @param historyDataReq
	 *            视图历史数据请求对象
	 * @param operationType  1,查询所有 2,查询活动  3，查询冻结
	 * @return ViewHistoryDataResp
	 */
	public ViewHistoryDataResp getViewHistoryData(ViewHistoryDataReq historyDataReq,
			int operationType) throws EventMonitorException;

	/**
	 * 获取指定视图的数据刷新时间
	 * 
	 * @param listViewId
	 *            视图ID
	 * @return ViewDataRefreshTimeResp
	 */
	ViewDataRefreshTimeResp getDataRefreshTime(List<Long> listViewId);

	/**
	 * 根据用户名UserID获取融合视图指标模板
	 * @param uid                   用户ID
	 * @param viewId                视图ID
	 * @return DashboardIndicatorConfigList 融合视图指标模板列表
	 */
	DashboardIndicatorConfigList getDashBoardIndiInfo(String uid, long viewId);

	/**
	 * 根据用户UserID及融合视图指标模板ID保存融合视图指标模板
	 * @param info                  融合视图指标模板
	 * @return code
	 */
	int saveDashBoardIndiInfo(DashboardIndicatorConfigList info);

	// View Others
	List<EventViewConfigInfo> getViewInfoByViewName(String viewName);

	void cleanarchiveview();

	/**
	 * 归档视图的告警总数,告警分布,设备平均在线率,平均可用率统计
	 *
	 * @param archiveViewId
	 *            需要查询的归档视图Id
	 * @param startOffset
	 *            需要查询的起始时间
	 * @param endOffset
	 *            需要查询的结束时间
	 * @return AlarmTimeStatisticsInfo
	 */
	AlarmTimeStatisticsInfo getViewAlarmTimeStatistics(long archiveViewId, long startOffset,
			long endOffset);

	/**
	 * 归档视图的指标类告警总数,指标类告警分布统计
	 *
	 * @param queryInfo
	 *            AlarmTimeReqParameter 封装了需要查询的归档视图Id,起始时间,结束时间，告警级别，面板Id列表
	 * @return 视图 指标类告警统计的响应对象
	 */
	IndiAlarmTimeStatisticsDataRsp getViewIndiAlarmTimeStatistics(QueryParameter queryInfo);

	/**
	 * 归档视图的单资源告警发生频次统计
	 *
	 * @param archiveViewId
	 *            需要查询的归档视图Id
	 * @param startOffset
	 *            需要查询的起始时间
	 * @param endOffset
	 *            需要查询的结束时间
	 * @return 视图告警频次统计的响应对象
	 */
	AlarmFrequencyStatistics getViewAlarmFreqStatistics(long archiveViewId, long startOffset,
			long endOffset) throws EventMonitorException;

	/**
	 * 保存视图缩放前的位置信息和缩放比例
	 *
	 * @param request
	 *            LocationInfoReq 用来获取视图位置信息请求报文的类
	 * @return <tt>OPERATION_SUCCESS</tt> 表示操作成功,<tt>EXCEPTION</tt>表示操作失败,<tt>VIEW_NOT_EXISTS</tt> 表示视图位置信息不存在
	 */
	int saveViewTopologyState(LocationInfo request);

	/**
	 * 获取视图缩放前的位置信息和缩放比例
	 *
	 * @param viewId
	 *            视图ID
	 * @return LocationInfo
	 */
	LocationInfo getViewTopologyState(long viewId);

	/**
	 * 按视图ID删除归档的视图数据
	 *
	 * @param archiveViewId
	 *            视图ID
	 * @param archiveViewName
	 *            视图名称
	 */
	void repairView(long archiveViewId, String archiveViewName) throws EventMonitorException;

	/**
	 * 实现查询Ring的功能
	 *
	 * @param param
	 *            ResourceQueryParameter
	 * @param pageParam
	 *            PageParameter
	 * @param tableName
	 *            表名
	 * @return CityNodeRingInfoResp 响应列表
	 */
	CityNodeRingInfoResp getRingInfoList(Map<String, String> param,
			PageParameter pageParam, String tableName);


	/**
	 * 资源查询接口
	 * @param request 资源查询请求
	 * @return 资源查询响应
	 */
	ResourceResponse getResourceInfoById(ResourceRequest request);

	/**
	 * 创建视图
	 * @param viewName 视图名称
	 * @param httpContext 请求上下文
	 * @return 创建结果
	 */
	SimpleResultInfo createView(String viewName, HttpContext httpContext) throws ServiceException;
}
