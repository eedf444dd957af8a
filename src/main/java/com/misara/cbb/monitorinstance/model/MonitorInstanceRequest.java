package com.misara.cbb.monitorinstance.model;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.ArrayList;
import java.util.List;

/**
 * Request to the inventory service to create, delete, suspend or resume monitor instances.
 */
@Getter
@Setter
@ToString
public class MonitorInstanceRequest {

	// 1 create, 2 delete, 3 suspend, 4 resume
	private int oprtype;

	private boolean iemIpRequest;

	private long startTime;

	private long endTime;

	private List<MonitorInstance> resInfoList = new ArrayList<MonitorInstance>();

	public void addMonitorInstance(MonitorInstance monitorInstance) {
		if (null == resInfoList) {
			resInfoList = new ArrayList<MonitorInstance>();
		}
		resInfoList.add(monitorInstance);
	}
}
