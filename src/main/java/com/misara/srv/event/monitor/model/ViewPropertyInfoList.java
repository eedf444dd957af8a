/*
 * Wraps a list of ViewPropertyInfo entries, null until set; the accessors use the name
 * viewPropertyInfoList, although the field is named propertyInfoList.
 */
package com.misara.srv.event.monitor.model;

import java.util.List;



public class ViewPropertyInfoList {
	List<ViewPropertyInfo> propertyInfoList;

	public List<ViewPropertyInfo> getViewPropertyInfoList() {

		return propertyInfoList;

	}

	public void setViewPropertyInfoList(
			List<ViewPropertyInfo> viewPropertyInfoList) {

		this.propertyInfoList = viewPropertyInfoList;

	}
}
