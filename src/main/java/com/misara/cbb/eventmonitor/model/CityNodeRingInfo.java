/*
 * Describes one node's ring list with a total count and an end row, compared by nodeId only.
 */
package com.misara.cbb.eventmonitor.model;

import java.util.ArrayList;
import java.util.List;

import lombok.EqualsAndHashCode;

/**
 * Entries with the same nodeId are equal regardless of their rings, so adding two of them to a
 * HashSet keeps the first.
 */
@EqualsAndHashCode(of = "nodeId")
public class CityNodeRingInfo {
	
	/**
	 * NMS节点id
	 */
	private String nodeId;
	
	/**
	 * ring列表
	 */
	private List<RingInfo> ringInfoList;
	
	/**
	 * 总的Ring数量
	 */
	private int totalNum;
		
	private int endRow;
	
	@Override
	public String toString() {
		return "CityNodeRingInfo [nodeID=" + nodeId + ", ringInfoList=" + ringInfoList + ", totalNum="
				+ totalNum + ", endRow=" + endRow + "]";
	}

	/**
	 * Creates ringInfoList on first add; totalNum is not updated here, so it keeps whatever the
	 * setter last gave.
	 */
	public void addRingInfo(RingInfo ringInfo) {
		if(null == this.ringInfoList) {
			ringInfoList = new ArrayList<RingInfo>();
		}
		
		ringInfoList.add(ringInfo);;
	}

	public String getNodeId() {
		return nodeId;
	}

	public List<RingInfo> getRingInfoList() {
		return ringInfoList;
	}

	public int getTotalNum() {
		return totalNum;
	}

	public int getEndRow() {
		return endRow;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public void setRingInfoList(List<RingInfo> ringInfoList) {
		this.ringInfoList = ringInfoList;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}

	public void setEndRow(int endRow) {
		this.endRow = endRow;
	}
	
	
	
}
