/*
 * Holds a string id with float x and y values through plain getters and setters. Both values
 * default to 0.0, and nothing checks their range.
 */
package com.misara.app.event.monitor.model;

/**
 * 拓扑节点 (环/域或设备) 的位置
 */
public class NodeLocationInfoAPP {
    private String id;

    private float x;

    private float y;

    public String getId() {
        return id;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

}
