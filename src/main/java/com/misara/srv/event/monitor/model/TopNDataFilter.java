/*
 * Filter for a top-N query on one view: a count, a resource type, one or more indicator IDs, a
 * time window and a sort direction. The direction is kept twice, as the asc flag and as an
 * ASC/DESC keyword string. setAsc keeps the two in step, but setOrderBy alone leaves asc
 * unchanged.
 */
package com.misara.srv.event.monitor.model;

import java.util.List;

public class TopNDataFilter {
	private long viewId;

	private int tonNum;

	private int resTypeId;

	private String resTypeName;

	/**
	 * Defaults to false, while orderBy stays null until setAsc or setOrderBy is called.
	 */
	private boolean asc;

	private String orderBy;

	private List<Integer> indiLst;

	private int indiId;

	private long startTime;

	private long endTime;

	/**
	 * Example: setAsc(true) sets orderBy to "ASC" and setAsc(false) sets "DESC". Whichever of
	 * setAsc and setOrderBy runs last decides orderBy.
	 */
	public void setAsc(boolean isAsc) {
		this.asc = isAsc;

		if (this.asc) {
			setOrderBy("ASC");
		} else {
			setOrderBy("DESC");
		}
	}

	@Override
	public String toString() {
		return "TopNDataFilter [viewID=" + viewId + ", tonNum=" + tonNum + ", restypeID=" + resTypeId
				+ ", resTypeName=" + resTypeName + ", asc=" + asc + ", orderBy=" + orderBy + ", indiLst=" + indiLst
				+ ", indiID=" + indiId + ", startTime=" + startTime + ", endTime=" + endTime + "]";
	}

	public long getViewId() {
		return viewId;
	}

	public int getTonNum() {
		return tonNum;
	}

	public int getResTypeId() {
		return resTypeId;
	}

	public String getResTypeName() {
		return resTypeName;
	}

	public boolean isAsc() {
		return this.asc;
	}

	public String getOrderBy() {
		return this.orderBy;
	}

	public List<Integer> getIndiLst() {
		return this.indiLst;
	}

	public int getIndiId() {
		return this.indiId;
	}

	public long getStartTime() {
		return this.startTime;
	}

	public long getEndTime() {
		return this.endTime;
	}

	public void setViewId(long viewId) {
		this.viewId = viewId;
	}

	public void setTonNum(int tonNum) {
		this.tonNum = tonNum;
	}

	public void setResTypeId(int resTypeId) {
		this.resTypeId = resTypeId;
	}

	public void setResTypeName(String resTypeName) {
		this.resTypeName = resTypeName;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	public void setIndiLst(List<Integer> indiLst) {
		this.indiLst = indiLst;
	}

	public void setIndiId(int indiId) {
		this.indiId = indiId;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
}
