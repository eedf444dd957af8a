/*
 * Plain mutable bean for a view's basic configuration: a numeric view id, a node id, a view name,
 * and a start and end time, with getters and setters and no validation.
 */
package com.misara.app.event.monitor.model;

public class ViewBasicConfInfo {

    private long viewId;

    private String nodeId;

    private String viewName;

    /**
     * startTime and endTime are plain longs that default to 0, and nothing here checks that the
     * start precedes the end.
     */
    private long startTime;

    private long endTime;

    public long getViewId() {
        return viewId;
    }

    public String getNodeId() {
        return nodeId;
    }

    public String getViewName() {
        return viewName;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setViewId(long viewId) {
        this.viewId = viewId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public void setViewName(String viewName) {
        this.viewName = viewName;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

}
