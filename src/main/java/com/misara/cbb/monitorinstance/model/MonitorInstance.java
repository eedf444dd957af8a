package com.misara.cbb.monitorinstance.model;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.ArrayList;
import java.util.List;

/**
 * The monitor instance of one resource type and period.
 */
@Getter
@Setter
@ToString
public class MonitorInstance {

	private int resTypeID;

	private int period;

	// comma separated indicator ids
	private String indicatorIDList;

	private List<MonitorInstanceResource> resList = new ArrayList<MonitorInstanceResource>();

	public void addResourceInfo(MonitorInstanceResource resourceInfo) {
		if (null == resList) {
			resList = new ArrayList<MonitorInstanceResource>();
		}
		resList.add(resourceInfo);
	}
}
