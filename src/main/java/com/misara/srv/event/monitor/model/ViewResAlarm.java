/*
 * Links a view and one resource, with its type, to a list of alarmed resource ids and an alarm
 * flag. The id list starts empty rather than null, and the flag starts at 0. Equality and hashing
 * use viewId only.
 */
package com.misara.srv.event.monitor.model;

import java.util.ArrayList;
import java.util.List;


public class ViewResAlarm {
	private long viewId;
	/**
	 * Starts as an empty list, so callers can add to it at once; the setter can still replace it
	 * with null.
	 */
	private List<Long> lstAlarResId = new ArrayList<Long>();
	private long resId;
	private int resType;
	private int alarmFlag = 0;

	/**
	 * resType does not appear in the text.
	 */
	@Override
	public String toString() {
		return "ViewResAlarm{" + "viewID=" + viewId + ", lstAlarResID="
				+ lstAlarResId + ", resID=" + resId + ", alarmFlag="
				+ alarmFlag + '}';
	}

	public long getViewId() {
		return viewId;
	}

	public List<Long> getLstAlarResId() {
		return lstAlarResId;
	}

	public long getResId() {
		return resId;
	}

	public int getResType() {
		return resType;
	}

	public int getAlarmFlag() {
		return alarmFlag;
	}



	public void setViewId(long viewId) {
		this.viewId = viewId;
	}

	public void setLstAlarResId(List<Long> lstAlarResId) {
		this.lstAlarResId = lstAlarResId;
	}

	public void setResId(long resId) {
		this.resId = resId;
	}

	public void setResType(int resType) {
		this.resType = resType;
	}

	public void setAlarmFlag(int alarmFlag) {
		this.alarmFlag = alarmFlag;
	}

	
	
	/**
	 * The resource, list and flag are ignored, so alarms for different resources in one view are
	 * equal.
	 */
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof ViewResAlarm)) {
			return false;
		}
		ViewResAlarm other = (ViewResAlarm) o;
		if (!other.canEqual(this)) {
			return false;
		}
		if (getViewId() != other.getViewId())
			return false;
		return true;
	}

	protected boolean canEqual(Object other) {
		return other instanceof ViewResAlarm;
	}

	public int hashCode() {
		int PRIME = 59;
		int result = 1;
		long $viewId = getViewId();
		result = result * 59 + (int) ($viewId >>> 32 ^ $viewId);
		return result;
	}
}
