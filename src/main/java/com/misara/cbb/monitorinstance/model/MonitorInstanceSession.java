package com.misara.cbb.monitorinstance.model;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.List;

/**
 * Session result of one monitor instance (resource type), with the resources that failed.
 */
@Getter
@Setter
@ToString
public class MonitorInstanceSession {

	private int resTypeID;

	private List<MonitorInstanceError> errorDetails;
}
