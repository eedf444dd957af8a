/*
 * Holds a resource type's id, name and frequency plus a ServiceAlarmFrequency list that
 * calculateFrequecy sums into frequency.
 */
package com.misara.cbb.eventmonitor.model;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.List;

/**
 * 一种资源类型的告警频率
 */
@Getter
@Setter
@ToString
public class ResourceTypeAlarmFrequency {

	private int resTypeId;

	private String resTypeName;

	private int frequency;

	// 按业务类型的告警频率 (PW Trail)
	private List<ServiceAlarmFrequency> sevicesAlarmLst;

	// 资源类型的告警频率为各业务类型告警频率之和
	public void calculateFrequecy() {
		// Reset first so repeated calls don't accumulate; a null list yields 0, and entries 3 and
		// 4 yield 7.
		frequency = 0;
		if (null != sevicesAlarmLst) {
			for (ServiceAlarmFrequency serviceAlarmFrequency : sevicesAlarmLst) {
				frequency += serviceAlarmFrequency.getFrequency();
			}
		}
	}
}
