/*
 * Holds a viewId and an EventInfo list that addEventInfo creates on the first call. The list is
 * null until the first add or a setter call.
 */
package com.misara.cbb.eventmonitor.model;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个视图的事件列表
 */
@Getter
@Setter
@ToString
public class ViewEventInfo {

	private long viewId;

	private List<EventInfo> lstEventInfo;

	public void addEventInfo(EventInfo eventInfo) {
		if (null == lstEventInfo) {
			lstEventInfo = new ArrayList<EventInfo>();
		}
		lstEventInfo.add(eventInfo);
	}
}
