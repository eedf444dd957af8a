/*
 * Describes one node's NE list with a total count and an end row, with equality and hash code
 * taken from nodeId alone.
 */
package com.misara.cbb.eventmonitor.model;

import java.util.ArrayList;
import java.util.List;

import lombok.EqualsAndHashCode;

/**
 * Two instances with the same nodeId are equal even with different NE lists, so a HashSet keeps
 * only one per node.
 */
@EqualsAndHashCode(of = "nodeId")
public class CityNodeNeInfo {
	/**
	 * NMS节点id
	 */
	private String nodeId;
	
	/**
	 * NE列表
	 */
	private List<NEInfo> neList;
	
	/**
	 * 总的NE数量
	 */
	private int totalNum;
		
	/**
	 * endRow and totalNum are plain values set by callers, not derived from neList.
	 */
	private int endRow;
	
	public void addNeInfo(NEInfo neInfo) {
		if(null == this.neList) {
			neList = new ArrayList<NEInfo>();
		}
		
		neList.add(neInfo);;
	}
	
	@Override
	public String toString() {
		return "CityNodeNeInfo [nodeID=" + nodeId + ", neList=" + neList + ", totalNum="
				+ totalNum + ", endRow=" + endRow + "]";
	}

	public String getNodeId() {
		return nodeId;
	}

	public List<NEInfo> getNeList() {
		return neList;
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

	public void setNeList(List<NEInfo> neList) {
		this.neList = neList;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}

	public void setEndRow(int endRow) {
		this.endRow = endRow;
	}
		
	

}
