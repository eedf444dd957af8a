/*
 * Describes one resource spec as ResourceMetaData reads it from the inventory XML. It holds the
 * spec name, the set of header column names, the primary key column name, and a map from numeric
 * property ID to column name. Getters return the live collections, which the loader fills in
 * place.
 */
package com.misara.srv.event.monitor.inventory.model;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ResSpecDetails {
	private String resSpecName;
	private Set<String> headder = new HashSet<>();
	private String primaryKey;
	private Map<Integer, String> propertyMapping =  new HashMap<>();
	
	public String getResSpecName() {
		return resSpecName;
	}
	public Set<String> getHeadder() {
		return headder;
	}
	public String getPrimaryKey() {
		return primaryKey;
	}
	public Map<Integer, String> getPropertyMapping() {
		return propertyMapping;
	}
	public void setResSpecName(String resSpecName) {
		this.resSpecName = resSpecName;
	}
	public void setHeadder(Set<String> headder) {
		this.headder = headder;
	}
	public void setPrimaryKey(String primaryKey) {
		this.primaryKey = primaryKey;
	}
	public void setPropertyMapping(Map<Integer, String> propertyMapping) {
		this.propertyMapping = propertyMapping;
	}

}
