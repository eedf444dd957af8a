package com.misara.cbb.eventmonitor.model;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 网元信息; two NEs are the same when their unique ids are equal.
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode(of = "neUniqueId")
public class NEInfo {

	// 网元在资源库中的唯一标识
	private String neUniqueId;

	private long neId;

	private String neIP;

	private String neName;

	private String neType;

	private int neTypeId;

	private String neResId;

	private String emsId;

	private String area;

	private String uuid;

	// 所属环的唯一标识
	private String ringUniqueId;

	private String ringInnerType;

	// EnumSelMonitor
	private int isSelected;
}
