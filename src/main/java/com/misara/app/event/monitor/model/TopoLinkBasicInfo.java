/*
 * Holds six strings (id, name, invid, fromId, toId and linkType) with plain getters and setters.
 * There is no validation, and all are null until set.
 */
package com.misara.app.event.monitor.model;

/**
 * 物理拓扑链路
 */
public class TopoLinkBasicInfo {
    /**
     * The fields are protected rather than private, so subclasses and classes in this package can
     * read and write them without the setters.
     */
    protected String id;

    protected String name;

    protected String invid;

    protected String fromId;

    protected String toId;

    protected String linkType;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getInvid() {
        return invid;
    }

    public String getFromId() {
        return fromId;
    }

    public String getToId() {
        return toId;
    }

    public String getLinkType() {
        return linkType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setInvid(String invid) {
        this.invid = invid;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

}
