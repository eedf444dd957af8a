/*
 * Holds an indicator's id, selection flag and threshold, with Lombok-generated accessors.
 */
package com.misara.cbb.eventmonitor.model;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@EqualsAndHashCode(of = "indiId")
public class IndicatorInfo {

	private int indiId;
	
	private int isSelected;
	
	private ThresholdInfo thresholdInfo;
	
	@Override
	public String toString() {
		return "IndicatorInfo [indiID=" + indiId + ", thresholdInfo=" + thresholdInfo + "]";
	}
	
	
}
