/*
 * A long viewId paired with a long refreshTime, with Lombok accessors and toString.
 */
package com.misara.cbb.eventmonitor.model;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 视图数据的刷新时间
 */
@Getter
@Setter
@ToString
public class ViewDataRefreshTime {

	private long viewId;

	// 0: 未刷新
	private long refreshTime;
}
