/*
 * Carries the arguments for fetching objects: a ring-ID list, an NE name, a node, a domain type
 * and an area, plus a boolean kept apart from the list. Nothing ties the flag to the list's
 * contents, so callers must set the two consistently. All fields start as null or false, and the
 * setters store values as passed.
 */
package com.misara.srv.event.monitor.model;

import java.util.List;

/**
 * 获取对象方法的参数对象
 * 
 *
 */
public class MethodParameter {

	private List<String> lstRingIds; // 无数据时的处理方式：通过标示位判断null和empty

	private String strNEName;

	/**
	 * Defaults to false, and setLstRingIds never changes it.
	 */
	private boolean nullRingId;// 无数据时的处理方式：通过标示位判断null和empty

	private String nodeId;

	private String domainType;

	private String area;

	public List<String> getLstRingIds() {
		return lstRingIds;
	}

	public String getStrNEName() {
		return strNEName;
	}

	public boolean isNullRingId() {
		return this.nullRingId;
	}

	public String getNodeId() {
		return this.nodeId;
	}

	public String getDomainType() {
		return this.domainType;
	}

	public String getArea() {
		return this.area;
	}

	public void setLstRingIds(List<String> lstRingIds) {
		this.lstRingIds = lstRingIds;
	}

	public void setStrNEName(String strNEName) {
		this.strNEName = strNEName;
	}

	public void setNullRingId(boolean nullRingId) {
		this.nullRingId = nullRingId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public void setDomainType(String domainType) {
		this.domainType = domainType;
	}

	public void setArea(String area) {
		this.area = area;
	}
}
