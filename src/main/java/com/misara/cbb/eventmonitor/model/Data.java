/*
 * Holds one resource's indicator value at a point in time, keyed by a unique id and a name.
 */
package com.misara.cbb.eventmonitor.model;

public class Data {
	
	private long resUniqueId;
	private String resName;
	private double indiValue;
	private long time;
	
	
	@Override
	public String toString() {
		// Prints only resName, so the id, value and time do not appear in log output.
		return "Data [resName=" + resName + "]";
	}
	
	public long getResUniqueId() {
		return resUniqueId;
	}
	public String getResName() {
		return resName;
	}
	public double getIndiValue() {
		return indiValue;
	}
	public long getTime() {
		return time;
	}
	public void setResUniqueId(long resUniqueId) {
		this.resUniqueId = resUniqueId;
	}
	public void setResName(String resName) {
		this.resName = resName;
	}
	public void setIndiValue(double indiValue) {
		this.indiValue = indiValue;
	}
	public void setTime(long time) {
		this.time = time;
	}
	
}
