/*
 * Pairs an EnumThresholdLevel with the threshold value kept as a String; TopNIndiData builds these
 * from an int level.
 */
package com.misara.cbb.eventmonitor.model;

import com.misara.cbb.eventmonitor.common.EnumThresholdLevel;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 指标门限
 */
@Getter
@Setter
@ToString
public class ThresholdInfo {

	private EnumThresholdLevel thresholdLevel;

	private String thresholdValue;
}
