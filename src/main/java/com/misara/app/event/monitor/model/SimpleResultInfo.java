/*
 * Reports the outcome of an operation as a finished flag, an integer error code, the session id
 * and the view id it belongs to. The only constructor sets all four fields at once, and the
 * setters allow later changes.
 */
package com.misara.app.event.monitor.model;

public class SimpleResultInfo {
	
	private boolean finished;

	private int errorCode;

	private String sessionId;

	private long viewId;

	/**
	 * The errCode argument is stored in errorCode.
	 */
	public SimpleResultInfo(boolean finished, int errCode, String sessionId, long viewId) {
		this.finished = finished;
		this.errorCode = errCode;
		this.sessionId = sessionId;
		this.viewId = viewId;
	}

	public boolean isFinished() {
		return finished;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getSessionId() {
		return sessionId;
	}

	public long getViewId() {
		return viewId;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setViewId(long viewId) {
		this.viewId = viewId;
	}
	
}
