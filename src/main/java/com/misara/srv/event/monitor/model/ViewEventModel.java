/*
 * Describes one indicator reading for a resource in a view, with its time, value, threshold level
 * and threshold value. Equality and hashing both depend on viewId alone. Any two events of the
 * same view count as equal, whatever their other fields hold.
 */
package com.misara.srv.event.monitor.model;


public class ViewEventModel {

	private long viewId;

	private long uniqueId;

	private int indiId;

	private long time;

	private String indiValue;

	private int thresholdLevel;

	private String thresholdValue;

	private long resSpecId;

	public long getViewId() {
		return viewId;
	}

	public long getUniqueId() {
		return uniqueId;
	}

	public int getIndiId() {
		return indiId;
	}

	public long getTime() {
		return time;
	}

	public String getIndiValue() {
		return indiValue;
	}

	public int getThresholdLevel() {
		return thresholdLevel;
	}

	public String getThresholdValue() {
		return thresholdValue;
	}

	public long getResSpecId() {
		return resSpecId;
	}

	public void setViewId(long viewId) {
		this.viewId = viewId;
	}

	public void setUniqueId(long uniqueId) {
		this.uniqueId = uniqueId;
	}

	public void setIndiId(int indiId) {
		this.indiId = indiId;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setIndiValue(String indiValue) {
		this.indiValue = indiValue;
	}

	public void setThresholdLevel(int thresholdLevel) {
		this.thresholdLevel = thresholdLevel;
	}

	public void setThresholdValue(String thresholdValue) {
		this.thresholdValue = thresholdValue;
	}

	public void setResSpecId(long resSpecId) {
		this.resSpecId = resSpecId;
	}
	
	@Override
	public String toString() {
		return "ViewEventModel [viewId=" + viewId + ", uniqueID=" + uniqueId
				+ ", indiID=" + indiId + ", time=" + time + ", indiValue="
				+ indiValue + ", thresholdLevel=" + thresholdLevel
				+ ", thresholdValue=" + thresholdValue + ", resSpecID="
				+ resSpecId + "]";
	}

	/**
	 * Because only viewId is compared, a HashSet of these keeps at most one event per view.
	 */
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof ViewEventModel)) {
			return false;
		}
		ViewEventModel other = (ViewEventModel) o;
		if (!other.canEqual(this)) {
			return false;
		}
		if (getViewId() != other.getViewId())
			return false;
		return true;
	}

	/**
	 * Both sides must accept each other, so a subclass that narrows canEqual never equals a plain
	 * instance.
	 */
	protected boolean canEqual(Object other) {
		return other instanceof ViewEventModel;
	}

	/**
	 * The long id is folded into an int by XOR of its high and low halves; for viewId 4294967301
	 * (high 1, low 5) the fold gives 4, and the result is 1*59+4 = 63.
	 */
	public int hashCode() {
		int PRIME = 59;
		int result = 1;
		long $viewId = getViewId();
		result = result * 59 + (int) ($viewId >>> 32 ^ $viewId);
		return result;
	}
}
