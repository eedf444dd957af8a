package com.misara.srv.event.monitor.service.inf;

import com.misara.cbb.eventmonitor.model.CityNodeRingInfoResp;
import com.misara.srv.event.monitor.model.PageParameter;

import java.util.Map;

/**
 * 告警管理服务接口
 *
 */
public interface IEventMonitorRingService {


	/**
	 * 查询Ring信息
	 *
	 */
	public CityNodeRingInfoResp getRingInfoList(Map<String, String> param,
			PageParameter pageParam, String tableName);


}
