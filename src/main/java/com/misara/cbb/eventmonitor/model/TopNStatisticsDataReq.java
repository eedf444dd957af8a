/*
 * Request fields: a long taskId, an int topNum, long start and end times and a TopNResIndicator
 * list that is null until set.
 */
package com.misara.cbb.eventmonitor.model;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.List;

/**
 * TopN统计查询请求
 */
@Getter
@Setter
@ToString
public class TopNStatisticsDataReq {

	// 监控任务(视图)ID
	private long taskId;

	// 0: TOPN_DATA_COUNT
	private int topNum;

	private long startTime;

	private long endTime;

	private List<TopNResIndicator> indicatorLst;
}
