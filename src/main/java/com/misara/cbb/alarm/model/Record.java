package com.misara.cbb.alarm.model;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An alarm record of the fault service: it keeps every field of the record as it came, in order, and
 * gives them back unchanged when written as JSON. (Named Record as its subclasses name it; in this
 * package it takes the place of java.lang.Record.)
 */
public class Record {

	private final Map<String, Object> fields = new LinkedHashMap<String, Object>();

	@JsonAnyGetter
	public Map<String, Object> getFields() {
		return fields;
	}

	@JsonAnySetter
	public void setField(String name, Object value) {
		fields.put(name, value);
	}
}
