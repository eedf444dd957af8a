/*
 * Carries a view id, a list of instance ids, a resource spec id, and limit and offset values as
 * plain properties with no checks. Unset numbers stay 0, and the list stays null until it is set.
 */
package com.misara.srv.event.monitor.model;

import java.util.List;

public class UpgradeEventInfo {
	private long viewId;
	private List<Long> instanceIds;
	private long resSpecId;
	private long limit;
	private long offset;
	
	/**
	 * A null instanceIds prints as null; otherwise the list prints through its own toString.
	 */
	@Override
	public String toString() {
		return "UpgradeEventInfo [viewId=" + viewId + ", instanceIds="
				+ instanceIds + ", resSpecID=" + resSpecId
				+ ", limit=" + limit + ", offset=" + offset + "]";
	}

	public long getViewId() {
		return viewId;
	}

	public List<Long> getInstanceIds() {
		return instanceIds;
	}

	public long getResSpecId() {
		return resSpecId;
	}

	public long getLimit() {
		return limit;
	}

	public long getOffset() {
		return offset;
	}

	public void setViewId(long viewId) {
		this.viewId = viewId;
	}

	public void setInstanceIds(List<Long> instanceIds) {
		this.instanceIds = instanceIds;
	}

	public void setResSpecId(long resSpecId) {
		this.resSpecId = resSpecId;
	}

	public void setLimit(long limit) {
		this.limit = limit;
	}

	public void setOffset(long offset) {
		this.offset = offset;
	}

}
