/*
 * Pairs a view id with a list of NEInfo entries. Equality and hashing rest on viewId alone, so two
 * instances for the same view are equal even when their lists differ. toString reads both fields
 * through their getters.
 */
package com.misara.srv.event.monitor.model;

import com.misara.cbb.eventmonitor.model.NEInfo;

import java.util.List;


public class ViewNEInfo {
	private long viewId;
	private List<NEInfo> neInfoList;


	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof ViewNEInfo)) {
			return false;
		}
		ViewNEInfo other = (ViewNEInfo) o;
		if (!other.canEqual(this)) {
			return false;
		}
		if (getViewId() != other.getViewId())
			return false;
		return true;
	}

	protected boolean canEqual(Object other) {
		return other instanceof ViewNEInfo;
	}

	/**
	 * The high and low 32 bits of viewId are XORed into an int, which is then added to 1*59;
	 * viewId 3 gives 62.
	 */
	public int hashCode() {
		int PRIME = 59;
		int result = 1;
		long $viewId = getViewId();
		result = result * 59 + (int) ($viewId >>> 32 ^ $viewId);
		return result;
	}

	public String toString() {
		return "ViewNEInfo(viewId=" + getViewId() + ", neInfoList=" + getNeInfoList() + ")";
	}
	
	public long getViewId() {
		return viewId;
	}

	public List<NEInfo> getNeInfoList() {
		return neInfoList;
	}

	public void setViewId(long viewId) {
		this.viewId = viewId;
	}

	public void setNeInfoList(List<NEInfo> neInfoList) {
		this.neInfoList = neInfoList;
	}

}
