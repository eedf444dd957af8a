/*
 * Collects criteria for selecting view resources: a resource spec id, a view id, a network-element
 * id list and a list of status values.
 */
package com.misara.srv.event.monitor.model;

import com.misara.cbb.eventmonitor.common.EnumViewState;

import java.util.ArrayList;
import java.util.List;


public class ViewResourceFilter {
	private int resSpecId;

	private long viewId;

	private List<Long> neIdList;
	private List<Integer> statuslst;


	/**
	 * Creates the list on first use, then adds the status; AUTO_SUSPEND or SUSPEND also adds the
	 * other one, so a filter on either matches both. Calling it once with each adds four entries,
	 * two of each value.
	 */
	public void addStatus(int status) {
		if (null == this.statuslst)
			this.statuslst = new ArrayList<Integer>();
		statuslst.add(status);
		if (EnumViewState.AUTO_SUSPEND.getValue() == status) {
			statuslst.add(EnumViewState.SUSPEND.getValue());
		}
		if (EnumViewState.SUSPEND.getValue() == status) {
			statuslst.add(EnumViewState.AUTO_SUSPEND.getValue());
		}

	}

	public int getResSpecId() {
		return resSpecId;
	}

	public long getViewId() {
		return viewId;
	}

	public List<Long> getNeIdList() {
		return neIdList;
	}

	public List<Integer> getStatuslst() {
		return statuslst;
	}

	public void setResSpecId(int resSpecId) {
		this.resSpecId = resSpecId;
	}

	public void setViewId(long viewId) {
		this.viewId = viewId;
	}

	public void setNeIdList(List<Long> neIdList) {
		this.neIdList = neIdList;
	}

	public void setStatuslst(List<Integer> statuslst) {
		this.statuslst = statuslst;
	}
	
}
