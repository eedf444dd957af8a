/*
 * Holds a uuid and float xAxis and yAxis values, defaulting to 0.0. Its accessors are named
 * getxAxis and setxAxis, and its toString prints all three fields in order.
 */
package com.misara.cbb.eventmonitor.model;

/**
 * 拓扑节点位置
 */
public class NodeLocationInfo {

	private String uuid;

	private float xAxis;

	private float yAxis;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public float getxAxis() {
		return xAxis;
	}

	public void setxAxis(float xAxis) {
		this.xAxis = xAxis;
	}

	public float getyAxis() {
		return yAxis;
	}

	public void setyAxis(float yAxis) {
		this.yAxis = yAxis;
	}

	@Override
	public String toString() {
		return "NodeLocationInfo [uuid=" + uuid + ", xAxis=" + xAxis + ", yAxis=" + yAxis + "]";
	}
}
