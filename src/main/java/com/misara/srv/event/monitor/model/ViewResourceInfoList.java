/*
 * Wraps a list of ViewResourceInfo entries behind a getter and setter; the list is null until set.
 */
package com.misara.srv.event.monitor.model;

import java.util.List;


public class ViewResourceInfoList {
	
	List<ViewResourceInfo> viewResInfoList;

	public  List<ViewResourceInfo> getViewResInfoList() {
		return viewResInfoList;
	}

	public void setViewResInfoList(List<ViewResourceInfo> viewResInfoList) {
		this.viewResInfoList = viewResInfoList;
	}
	
}
