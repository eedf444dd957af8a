package com.misara.cbb.monitorinstance.model;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.List;

/**
 * Answer of the inventory service to a monitor instance request or a session status query.
 */
@Getter
@Setter
@ToString
public class MonitorInstanceResponse {

	private String sessionID;

	// 0 success, 1 partial success, other failure
	private int errorCode;

	private boolean finished;

	private List<MonitorInstanceSession> sessionInfo;
}
