/*
 * A resource id and name with an int count, given Lombok getters, setters and toString.
 */
package com.misara.cbb.eventmonitor.model;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 一个资源的指标告警次数
 */
@Getter
@Setter
@ToString
public class IndiAlarmTimeStatisticsData {

	private String resId;

	private String resName;

	private int indiAlarmTime;
}
