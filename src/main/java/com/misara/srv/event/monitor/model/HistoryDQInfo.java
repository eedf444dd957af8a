/*
 * Identifies one history data query by node ID, resource spec ID and period, and carries a last
 * update time and an iterator string as progress state. equals and hashCode use only the three
 * identifying fields. Instances that differ only in update time or iterator therefore count as the
 * same map key or set element.
 */
package com.misara.srv.event.monitor.model;

public class HistoryDQInfo {
	private String nodeId = "";

	private int resSpecId = 0;

	private int period = 0;

	private Long lastDataUpdateTime = 0L;

	private String strIterator = "";

	/**
	 * Null is stored as an empty string, so getStrIterator never returns null. The other setters
	 * store null as given.
	 */
	public void setStrIterator(String strIterator) {
		this.strIterator = strIterator;
		if (null == strIterator) {
			this.strIterator = "";
		}
	}

	@Override
	public String toString() {
		// The null checks drop the nodeID and lastDataUpdateTime parts when those fields are null.
		// The strIterator check always passes, because the field starts as "" and its setter
		// replaces null.
		return "HistoryDQInfo [" + (nodeId != null ? "nodeID=" + nodeId + ", " : "") + "resSpecID=" + resSpecId
				+ ", period=" + period + ", "
				+ (lastDataUpdateTime != null ? "lastDataUpdateTime=" + lastDataUpdateTime + ", " : "")
				+ (strIterator != null ? "strIterator=" + strIterator : "") + "]";
	}

	public boolean equals(final Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof HistoryDQInfo)) {
			return false;
		}
		final HistoryDQInfo other = (HistoryDQInfo) o;
		// Calling canEqual on the other object lets a subclass that overrides it refuse equality
		// with a plain HistoryDQInfo, which keeps equals symmetric.
		if (!other.canEqual((Object) this)) {
			return false;
		}
		final Object this$nodeId = this.getNodeId();
		final Object other$nodeId = other.getNodeId();
		if (this$nodeId == null) {
			if (other$nodeId != null) {
				return false;
			}
		} else if (!this$nodeId.equals(other$nodeId)) {
			return false;
		}
		if (this.getResSpecId() != other.getResSpecId()) {
			return false;
		}
		if (this.getPeriod() != other.getPeriod()) {
			return false;
		}
		return true;
	}

	protected boolean canEqual(final Object other) {
		return other instanceof HistoryDQInfo;
	}

	public int hashCode() {
		// Example: nodeId null, resSpecId 2 and period 5 give 1*59+43=102, then 102*59+2=6020,
		// then 6020*59+5=355185. Large string hashes wrap silently on int overflow.
		final int PRIME = 59;
		int result = 1;
		final Object $nodeId = this.getNodeId();
		result = result * PRIME + (($nodeId == null) ? 43 : $nodeId.hashCode());
		result = result * PRIME + this.getResSpecId();
		result = result * PRIME + this.getPeriod();
		return result;
	}

	public String getNodeId() {
		return this.nodeId;
	}

	public int getResSpecId() {
		return this.resSpecId;
	}

	public int getPeriod() {
		return this.period;
	}

	public Long getLastDataUpdateTime() {
		return this.lastDataUpdateTime;
	}

	public String getStrIterator() {
		return this.strIterator;
	}

	public void setNodeId(final String nodeId) {
		this.nodeId = nodeId;
	}

	public void setResSpecId(final int resSpecId) {
		this.resSpecId = resSpecId;
	}

	public void setPeriod(final int period) {
		this.period = period;
	}

	public void setLastDataUpdateTime(final Long lastDataUpdateTime) {
		this.lastDataUpdateTime = lastDataUpdateTime;
	}
}
