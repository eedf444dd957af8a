/*
 * One threshold event for an indicator: the value seen at a time, and the threshold level and
 * value it was checked against. Two events are equal only when both uniqueId and indiId match, so
 * the same uniqueId under another indicator is a different event.
 */
package com.misara.cbb.eventmonitor.model;

import com.misara.cbb.eventmonitor.common.EnumThresholdLevel;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@EqualsAndHashCode(of = {"uniqueId", "indiId"})
public class EventInfo {

	/** 
	 * 持续空门限告警id（唯一） 
	 */
	private long uniqueId;
	/** 
	 * 指标id 
	 */
	private int indiId;
	/** 
	 * 时间 
	 */
	private long time;
	/** 
	 * 指标值
	 */
	private String indiValue;
	/**
	 * 阈值级别
	 */
	private EnumThresholdLevel thresholdLevel;
	/**
	 * 阈值
	 */
	private String thresholdValue;
	@Override
	public String toString() {
		return "EventInfo [uniqueID=" + uniqueId + ", indiID=" + indiId + ", time=" + time + ", indiValue=" + indiValue
				+ ", thresholdLevel=" + thresholdLevel + ", thresholdValue=" + thresholdValue + "]";
	}
	
	
	
}
