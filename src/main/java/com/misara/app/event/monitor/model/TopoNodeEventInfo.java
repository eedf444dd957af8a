/*
 * Extends the basic node bean with a colour key and a list of event indicators, and derives alarm
 * state from that list. hasAlarm checks that the list is non-empty, and getAlarmInfo wraps its
 * size in a TopoObjAlarmInfo keyed by the node id. clearTopoInfo and copy both return a node to
 * the default state: colour "color.green" and no events.
 */
package com.misara.app.event.monitor.model;

import java.util.ArrayList;
import java.util.List;

public class TopoNodeEventInfo extends TopoNodeBasicInfo {
    private String color = "color.green";

    private List<EventIndicatorInfo> eventInfoList = new ArrayList<EventIndicatorInfo>();

    /**
     * Clears the existing list in place, so any caller still holding the list from
     * getEventInfoList also sees it emptied.
     */
    public void clearTopoInfo() {
        color = "color.green";
        eventInfoList.clear();
    }

    public boolean hasAlarm() {
        // The null check covers a null passed to setEventInfoList.
        return eventInfoList != null && !eventInfoList.isEmpty();
     }
    
    public TopoObjAlarmInfo getAlarmInfo() {
        TopoObjAlarmInfo alarmInfo = new TopoObjAlarmInfo();
        String id = this.getId();
        alarmInfo.setAlarmCount4Node(id, eventInfoList.size());
        return alarmInfo;
    }
    /**
     * Copies identity, position, style, product type and group, but resets nodeClass, colour and
     * events. The copy therefore never shares the source's list and starts with no alarms.
     */
    public TopoNodeEventInfo copy() {
        TopoNodeEventInfo event = new TopoNodeEventInfo();
        event.id = this.id;
        event.invid = this.invid;
        event.name = this.name;
        event.nodeClass = "NetworkElement";
        event.customStyle = this.customStyle;
        event.x = this.x;
        event.y = this.y;
        event.productType = this.productType;
        event.color = "color.green";
        event.eventInfoList = new ArrayList<EventIndicatorInfo>();
        event.group = this.group;
        return event;
    }

    /**
     * Returns only the base-class view, without colour or events, and nodeClass is again forced to
     * "NetworkElement".
     */
    public TopoNodeBasicInfo copyBasic() {
        TopoNodeBasicInfo event = new TopoNodeBasicInfo();
        event.id = this.id;
        event.invid = this.invid;
        event.name = this.name;
        event.nodeClass = "NetworkElement";
        event.customStyle = this.customStyle;
        event.x = this.x;
        event.y = this.y;
        event.productType = this.productType;
        event.group = this.group;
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
