/*
 * Gathers per-node NE info entries into a response alongside an error code, building the list as
 * entries are added.
 */
package com.misara.cbb.eventmonitor.model;

import java.util.ArrayList;
import java.util.List;

public class CityNodeNEInfoListResp {
	private List<CityNodeNeInfo> neInfoList;
	/**
	 * Starts as a new instance, so getErrorCode is non-null unless the setter passes null.
	 */
	private ErrorCodeResp errorCode= new ErrorCodeResp();
	
	/**
	 * Creates the list on first add; before that getNeInfoList returns null unless setNeInfoList
	 * was called.
	 */
	public void addNodeNeList(CityNodeNeInfo nodeNEInfo) {
		if(null == this.neInfoList) {
			neInfoList = new ArrayList<CityNodeNeInfo>();
		}
		
		neInfoList.add(nodeNEInfo);
	}
		
	
	@Override
	public String toString() {
		return "CityNodeNEInfoListResp [neInfolist=" + neInfoList + ", errorCode=" + errorCode + "]";
	}

	public List<CityNodeNeInfo> getNeInfoList() {
		return neInfoList;
	}

	public ErrorCodeResp getErrorCode() {
		return errorCode;
	}

	public void setNeInfoList(List<CityNodeNeInfo> neInfoList) {
		this.neInfoList = neInfoList;
	}

	public void setErrorCode(ErrorCodeResp errorCode) {
		this.errorCode = errorCode;
	}
	
	
	
}
