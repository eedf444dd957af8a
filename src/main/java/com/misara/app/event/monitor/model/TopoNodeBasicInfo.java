/*
 * Mutable bean holding a topology node's identifiers, display name, class, style, x and y
 * position, product type and group, with plain getters and setters and no validation. The fields
 * are protected so that TopoNodeEventInfo, which extends it, can assign them directly when it
 * builds copies.
 */
package com.misara.app.event.monitor.model;

public class TopoNodeBasicInfo {
    protected String id;

    protected String invid;

    protected String name;

    /**
     * Defaults to "NetworkElement" on construction. The copy methods in TopoNodeEventInfo also
     * write this literal rather than the source node's value.
     */
    protected String nodeClass = "NetworkElement";

    protected String customStyle;

    /**
     * x and y are floats that stay 0 until they are set.
     */
    protected float x;

    protected float y;

    protected String productType;

    protected String group;

    public String getId() {
        return id;
    }

    public String getInvid() {
        return invid;
    }

    public String getName() {
        return name;
    }

    public String getNodeClass() {
        return nodeClass;
    }

    public String getCustomStyle() {
        return customStyle;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public String getProductType() {
        return productType;
    }

    public String getGroup() {
        return group;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInvid(String invid) {
        this.invid = invid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNodeClass(String nodeClass) {
        this.nodeClass = nodeClass;
    }

    public void setCustomStyle(String customStyle) {
        this.customStyle = customStyle;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setGroup(String group) {
        this.group = group;
    }

}
