/*
 * Carries one inventory query: resType names the spec looked up in the metadata map, alongside
 * resList and the numeric property IDs that getInventoryData maps to column names, dropping
 * unknown IDs.
 */
package com.misara.srv.event.monitor.inventory.model;

import java.util.List;

public class InventoryRequest {
	String resType;
	List<String> resList;
	List<Integer> properties;
	
	public String getResType() {
		return resType;
	}

    public List<String> getResList() {
		return resList;
	}

	public List<Integer> getProperties() {
		return properties;
	}
	
	public void setResType(String resType) {
		this.resType = resType;
	}

	public void setResList(List<String> resList) {
		this.resList = resList;
	}

	public void setProperties(List<Integer> properties) {
		this.properties = properties;
	}

}
