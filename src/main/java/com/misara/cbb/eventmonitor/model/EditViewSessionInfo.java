/*
 * Pairs a view id with a long error code; equality and hash code use viewId only, so two entries
 * for the same view with different error codes are equal.
 */
package com.misara.cbb.eventmonitor.model;

import lombok.EqualsAndHashCode;

@EqualsAndHashCode(of = "viewId")
public class EditViewSessionInfo {
	private long viewId;
	private long errorCode;
	@Override
	public String toString() {
		return "DeleteViewInfo [viewId=" + viewId + ", errorCode=" + errorCode + "]";
	}
	public long getViewId() {
		return viewId;
	}
	public long getErrorCode() {
		return errorCode;
	}
	public void setViewId(long viewId) {
		this.viewId = viewId;
	}
	public void setErrorCode(long errorCode) {
		this.errorCode = errorCode;
	}
	
	

}
