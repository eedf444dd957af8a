/*
 * Describes a monitored resource in a view: its unique id, spec id, source and destination network
 * elements, identifying strings, period, error code, monitor flag and a list of property id and
 * value pairs. Properties are appended through addProperty, which rebuilds the list if it was set
 * to null. toString renders the fields as JSON-like text. Equality and hashing depend on uniqueId
 * alone.
 */
package com.misara.srv.event.monitor.model;

import com.misara.cbb.perfinventory.model.inv.PropertyIDValue;

import java.util.ArrayList;
import java.util.List;

public class ViewResourceInfo {
	private long uniqueId;

	private long viewId;

	private int resSpecId;

	private long neId;

	private long destNeId;

	private String resId;
	private String dsrcId;
	private String resName;
	private String uuid;

	private int period;

	private long errorCode;

	private int monitor;

	/**
	 * Starts empty, so addProperty normally appends straight away.
	 */
	private List<PropertyIDValue> lstproperties = new ArrayList<PropertyIDValue>();

	/**
	 * The list is recreated only when a setter left it null; otherwise the item goes into whatever
	 * list is held, including one passed in through setLstproperties.
	 */
	public void addProperty(PropertyIDValue idVal) {
		if (null == this.lstproperties)
			this.lstproperties = new ArrayList<PropertyIDValue>();
		lstproperties.add(idVal);
	}

	/**
	 * String fields are wrapped in quotes as they are, so a null field prints as the quoted word
	 * null; numbers print bare, and the property list prints through its own toString.
	 */
	public String toString() {
		return "{" + "\"uniqueId\":" + this.uniqueId + "," + "\"viewID\":"
				+ this.viewId + "," + "\"resSpecID\":" + this.resSpecId + ","
				+ "\"neID\":" + this.neId + "," + "\"destNeID\":"
				+ this.destNeId + "," + "\"resID\":" + "\"" + this.resId
				+ "\"" + "," + "\"dsrcid\":" + "\"" + this.dsrcId + "\","
				+ "\"resname\":" + "\"" + this.resName + "\"" + ","
				+ "\"uuid\":" + "\"" + this.uuid + "\"" + "," + "\"period\":"
				+ this.period + "," + "\"errorCode\":" + this.errorCode + ","
				+ "\"monitor\":" + this.monitor + "," + "\"lstproperties\":"
				+ this.lstproperties + "}";
	}

	/**
	 * Two entries with the same uniqueId are equal even if their view, spec or names differ.
	 */
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof ViewResourceInfo)) {
			return false;
		}
		ViewResourceInfo other = (ViewResourceInfo) o;
		if (!other.canEqual(this)) {
			return false;
		}
		if (getUniqueId() != other.getUniqueId())
			return false;
		return true;
	}

	protected boolean canEqual(Object other) {
		return other instanceof ViewResourceInfo;
	}

	/**
	 * For uniqueId 7 the high-low fold gives 7, and the result is 1*59+7 = 66.
	 */
	public int hashCode() {
		int PRIME = 59;
		int result = 1;
		long $uniqueId = getUniqueId();
		result = result * 59 + (int) ($uniqueId >>> 32 ^ $uniqueId);
		return result;
	}

	public long getUniqueId() {
		return uniqueId;
	}

	public long getViewId() {
		return viewId;
	}

	public int getResSpecId() {
		return resSpecId;
	}

	public long getNeId() {
		return neId;
	}

	public long getDestNeId() {
		return destNeId;
	}

	public String getResId() {
		return resId;
	}

	public String getDsrcId() {
		return dsrcId;
	}

	public String getResName() {
		return resName;
	}

	public String getUuid() {
		return uuid;
	}

	public int getPeriod() {
		return period;
	}

	public long getErrorCode() {
		return errorCode;
	}

	public int getMonitor() {
		return monitor;
	}

	public List<PropertyIDValue> getLstproperties() {
		return lstproperties;
	}

	public void setUniqueId(long uniqueId) {
		this.uniqueId = uniqueId;
	}

	public void setViewId(long viewId) {
		this.viewId = viewId;
	}

	public void setResSpecId(int resSpecId) {
		this.resSpecId = resSpecId;
	}

	public void setNeId(long neId) {
		this.neId = neId;
	}

	public void setDestNeId(long destNeId) {
		this.destNeId = destNeId;
	}

	public void setResId(String resId) {
		this.resId = resId;
	}

	public void setDsrcId(String dsrcId) {
		this.dsrcId = dsrcId;
	}

	public void setResName(String resName) {
		this.resName = resName;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setPeriod(int period) {
		this.period = period;
	}

	public void setErrorCode(long errorCode) {
		this.errorCode = errorCode;
	}

	public void setMonitor(int monitor) {
		this.monitor = monitor;
	}

	public void setLstproperties(List<PropertyIDValue> lstproperties) {
		this.lstproperties = lstproperties;
	}
	
}
