/*
 * Groups a query condition, a list of sort maps and a size, each set independently through its
 * setter.
 */
package com.misara.cbb.alarm.model;

import java.util.List;
import java.util.Map;

public class CloudsopAlarmQueryParam {

	private CloudsopAlarmQueryCondition query;

	private List<Map<String, String>> sort;

	/**
	 * Defaults to 0 and is not checked here; query and sort stay null until their setters run.
	 */
	private int size;

	public CloudsopAlarmQueryCondition getQuery() {
		return query;
	}

	public List<Map<String, String>> getSort() {
		return sort;
	}

	public int getSize() {
		return size;
	}

	public void setQuery(CloudsopAlarmQueryCondition query) {
		this.query = query;
	}

	public void setSort(List<Map<String, String>> sort) {
		this.sort = sort;
	}

	public void setSize(int size) {
		this.size = size;
	}

}
