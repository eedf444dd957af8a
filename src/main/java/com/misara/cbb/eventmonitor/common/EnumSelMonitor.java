/*
 * Three states carrying fixed int codes 0 to 2, read back through getValue.
 */
package com.misara.cbb.eventmonitor.common;

public enum EnumSelMonitor {
	NOSELECT(0), 
	SELECT(1), 
	MONITOR(2);
	
	private int value;
	
	EnumSelMonitor(int value) {
		this.value = value;
	}
	
	public int getValue() {
		return this.value;
	}

}
