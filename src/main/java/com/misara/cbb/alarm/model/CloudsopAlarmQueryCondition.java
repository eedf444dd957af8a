/*
 * Pairs an express string with a list of filter maps for an alarm query.
 */
package com.misara.cbb.alarm.model;

import java.util.List;
import java.util.Map;

public class CloudsopAlarmQueryCondition {

	/**
	 * Defaults to "and" when setExpress is never called, while filters stays null until its setter
	 * runs.
	 */
	private String express = "and";

	private List<Map<String, Object>> filters;

	public String getExpress() {
		return express;
	}

	public List<Map<String, Object>> getFilters() {
		return filters;
	}

	public void setExpress(String express) {
		this.express = express;
	}

	public void setFilters(List<Map<String, Object>> filters) {
		this.filters = filters;
	}

}
