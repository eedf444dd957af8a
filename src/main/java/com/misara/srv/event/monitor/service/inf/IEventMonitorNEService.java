package com.misara.srv.event.monitor.service.inf;

import com.misara.cbb.eventmonitor.model.CityNodeNEInfoListResp;
import com.misara.cbb.eventmonitor.model.CityNodeNeInfo;
import com.misara.cbb.eventmonitor.model.NEInfo;
import com.misara.cbb.perfinventory.model.sql.Filter;
import com.misara.srv.event.monitor.model.MethodParameter;
import com.misara.srv.event.monitor.model.PageParameter;

import java.util.List;
import java.util.Map;

/**
 * 告警管理服务接口
 *
 */
public interface IEventMonitorNEService {

	/**
	 * 获取当前城市下的网元信息列表
	 * 
	 * @param cityId
	 *            城市ID
	 */
	public CityNodeNEInfoListResp getNEList(String cityId, String domainName,
			List<String> subDomains, String resourceId);


	/**
	 * 获取当前城市下的网元信息列表
	 * 
	 * @param param
	 *            查询参数
	 * @param tableName
	 *            表名
	 * @param pageParam
	 *            PageParameter
	 * @return CityNodeNEInfoListResp 响应列表
	 */
	public CityNodeNEInfoListResp getNEList(Map<String, String> param,
			String tableName, PageParameter pageParam);

	public CityNodeNeInfo getNeInfoBasedOnRingInfo(List<String> dnFilter,
			String ringId, String ringName, String domainName);

	/**
	 * 通过事件执行方法参数信息解析并设置网元信息过滤条件。
	 *
	 * @param properties
	 *            方法参数
	 * @return 网元信息过滤条件
	 */
	Filter getNEFilterByDomain(MethodParameter properties);

	/**
	 * 根据网元ID获取网元信息
	 *
	 * @param neIds
	 *            网元ID列表
	 * @param domain
	 *            网元主域
	 * @param subDomain
	 *            网元子域
	 * @return 网元信息列表
	 */
	List<NEInfo> getNEInfoByNEIDs(List<Long> neIds, String domain,
			String subDomain);

	/**
	 * 获取NEIdlist
	 *
	 * @param neInfos
	 *            neInfos
	 * @param subDomainCnt
	 *            NE 子集
	 * @return List<String>
	 */
	List<String> getNEIdListForFilter(List<NEInfo> neInfos, int subDomainCnt);
}
