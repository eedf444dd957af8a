/*
 * Holds one property value of a resource within a view. Equality and hashing use viewId and resId
 * only, so different properties of the same resource in the same view compare equal.
 */
package com.misara.srv.event.monitor.model;

public class ViewPropertyInfo {


	/**
	 * These fields are package-private, so code in this package can read and set them without the
	 * accessors.
	 */
	long viewId;

	long resId;

	int propertyId;

	String value;
	
	
	

	public long getViewId() {
		return viewId;
	}

	public long getResId() {
		return resId;
	}

	public int getPropertyId() {
		return propertyId;
	}

	public String getValue() {
		return value;
	}

	public void setViewId(long viewId) {
		this.viewId = viewId;
	}

	public void setResId(long resId) {
		this.resId = resId;
	}

	public void setPropertyId(int propertyId) {
		this.propertyId = propertyId;
	}

	public void setValue(String value) {
		this.value = value;
	}


	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof ViewPropertyInfo)) {
			return false;
		}
		ViewPropertyInfo other = (ViewPropertyInfo) o;
		if (!other.canEqual(this)) {
			return false;
		}
		if (getViewId() != other.getViewId())
			return false;
		if (getResId() != other.getResId())
			return false;
		return true;
	}

	protected boolean canEqual(Object other) {
		return other instanceof ViewPropertyInfo;
	}

	/**
	 * With viewId 1 and resId 2, the result goes 1*59+1 = 60, then 60*59+2 = 3542.
	 */
	public int hashCode() {
		int PRIME = 59;
		int result = 1;
		long $viewId = getViewId();
		result = result * 59 + (int) ($viewId >>> 32 ^ $viewId);
		long $resId = getResId();
		result = result * 59 + (int) ($resId >>> 32 ^ $resId);
		return result;
	}

}
