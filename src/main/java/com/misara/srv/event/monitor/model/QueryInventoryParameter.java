/*
 * Carries one inventory query: a resource spec ID, a filter, inventory IDs, attribute IDs, and a
 * paging window of a start row and a batch size. Fields have only Java's defaults (0 or null), and
 * the setters keep list references as passed, so later changes by the caller show through.
 */
package com.misara.srv.event.monitor.model;

import com.misara.cbb.perfinventory.model.sql.Filter;

import java.util.List;

/**
 * 查询实例服务数据交互对象
 * 
 *
 */
public class QueryInventoryParameter {

	private int resSpecId;

	private Filter filter;

	private List<Long> listInvId;

	private List<Integer> attrIds;

	/**
	 * Both paging ints stay 0 when never set, and a batch size of 0 is passed on unchanged.
	 */
	private int startRaw;

	private int batchSize;

	public int getResSpecId() {
		return resSpecId;
	}

	public Filter getFilter() {
		return filter;
	}

	public List<Long> getListInvId() {
		return listInvId;
	}

	public List<Integer> getAttrIds() {
		return attrIds;
	}

	public int getStartRaw() {
		return startRaw;
	}

	public int getBatchSize() {
		return batchSize;
	}

	public void setResSpecId(int resSpecId) {
		this.resSpecId = resSpecId;
	}

	public void setFilter(Filter filter) {
		this.filter = filter;
	}

	public void setListInvId(List<Long> listInvId) {
		this.listInvId = listInvId;
	}

	public void setAttrIds(List<Integer> attrIds) {
		this.attrIds = attrIds;
	}

	public void setStartRaw(int startRaw) {
		this.startRaw = startRaw;
	}

	public void setBatchSize(int batchSize) {
		this.batchSize = batchSize;
	}

}
