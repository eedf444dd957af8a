/*
 * Response with alarm time statistics for one indicator on one resource spec, plus a result
 * status.
 */
package com.misara.cbb.eventmonitor.model;

import lombok.Getter;
import lombok.Setter;

import java.util.List;

@Getter
@Setter
public class IndiAlarmTimeStatisticsDataRsp {
	/**
	 * 监控实例ID
	 */
	private long viewId;
	
	/**
	 *	指标ID
	 */
	
	private int indicatorId;
	
	/**
	 * 资源规格ID 
	 */
	private int resTypeId;
	
	
	/**
	 * 指标告警信息 
	 */
	private List<IndiAlarmTimeStatisticsData> indiAlarmTimeData;
	
	
	/**
	 * 请求返回码信息 
	 */
	private ErrorCodeResp errorCode;
	
	public IndiAlarmTimeStatisticsDataRsp(){
		// Created up front so errorCode is set right after construction, starting with code 0 and
		// finished true.
		errorCode = new ErrorCodeResp();
	}
	
	

}
