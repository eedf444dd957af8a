/*
 * Groups the criteria for selecting view events: a view id, a start and end time, a resource spec
 * id, an indicator id list and a list of resource unique ids. The setters store values as given,
 * so nothing checks that startTime comes before endTime, and both lists stay null until set.
 */
package com.misara.srv.event.monitor.model;

import java.util.List;


public class ViewEventFilter {

	private long viewId;

	private long startTime;

	private long endTime;

	private int resSpecId;

	private List<Integer> indiList;

	private List<Long> resUniqueIds;

	public long getViewId() {
		return viewId;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public int getResSpecId() {
		return resSpecId;
	}

	public List<Integer> getIndiList() {
		return indiList;
	}

	public List<Long> getResUniqueIds() {
		return resUniqueIds;
	}

	public void setViewId(long viewId) {
		this.viewId = viewId;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setResSpecId(int resSpecId) {
		this.resSpecId = resSpecId;
	}

	public void setIndiList(List<Integer> indiList) {
		this.indiList = indiList;
	}

	public void setResUniqueIds(List<Long> resUniqueIds) {
		this.resUniqueIds = resUniqueIds;
	}
	
	

	
}
