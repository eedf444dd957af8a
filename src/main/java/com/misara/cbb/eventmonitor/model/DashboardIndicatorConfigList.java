/*
 * Wraps a list of dashboard indicator configs.
 */
package com.misara.cbb.eventmonitor.model;

import java.util.ArrayList;
import java.util.List;

public class DashboardIndicatorConfigList {
	/**
	 * Starts as an empty list, so getDashboardIndiList is non-null and can be appended to directly
	 * unless the setter passes null.
	 */
	private List<DashboardIndicatorConfig> dashboardIndiList = new ArrayList<DashboardIndicatorConfig>();

	
	@Override
	public String toString() {
		return "DashboardIndicatorConfigList [dashboardIndiList=" + dashboardIndiList + "]";
	}


	public List<DashboardIndicatorConfig> getDashboardIndiList() {
		return dashboardIndiList;
	}

	public void setDashboardIndiList(List<DashboardIndicatorConfig> dashboardIndiList) {
		this.dashboardIndiList = dashboardIndiList;
	}
}
