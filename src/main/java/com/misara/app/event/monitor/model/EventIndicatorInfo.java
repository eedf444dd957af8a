/*
 * Holds one event or alarm indicator attached to a topology link: the device and instance it
 * belongs to, the indicator's id, name and value, the element or port uuid, and the threshold that
 * applies to the value. It is a plain mutable bean with no logic of its own.
 */
package com.misara.app.event.monitor.model;

import com.misara.cbb.eventmonitor.model.ThresholdInfo;

/**
 * 拓扑图中的链路事件/告警信息
 */
public class EventIndicatorInfo {
	
	/*
	 * 设备标识
	 */
	private String resSpecId;
	
	/*
	 * 实例化标识
	 */
	private long resUniqueId;
	
	/*
	 * 指标标识
	 */
	private String indicatorId;
	
	/*
	 * 指标值
	 */
	private String indicatorValue;
	
	/*
	 * 指标名称
	 */
	private String showName;
	
	/*
	 * 网元、端口唯一id
	 */
	private String uuid;
	
	/*
	 * 指标数值对应的门限信息
	 */
	private ThresholdInfo thresholdInfo;

	public String getResSpecId() {
		return resSpecId;
	}

	/**
	 * resUniqueId is a primitive long, so it reads 0 until set and is never null.
	 */
	public long getResUniqueId() {
		return resUniqueId;
	}

	public String getIndicatorId() {
		return indicatorId;
	}

	/**
	 * The indicator value is stored as a String, not a number, and is returned as set, possibly
	 * null.
	 */
	public String getIndicatorValue() {
		return indicatorValue;
	}

	public String getShowName() {
		return showName;
	}

	public String getUuid() {
		return uuid;
	}

	/**
	 * The ThresholdInfo reference is returned as stored, not copied.
	 */
	public ThresholdInfo getThresholdInfo() {
		return thresholdInfo;
	}

	public void setResSpecId(String resSpecId) {
		this.resSpecId = resSpecId;
	}

	public void setResUniqueId(long resUniqueId) {
		this.resUniqueId = resUniqueId;
	}

	public void setIndicatorId(String indicatorId) {
		this.indicatorId = indicatorId;
	}

	public void setIndicatorValue(String indicatorValue) {
		this.indicatorValue = indicatorValue;
	}

	public void setShowName(String showName) {
		this.showName = showName;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setThresholdInfo(ThresholdInfo thresholdInfo) {
		this.thresholdInfo = thresholdInfo;
	}

}
