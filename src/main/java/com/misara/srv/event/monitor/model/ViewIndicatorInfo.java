/*
 * Records one indicator's settings in a view: its resource spec, indicator id, a selection flag, a
 * threshold level and threshold values text. Equality and hashing use viewId, resSpecId,
 * indicatorId and thresholdLevel and leave out isSelected and thresholdValues. Entries that differ
 * only in those two fields are treated as the same.
 */
package com.misara.srv.event.monitor.model;

public class ViewIndicatorInfo {

	private long viewId;

	private int resSpecId;

	private int indicatorId;

	
	private int isSelected;

	private int thresholdLevel;

	private String thresholdValues;

	/**
	 * isSelected is not part of the text.
	 */
	@Override
	public String toString() {
		return "ViewIndicatorInfo [viewID=" + viewId + ", resSpecID="
				+ resSpecId + ", indicatorID=" + indicatorId + ", "
				+ "thresholdlevel=" + thresholdLevel + ", "
				+ "thresholdValues=" + thresholdValues
				+"]";
	}

	public long getViewId() {
		return viewId;
	}

	public int getResSpecId() {
		return resSpecId;
	}

	public int getIndicatorId() {
		return indicatorId;
	}

	public int getIsSelected() {
		return isSelected;
	}

	public int getThresholdLevel() {
		return thresholdLevel;
	}

	public String getThresholdValues() {
		return thresholdValues;
	}
	
	

	public void setViewId(long viewId) {
		this.viewId = viewId;
	}
	
	

	public void setResSpecId(int resSpecId) {
		this.resSpecId = resSpecId;
	}

	public void setIndicatorId(int indicatorId) {
		this.indicatorId = indicatorId;
	}

	public void setIsSelected(int isSelected) {
		this.isSelected = isSelected;
	}

	public void setThresholdLevel(int thresholdLevel) {
		this.thresholdLevel = thresholdLevel;
	}

	public void setThresholdValues(String thresholdValues) {
		this.thresholdValues = thresholdValues;
	}

	/**
	 * The four compared fields are the same ones hashCode mixes, which keeps equal objects on
	 * equal hash codes.
	 */
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof ViewIndicatorInfo)) {
			return false;
		}
		ViewIndicatorInfo other = (ViewIndicatorInfo) o;
		if (!other.canEqual(this)) {
			return false;
		}
		if (getViewId() != other.getViewId())
			return false;
		if (getResSpecId() != other.getResSpecId())
			return false;
		if (getIndicatorId() != other.getIndicatorId())
			return false;
		if (getThresholdLevel() != other.getThresholdLevel())
			return false;
		return true;
	}

	protected boolean canEqual(Object other) {
		return other instanceof ViewIndicatorInfo;
	}

	/**
	 * Each field is added after the running value is multiplied by 59, wrapping on int overflow;
	 * for viewId 1, resSpecId 2, indicatorId 3 and level 0 the steps give 60, 3542, 208981 and
	 * 12329879.
	 */
	public int hashCode() {
		int PRIME = 59;
		int result = 1;
		long $viewId = getViewId();
		result = result * 59 + (int) ($viewId >>> 32 ^ $viewId);
		result = result * 59 + getResSpecId();
		result = result * 59 + getIndicatorId();
		result = result * 59 + getThresholdLevel();
		return result;
	}
	
}
