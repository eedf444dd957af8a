/*
 * Full configuration of one event view: its identity, time window, time zone, status, and the
 * resource and ring lists it monitors. Equality uses only viewId. Status is written through a
 * custom setter that keeps the raw value in oriStatus and maps an auto-suspended state to running.
 * Resource entries are looked up by spec id with a probe object.
 */
package com.misara.cbb.eventmonitor.model;

import com.misara.cbb.eventmonitor.common.EnumViewState;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

import java.util.ArrayList;
import java.util.List;

@Getter
@Setter
@EqualsAndHashCode(of = "viewId")
public class EventViewConfigInfo {
	/**
	 * 视图id
	 */
	private long viewId;
	
	/**
	 * 节点id
	 */
	private String nodeId;
	
	/**
	 * 视图名称
	 */
	private String viewName;
	
	/**
	 * 起始时间
	 */
	private long startTime;
	
	/**
	 * 结束时间
	 */
	private long endTime;
	
	/**
	 * 视图配置时区
	 */
	private String timeZone;
	
	/**
	 * 与终端时区的偏差时间
	 */
	private long timeOffset;
	
	/**
	 * 状态
	 */
	private int status;
	
	/**
	 * 交互临时字段 原始状态 若为AUTO_SUSPEND，status 记为RUNNING
	 */
	private int oriStatus;
	
	/**
	 * 场景类型
	 */
	private int sceneType;
	
	/**
	 * 视图领域类型，0：传送，1：核心
	 */
	private String domainType;
	
	/**
	 * 视图内资源信息
	 */
	private List<EventResourceInfo> lstEventResource;
	
	/**
	 * 网元分组信息
	 */
	private List<RingInfo> lstRingInfo;

	@Override
	public String toString(){
		return "{\"viewID\":" + viewId + ",\"nodeID\":\"" + nodeId + '\"' + ",\"viewName\":\"" + viewName + '\"' + ",\"startTime\":"
	            + startTime + ",\"endTime\":" + endTime + ",\"timeZone\":\"" + timeZone + '\"' + ",\"timeOffset\":"
	            + timeOffset + ",\"status\":" + status +  ",\"oriStatus\":" + oriStatus  +",\"sceneType\":" + sceneType + ",\"domainType\":\""
	            + domainType + '\"' + ",\"lstEventResource\":" + lstEventResource + ",\"lstRingInfo\":" + lstRingInfo
	            + "}";
	}
	
	public void addEventResourceInfo(EventResourceInfo eventResInfo){
		if( null == lstEventResource ){
			
			lstEventResource = new ArrayList<EventResourceInfo>();
		}
		
		lstEventResource.add(eventResInfo);
	}
	
	/**
	 * 根据资源类型 获取资源指标详细信息
	 * @param resSpecID
	 * @return EventResourceInfo
	 */
	public EventResourceInfo findEventResInfo(int resSpecID){
		// Null is returned when the list is null or no entry has the spec id. The probe matches
		// because EventResourceInfo equality uses only resSpecId.
		EventResourceInfo eventResInfo = null;
		if( null != lstEventResource ){
			eventResInfo = new EventResourceInfo();
			eventResInfo.setResSpecId(resSpecID);
			int index = lstEventResource.indexOf(eventResInfo);
			if( -1 != index ){
				
				eventResInfo = lstEventResource.get(index);
			}
			else{
				eventResInfo = null;
			}
		}
		
		return eventResInfo;
	}
	
	/**
	 * 保存原始状态  同时特殊值AUTO_SUSPEND 转为RUNNING
	 * @param status
	 */
	public void setStatus(int status) {
		// Lombok does not generate a setter for status because this one is declared, so every
		// setter call applies the mapping below. For AUTO_SUSPEND, oriStatus keeps AUTO_SUSPEND
		// while status becomes RUNNING. Any other value is stored unchanged in both fields.
		this.status = status;
		
		setOriStatus(status);
		
		if(EnumViewState.AUTO_SUSPEND.getValue() == status){
			this.status = EnumViewState.RUNNING.getValue();
		}
	}
	
}
