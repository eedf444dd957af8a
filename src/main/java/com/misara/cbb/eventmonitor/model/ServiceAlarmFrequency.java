/*
 * A serviceType string with an int frequency, summed by
 * ResourceTypeAlarmFrequency.calculateFrequecy.
 */
package com.misara.cbb.eventmonitor.model;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 一种业务类型的告警频率
 */
@Getter
@Setter
@ToString
public class ServiceAlarmFrequency {

	private String serviceType;

	private int frequency;
}
