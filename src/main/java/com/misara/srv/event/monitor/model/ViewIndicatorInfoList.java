/*
 * Wraps a list of ViewIndicatorInfo entries behind a getter and setter; the list is null until
 * set.
 */
package com.misara.srv.event.monitor.model;

import java.util.List;



public class ViewIndicatorInfoList {
	
	List<ViewIndicatorInfo> viewIndiInfoList;
	

	public  List<ViewIndicatorInfo> getViewIndiInfoList() {
		return viewIndiInfoList;
	}

	public void setViewIndiInfoList(List<ViewIndicatorInfo> viewIndiInfoList) {
		this.viewIndiInfoList = viewIndiInfoList;
	}

	
	
}
