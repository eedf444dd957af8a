/*
 * Describes one area node by id and name, along with two lists of NodeLocationInfoAPP children:
 * the rings or domains under it and the devices under it. It can be built empty and filled through
 * setters, or built in one call.
 */
package com.misara.app.event.monitor.model;

import java.util.List;

/**
 * 地市，域，环和设备
 */
public class LocationInfoAPP {
	/*
	 * 地区Id
	 */
	private Long id;
	
	/*
	 * 地区名称
	 */
	private String name;
	
	/*
	 * 地区下面的环/域
	 */
	private List<NodeLocationInfoAPP> groups;
	
	/*
	 * 地区下面的设备
	 */
	private List<NodeLocationInfoAPP> networkElements;

	public LocationInfoAPP() {
		
	}
	
	/**
	 * The lists are stored by reference, so later changes the caller makes to them show through
	 * the getters.
	 */
	public LocationInfoAPP(Long id, String name, List<NodeLocationInfoAPP> groups, List<NodeLocationInfoAPP> networkElements) {
		this.id = id;
		this.name = name;
		this.groups = groups;
		this.networkElements = networkElements;
	}

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<NodeLocationInfoAPP> getGroups() {
		return groups;
	}

	public List<NodeLocationInfoAPP> getNetworkElements() {
		return networkElements;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setGroups(List<NodeLocationInfoAPP> groups) {
		this.groups = groups;
	}

	public void setNetworkElements(List<NodeLocationInfoAPP> networkElements) {
		this.networkElements = networkElements;
	}

	@Override
	public String toString() {
		// Prints the lists through their own toString, so the output grows with the number of
		// children.
		return "LocationInfoAPP(id=" + this.getId() + ", name=" + this.getName() + ", groups=" + this.getGroups()
				+ ", networkElements=" + this.getNetworkElements() + ")";
	}

}
