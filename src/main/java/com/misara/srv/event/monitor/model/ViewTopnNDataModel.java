/*
 * Holds one top-N entry for a view: an indicator value tied to a view, a unique id, an indicator
 * id and a time. Its toString produces a JSON-style object, which is also what appears inside the
 * list printed by ViewTopnNDataResSpecIndiModel.
 */
package com.misara.srv.event.monitor.model;

@SuppressWarnings("all")
public class ViewTopnNDataModel {
    private long viewId;
    private long uniqueId;
    private int indiId;
    private String indiValue;
    private long time;

    @Override
    public String toString() {
        // The keys use the "ID" spelling (viewID, uniqueID, indiID), and only indiValue is quoted.
        // For example, viewId 3, uniqueId 7, indiId 2, indiValue "85" and time 1000 give
        // {"viewID":3,"uniqueID":7,"indiID":2,"indiValue":"85","time":1000}; a null indiValue
        // prints as "null" inside quotes.
        return "{" +
                "\"viewID\":" + viewId + "," +
                "\"uniqueID\":" + uniqueId+"," +
                "\"indiID\":" + indiId+"," +
                "\"indiValue\":\"" + indiValue + '\"' +
                ","
                +"\"time\":" +time+
                "}";
    }

    @SuppressWarnings("all")
    public long getViewId() {
        return this.viewId;
    }

    @SuppressWarnings("all")
    public long getUniqueId() {
        return this.uniqueId;
    }

    @SuppressWarnings("all")
    public int getIndiId() {
        return this.indiId;
    }

    @SuppressWarnings("all")
    public String getIndiValue() {
        return this.indiValue;
    }

    @SuppressWarnings("all")
    public long getTime() {
        return this.time;
    }

    @SuppressWarnings("all")
    public void setViewId(final long viewId) {
        this.viewId = viewId;
    }

    @SuppressWarnings("all")
    public void setUniqueId(final long uniqueId) {
        this.uniqueId = uniqueId;
    }

    @SuppressWarnings("all")
    public void setIndiId(final int indiId) {
        this.indiId = indiId;
    }

    @SuppressWarnings("all")
    public void setIndiValue(final String indiValue) {
        this.indiValue = indiValue;
    }

    @SuppressWarnings("all")
    public void setTime(final long time) {
        this.time = time;
    }
}
