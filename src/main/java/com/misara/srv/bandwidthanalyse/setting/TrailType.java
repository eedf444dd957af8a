/*
 * Classifies a trail's role as work or protect, each with an English and a Chinese label; isValid
 * tells whether a label names either role.
 */
package com.misara.srv.bandwidthanalyse.setting;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * trail类型
 */
public enum TrailType {
    WORK(1, "work", "工作"),
    PRO(2, "protect", "保护");

    private int flag;
    private Set<String> trailTypeValues;

    TrailType(int flag, String... values) {
        this.flag = flag;
        this.trailTypeValues = new HashSet<String>(Arrays.asList(values));
    }

    public static boolean isValid(String type) {
        for (TrailType trailType : TrailType.values()) {
            // Trims the label, then matches it exactly and case-sensitively; type must be non-null
            // because trim is called on it.
            if (trailType.getValues().contains(type.trim())) {
                return true;
            }
        }
        return false;
    }

    public Set<String> getValues() {
        return trailTypeValues;
    }

    public int getFlag() {
        return flag;
    }
}
