/*
 * Plain mutable holder of two strings, name and value, with getters and setters and no validation;
 * both are null until set.
 */
package com.misara.app.event.monitor.model;

/**
 * 名称/值对 (地市节点)
 */
public class NameValuePair {
    private String name;

    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
