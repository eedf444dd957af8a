/*
 * Pairs a list of IndicatorInfo entries with one ViewHistoryDataResp that carries the KPI values,
 * so both travel as one object. Both fields are null until set.
 */
package com.misara.app.event.monitor.model;

import com.misara.cbb.eventmonitor.model.IndicatorInfo;
import com.misara.cbb.eventmonitor.model.ViewHistoryDataResp;

import java.util.List;

/**
 * KPI数据
 */
public class TopoKPIInfo{
	/*
	 * 指标列表
	 */
	private List<IndicatorInfo> indiList;
	
	/*
	 * KPI数据值
	 */
	private ViewHistoryDataResp rsp;

	public List<IndicatorInfo> getIndiList() {
		return indiList;
	}

	public ViewHistoryDataResp getRsp() {
		return rsp;
	}

	public void setIndiList(List<IndicatorInfo> indiList) {
		this.indiList = indiList;
	}

	public void setRsp(ViewHistoryDataResp rsp) {
		this.rsp = rsp;
	}
	
}
