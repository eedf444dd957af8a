/*
 * Holds a resource type and a TopNIndicator list; populateIndiIDList extracts their ids.
 */
package com.misara.cbb.eventmonitor.model;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.ArrayList;
import java.util.List;

/**
 * 一种资源类型及其要统计的指标
 */
@Getter
@Setter
@ToString
public class TopNResIndicator {

	private int resTypeId;

	private String resTypeName;

	private List<TopNIndicator> indiLst;

	/**
	 * @return the ids of the requested indicators
	 */
	public List<Integer> populateIndiIDList() {
		// Always returns a new list, empty when indiLst is null, keeping order and duplicates:
		// indicators 5, 7, 5 give [5, 7, 5].
		List<Integer> indiIDList = new ArrayList<Integer>();
		if (null != indiLst) {
			for (TopNIndicator indicator : indiLst) {
				indiIDList.add(indicator.getIndicatorId());
			}
		}
		return indiIDList;
	}
}
