package com.misara.cbb.monitorinstance.model;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Error of one resource of a monitor instance session.
 */
@Getter
@Setter
@ToString
public class MonitorInstanceError {

	private String resID;

	private String resName;

	private long errorCode;
}
