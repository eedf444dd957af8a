/*
 * Adds alarm state to a basic link: a color key that starts at color.green, and a list of
 * EventIndicatorInfo entries in which any entry means the link has an alarm. copy returns a new
 * link with the same basic fields and reset alarm state. copyBasic leaves out the alarm state
 * entirely. clearTopoInfo resets this object in place.
 */
package com.misara.app.event.monitor.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 物理拓扑链路的告警状态
 */
public class TopoLinkEventInfo extends TopoLinkBasicInfo {

	private String color = "color.green";
	
	private List<EventIndicatorInfo> eventInfoList = new ArrayList<>();
	
	public void clearTopoInfo() {
		this.color = "color.green";
		// Clears the existing list in place, so any other holder of the same list also sees it
		// empty.
		this.eventInfoList.clear();
	}
	
	public boolean hasAlarm() {
		// Checks for null because setEventInfoList accepts a null list.
		return (this.eventInfoList != null && !this.eventInfoList.isEmpty());
	}
	
	public TopoObjAlarmInfo getAlarmInfo() {
		TopoObjAlarmInfo alarmInfo = new TopoObjAlarmInfo();
		String id = this.getId();
		// The count is the raw list size, so duplicate entries are each counted.
		alarmInfo.setAlarmCount4Link(id, eventInfoList.size());
		
		return alarmInfo;
	}
	
	public TopoLinkEventInfo copy() {
		TopoLinkEventInfo event = new TopoLinkEventInfo();
		
		event.id = this.id;
		event.name = this.name;
		event.invid = this.invid;
		event.fromId = this.fromId;
		event.toId = this.toId;
		event.linkType = this.linkType;
		event.color = "color.green";
		event.eventInfoList = new ArrayList<>();
		
		return event;
	}
	
	public TopoLinkBasicInfo copyBasic() {
		TopoLinkBasicInfo event = new TopoLinkBasicInfo();
		
		event.id = this.id;
		event.name = this.name;
		event.invid = this.invid;
		event.fromId = this.fromId;
		event.toId = this.toId;
		event.linkType = this.linkType;
		
		return event;
	}

	public String getColor() {
		return color;
	}

	public List<EventIndicatorInfo> getEventInfoList() {
		return eventInfoList;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setEventInfoList(List<EventIndicatorInfo> eventInfoList) {
		this.eventInfoList = eventInfoList;
	}
	
}
