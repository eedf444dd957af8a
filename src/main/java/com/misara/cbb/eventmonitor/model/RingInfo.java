/*
 * Holds string ids, a name, type and area, a list of child ids that stays null until set, and an
 * int isSelected, through Lombok accessors and toString.
 */
package com.misara.cbb.eventmonitor.model;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.List;

/**
 * 环信息
 */
@Getter
@Setter
@ToString
public class RingInfo {

	// 环在资源库中的唯一标识
	private String uniqueId;

	private String resI;

	private String ringName;

	private String emsId;

	private String uuid;

	private String ringInnerType;

	private String area;

	// 子环的唯一标识
	private List<String> childRingUniuqIDs;

	// EnumSelMonitor
	private int isSelected;
}
