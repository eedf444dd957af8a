/*
 * Flat summary of one event view for listing: its times, time zone and offset, highest alarm
 * level, status, alarmed and non-alarmed resource counts, and scene and domain type.
 */
package com.misara.cbb.eventmonitor.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class EventViewBasicInfo {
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
	 * 视图最高告警等级 
	 */
	private int alarmLevel;
	
	/**
	 * 视图状态 
	 */
	private int status;
	
	/**
	 * 视图中的告警资源 
	 */
	private int alarmResCount;
	
	/**
	 * 视图中的未告警资源 
	 */
	private int nonAlarmResCount;
	
	/**
	 * 场景类型 
	 */
	private int sceneType;
	
	/**
	 * 视图领域类型，0：传送，1：核心 
	 */
	private String domainType;
	
	/**
	 * 辅助字段，用以标识实例状态
	 */
	private String instanceStatus;
	
	/**
	 * 辅助字段，用以标识视图的作状态
	 */
	private String operateStatus;

	@Override
	public String toString() {
		// Builds JSON-style text by hand. Numbers go in bare and strings go inside quotes, so a
		// null string field prints as "null" in quotes. Several keys differ from the field names,
		// such as viewID, starttime and endtime.
		return "{\"viewID\":" + viewId + ",\"nodeID\":\"" + nodeId + '\"' + ",\"viewName\":\""
				+ viewName + '\"' + ",\"starttime\":" + startTime + ",\"endtime\":" + endTime + ",\"timeZone\":\""
				+ timeZone + '\"' + ",\"timeOffset\":" + timeOffset + ",\"alarmLevel\":"
				+ alarmLevel + ",\"status\":" + status + ",\"alarmResCount\":" + alarmResCount + ",\"nonAlarmResCount\":"
				+ nonAlarmResCount + ",\"sceneType\":" + sceneType + ",\"domainType\":\""
				+ domainType + '\"'+ ",\"instanceStatus\":\""
				+ instanceStatus + '\"' + ",\"operateStatus\":\"" + operateStatus + '\"' + '}';
	}
	
}
