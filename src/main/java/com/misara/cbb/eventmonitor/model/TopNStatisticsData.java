/*
 * Holds a resource type, a topNum, an ascFlag and a TopNIndiData list. The list is created by the
 * first addTopData, so it is null until then and keeps insertion order.
 */
package com.misara.cbb.eventmonitor.model;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.ArrayList;
import java.util.List;

/**
 * 一种资源类型的TopN统计数据
 */
@Getter
@Setter
@ToString
public class TopNStatisticsData {

	private int resTypeId;

	private String resTypeName;

	private int topNum;

	private boolean ascFlag;

	private List<TopNIndiData> topNData;

	public void addTopData(TopNIndiData indiData) {
		if (null == topNData) {
			topNData = new ArrayList<TopNIndiData>();
		}
		topNData.add(indiData);
	}
}
