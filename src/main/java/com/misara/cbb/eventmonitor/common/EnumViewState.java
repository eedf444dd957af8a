/*
 * View states with fixed int codes: 0 to 4 run in sequence, then 99 and 100, with no lookup from
 * an int back to a state.
 */
package com.misara.cbb.eventmonitor.common;

public enum EnumViewState {
	RUNNING(0), 
	SUSPEND(1), 
	ARCHIVE(2),
	ARCHIVE_EXPIRE(3),
	AUTO_SUSPEND(4),
	DELETED(99),
	UNKNOWN(100);
	
	private int value;
	
	EnumViewState(int value) {
		this.value = value;
	}
	
	public int getValue() {
		return this.value;
	}


}
