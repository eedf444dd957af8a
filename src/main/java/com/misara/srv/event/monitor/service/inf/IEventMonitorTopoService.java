package com.misara.srv.event.monitor.service.inf;

import com.misara.app.event.monitor.model.QueryParameter;
import com.misara.cbb.eventmonitor.model.AlarmFrequencyStatistics;
import com.misara.cbb.eventmonitor.model.AlarmTimeStatisticsInfo;
import com.misara.cbb.eventmonitor.model.DashboardIndicatorConfigList;
import com.misara.cbb.eventmonitor.model.IndiAlarmTimeStatisticsDataRsp;
import com.misara.cbb.eventmonitor.model.LocationInfo;
import com.misara.cbb.eventmonitor.model.TopNStatisticsDataReq;
import com.misara.cbb.eventmonitor.model.TopNStatisticsDataResp;
import com.misara.srv.event.monitor.util.EventMonitorException;

/**
 * 告警管理服务接口
 *
 */
public interface IEventMonitorTopoService {

	/**
     * 根据用户UserID及指标模板ID保存指标模板
     * @param info                  指标模板
     * @return code
     */
	public int saveDashBoardIndiInfo(DashboardIndicatorConfigList info);

    /**
     * 获取指标模板
     * @param uid                   用户ID
     * @param viewId                视图ID
     * @return DashboardIndicatorConfigList 融合视图指标模板列表
     */
	public DashboardIndicatorConfigList getDashBoardIndiInfo(String uid, long viewId);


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
	 * 归档视图的指标类告警总数,指标类告警分布统计
	 *
	 * @param queryInfo
	 *            AlarmTimeReqParameter 封装了需要查询的归档视图Id,起始时间,结束时间，告警级别，面板Id列表
	 * @return 视图 指标类告警统计的响应对象
	 */
	IndiAlarmTimeStatisticsDataRsp getViewIndiAlarmTimeStatistics(QueryParameter queryInfo);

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
	public AlarmTimeStatisticsInfo getViewAlarmTimeStatistics(long archiveViewId, long startOffset,
			long endOffset);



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
	 * 归档视图的指标TOPN统计
	 *
	 * @param request
	 *            TopNStatisticsDataReq 封装了需要查询的归档视图Id,起始时间,结束时间，告警级别，面板Id列表，返回的个数
	 * @return 视图 指标类告警统计的响应对象
	 */
	TopNStatisticsDataResp getIndiTopNStatistics(TopNStatisticsDataReq request);

}
