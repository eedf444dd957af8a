/*
 * Holds a count, a size-exceeded flag and a list of Long values through plain accessors, with no
 * logic linking them.
 */
package com.misara.cbb.alarm.model;

import java.util.List;

public class CloudsopAlarmCsnList {
	
	/**
	 * Set on its own and never derived from csns, so it can differ from the list's size.
	 */
	private int count;
	
	private boolean sizeExceeded;

	private List<Long> csns;

	public int getCount() {
		return count;
	}

	public boolean isSizeExceeded() {
		return sizeExceeded;
	}

	public List<Long> getCsns() {
		return csns;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setSizeExceeded(boolean sizeExceeded) {
		this.sizeExceeded = sizeExceeded;
	}

	public void setCsns(List<Long> csns) {
		this.csns = csns;
	}

		
}
