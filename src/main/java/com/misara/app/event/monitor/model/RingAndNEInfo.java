/*
 * Groups the network elements and rings found under one area node for a given domain type.
 * ringNEMap maps a String key to a list of elements for each ring. The lists and the map are held
 * by reference and start as null, so readers must expect null until the setters run.
 */
package com.misara.app.event.monitor.model;

import com.misara.cbb.eventmonitor.model.NEInfo;
import com.misara.cbb.eventmonitor.model.RingInfo;

import java.util.List;
import java.util.Map;

/**
 * 环和网元列表
 */
public class RingAndNEInfo {

	/*
	 * 地区Id
	 */
	private String cityNodeId;
	
	/*
	 * 域类型
	 */
	private String domainType;
	
	/*
	 * 地区下面的网元
	 */
	private List<NEInfo> neInfoList;
	
	/*
	 * 地区下面的环
	 */
	private List<RingInfo> ringInfoList;
	
	/*
	 * 环和网元的包含关系
	 */
	private Map<String, List<NEInfo>> ringNEMap;

	public String getCityNodeId() {
		return cityNodeId;
	}

	public String getDomainType() {
		return domainType;
	}

	public List<NEInfo> getNeInfoList() {
		return neInfoList;
	}

	public List<RingInfo> getRingInfoList() {
		return ringInfoList;
	}

	/**
	 * Returns the map itself, so any edits the caller makes change this object's contents.
	 */
	public Map<String, List<NEInfo>> getRingNEMap() {
		return ringNEMap;
	}

	public void setCityNodeId(String cityNodeId) {
		this.cityNodeId = cityNodeId;
	}

	public void setDomainType(String domainType) {
		this.domainType = domainType;
	}

	public void setNeInfoList(List<NEInfo> neInfoList) {
		this.neInfoList = neInfoList;
	}

	public void setRingInfoList(List<RingInfo> ringInfoList) {
		this.ringInfoList = ringInfoList;
	}

	public void setRingNEMap(Map<String, List<NEInfo>> ringNEMap) {
		this.ringNEMap = ringNEMap;
	}
	
}
