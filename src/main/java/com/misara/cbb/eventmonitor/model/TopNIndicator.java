/*
 * An int indicatorId with its name, with Lombok getters, setters and toString.
 */
package com.misara.cbb.eventmonitor.model;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class TopNIndicator {

	private int indicatorId;

	private String indicatorName;
}
