/*
 * Carries the criteria for one query: the view, the object type and the indicator to examine, how
 * many results to keep through topN, and a time range given as start and end milliseconds. It is a
 * plain mutable bean whose primitive fields read 0 until set.
 */
package com.misara.app.event.monitor.model;

/**
 * 查询条件
 */
public class QueryParameter {
	
	/*
	 * 视图Id
	 */
	private long viewId;
	
	/*
	 * 对象类型
	 */
	private String resSpecId;
	
	/*
	 * 指标id
	 */
	private String indicatorId;
	
	/*
	 * 筛选数量
	 */
	private int topN;
	
	/*
	 * 起始时间毫秒值
	 */
	private long startTime;
	
	/*
	 * 结束时间毫秒值
	 */
	private long endTime;

	@Override
	public String toString() {
		// Builds a one-line text form of every field for logging.
		return "QueryParameter [viewID=" + viewId + ", resSpecID=" + resSpecId + ", indicatorId=" + indicatorId + ", topN=" + topN + "startTime="
				+ startTime + ", endTime=" + endTime + "]";
	}

	public long getViewId() {
		return viewId;
	}

	public String getResSpecId() {
		return resSpecId;
	}

	public String getIndicatorId() {
		return indicatorId;
	}

	public int getTopN() {
		return topN;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setViewId(long viewId) {
		this.viewId = viewId;
	}

	public void setResSpecId(String resSpecId) {
		this.resSpecId = resSpecId;
	}

	public void setIndicatorId(String indicatorId) {
		this.indicatorId = indicatorId;
	}

	public void setTopN(int topN) {
		this.topN = topN;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	
}
