/*
 * Wraps a list of per-node ring info entries and an error code for a response.
 */
package com.misara.cbb.eventmonitor.model;

import java.util.ArrayList;
import java.util.List;

public class CityNodeRingInfoResp {
	private List<CityNodeRingInfo> lstCityNodeRingInfo;
	private ErrorCodeResp errorCode= new ErrorCodeResp();
	@Override
	public String toString() {
		return "CityNodeRingInfoResp [lstCityNodeRingInfo=" + lstCityNodeRingInfo + ", errorCode=" + errorCode + "]";
	}
	
	/**
	 * Appends in call order and creates the list on first use; entries sharing a nodeId are all
	 * kept, since a list does not use equals to reject them.
	 */
	public void addNodeRingInfo(CityNodeRingInfo nodeRingInfo) {
		if(null == this.lstCityNodeRingInfo) {
			lstCityNodeRingInfo = new ArrayList<CityNodeRingInfo>();
		}
		
		lstCityNodeRingInfo.add(nodeRingInfo);
	}
	
	
	
	public List<CityNodeRingInfo> getLstCityNodeRingInfo() {
		return lstCityNodeRingInfo;
	}
	public ErrorCodeResp getErrorCode() {
		return errorCode;
	}
	public void setLstCityNodeRingInfo(List<CityNodeRingInfo> lstCityNodeRingInfo) {
		this.lstCityNodeRingInfo = lstCityNodeRingInfo;
	}
	public void setErrorCode(ErrorCodeResp errorCode) {
		this.errorCode = errorCode;
	}

	
	

}
