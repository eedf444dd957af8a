package com.misara.cbb.monitorinstance.model;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Result of the creation of a monitor view.
 */
@Getter
@Setter
@ToString
public class CreateViewResponse {

	private int errorCode;

	private boolean finished;

	private String sessionID;

	private long viewID;
}
