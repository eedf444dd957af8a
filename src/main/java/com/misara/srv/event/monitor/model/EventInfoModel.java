/*
 * Mutable holder pairing a view ID and a resource spec ID with a list of view events. The list is
 * stored and returned by reference, not copied.
 */
package com.misara.srv.event.monitor.model;

import java.util.List;

public class EventInfoModel {

	private long viewId;
	private long resSpecId;

	private List<ViewEventModel> viewEventList;

	@Override
	public String toString() {
		// The labels read viewID and resSpecID, not the field spellings.
		return "EventInfoModel [viewID=" + viewId + ", resSpecID=" + resSpecId + ", viewEventList=" + viewEventList
				+ "]";
	}

	public long getViewId() {
		return viewId;
	}

	public long getResSpecId() {
		return resSpecId;
	}

	public List<ViewEventModel> getViewEventList() {
		return this.viewEventList;
	}

	public void setViewId(long viewId) {
		this.viewId = viewId;
	}

	public void setResSpecId(long resSpecId) {
		this.resSpecId = resSpecId;
	}

	public void setViewEventList(List<ViewEventModel> viewEventList) {
		this.viewEventList = viewEventList;
	}
}
