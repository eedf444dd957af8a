/*
 * Two levels with int codes, plus a static lookup from an int back to a level.
 */
package com.misara.cbb.eventmonitor.common;

public enum EnumThresholdLevel {
	GOOD(0),
	BAD(1);
	
	private int iValue;
	
	EnumThresholdLevel(int iValue) {
		this.iValue = iValue;
	}
	
	public int getiValue() {
		return this.iValue;
	}
	
	/**
	 * Only 0 maps to GOOD; any other int, such as 1, 5 or -1, returns BAD.
	 */
	public static EnumThresholdLevel getValue(int thresholdlevel) {
		if (thresholdlevel == 0) {
			return GOOD;
		}
		else {
			return BAD;
		}
	}
}
