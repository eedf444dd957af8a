/*
 * Holds an inventory answer: the requested property IDs that had a column mapping, in request
 * order, and the data values, which getInventoryData presets to an empty list.
 */
package com.misara.srv.event.monitor.inventory.model;

import java.util.List;

public class InventoryResponse {

	private List<Integer> properties;
	private List<InventoryData> values;
	
	public List<Integer> getProperties() {
		return properties;
	}

    public List<InventoryData> getValues() {
		return values;
	}
    
	public void setProperties(List<Integer> properties) {
		this.properties = properties;
	}

	public void setValues(List<InventoryData> values) {
		this.values = values;
	}
}
