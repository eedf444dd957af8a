/*
 * Holds an indicator id and name with two lazily created lists, of ThresholdInfo and Data entries,
 * which the add methods fill in call order. Both lists stay null until the first add or a setter
 * call.
 */
package com.misara.cbb.eventmonitor.model;

import com.misara.cbb.eventmonitor.common.EnumThresholdLevel;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个指标的TopN数据
 */
@Getter
@Setter
@ToString
public class TopNIndiData {

	private int indicatorId;

	private String indicatorName;

	private List<ThresholdInfo> thresholdValues;

	private List<Data> data;

	public void addThresholdinfo(int thresholdLevel, String thresholdValue) {
		if (null == thresholdValues) {
			thresholdValues = new ArrayList<ThresholdInfo>();
		}
		ThresholdInfo thresholdInfo = new ThresholdInfo();
		// The int level becomes an enum through EnumThresholdLevel.getValue, and whatever that
		// returns for an unknown level is stored unchecked.
		thresholdInfo.setThresholdLevel(EnumThresholdLevel.getValue(thresholdLevel));
		thresholdInfo.setThresholdValue(thresholdValue);
		thresholdValues.add(thresholdInfo);
	}

	public void addData(Data topData) {
		if (null == data) {
			data = new ArrayList<Data>();
		}
		data.add(topData);
	}
}
