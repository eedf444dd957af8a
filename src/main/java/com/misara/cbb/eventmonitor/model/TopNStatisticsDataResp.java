/*
 * Carries an ErrorCodeResp and a TopNStatisticsData list that addTopNStatisticsData creates on
 * first use and appends to in call order.
 */
package com.misara.cbb.eventmonitor.model;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.ArrayList;
import java.util.List;

/**
 * TopN统计查询结果
 */
@Getter
@Setter
@ToString
public class TopNStatisticsDataResp {

	/**
	 * Created eagerly, unlike the list, so it is non-null unless a setter clears it.
	 */
	private ErrorCodeResp errorCode = new ErrorCodeResp();

	private List<TopNStatisticsData> topNStatisticsDataLst;

	public void addTopNStatisticsData(TopNStatisticsData statisticsData) {
		if (null == topNStatisticsDataLst) {
			topNStatisticsDataLst = new ArrayList<TopNStatisticsData>();
		}
		topNStatisticsDataLst.add(statisticsData);
	}
}
