/*
 * Generic result holder with an error code, a message and a completion flag that starts true, so a
 * fresh instance reads as finished.
 */
package com.misara.cbb.eventmonitor.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ErrorCodeResp {
	private long errorCode;
	private boolean isfinished = true;
	private String errMsg;
	
	@Override
	public String toString() {
		return "ErrorCodeResp [errorCode=" + errorCode + ", isfinished=" + isfinished + ", errMsg=" + errMsg + "]";
	}
	
	
}
