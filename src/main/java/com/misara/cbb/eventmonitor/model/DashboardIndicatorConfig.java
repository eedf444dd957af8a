/*
 * Holds indicator settings for a user and a view, where equality uses userId and viewId only.
 */
package com.misara.cbb.eventmonitor.model;

import lombok.EqualsAndHashCode;

/**
 * Two configs for the same user and view are equal even if resSpecId, indicatorId or selected
 * differ.
 */
@EqualsAndHashCode(of = {"userId", "viewId"})
public class DashboardIndicatorConfig {
	
	private String userId;
	private long viewId;
	private int resSpecId;
	private int indicatorId;
	private int selected;
	
	@Override
	public String toString() {
		// Builds JSON-style text by hand and leaves out userId; viewId 7, resSpecId 3, indicatorId
		// 12 and selected 1 give {"viewId":7,"resSpecId":3,"indicatorId":12,"selected":1}.
		return "{\"viewId\":" + viewId + ",\"resSpecId\":" + resSpecId + ",\"indicatorId\":" + indicatorId
				+ ",\"selected\":" + selected + "}";
	}
	
	public String getUserId() {
		return userId;
	}
	public long getViewId() {
		return viewId;
	}
	public int getResSpecId() {
		return resSpecId;
	}
	public int getIndicatorId() {
		return indicatorId;
	}
	public int getSelected() {
		return selected;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setViewId(long viewId) {
		this.viewId = viewId;
	}
	public void setResSpecId(int resSpecId) {
		this.resSpecId = resSpecId;
	}
	public void setIndicatorId(int indicatorId) {
		this.indicatorId = indicatorId;
	}
	public void setSelected(int selected) {
		this.selected = selected;
	}	
}
