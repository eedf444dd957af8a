/*
 * Location data for one view: its id and name, plus node locations split into groups and network
 * elements.
 */
package com.misara.cbb.eventmonitor.model;

import lombok.Getter;
import lombok.Setter;

import java.util.List;

@Getter
@Setter
public class LocationInfo {
	
	/**
	 * Boxed Long, so the id can be null while unset.
	 */
	private Long viewId;
	
	private String viewName;
	
	private List<NodeLocationInfo> groups;
	
	private List<NodeLocationInfo> networkElements;
	
	@Override
	public String toString() {
		return "LocationInfo [viewID=" + viewId + ", viewName=" + viewName + ", groups=" + groups
				+ ", networkElements=" + networkElements + "]";
	}

	
	

}
