/*
 * Bundles three maps that travel together for topology alarm display: TopoLinkRatioInfo entries by
 * String key, lists of string records by String key, and ptnEthPortLinkidUuidMap, which maps a
 * String to a String. It can be built empty and filled through setters, or built from all three
 * maps at once. The maps are stored by reference, not copied.
 */
package com.misara.app.event.monitor.model;

import java.util.List;
import java.util.Map;

public class TopoAlarmMapParam {

    private Map<String, TopoLinkRatioInfo> ratioMap;
    /**
     * Each key maps to a list of records, and each record is a map of string names to string
     * values.
     */
    private Map<String, List<Map<String, String>>> linkEventIndicatorInfoMap;
    private Map<String, String> ptnEthPortLinkidUuidMap;

    public TopoAlarmMapParam() {
    }

    public TopoAlarmMapParam(Map<String, TopoLinkRatioInfo> ratioMap, Map<String, List<Map<String, String>>> linkEventIndicatorInfoMap, Map<String, String> ptnEthPortLinkidUuidMap) {
        this.ratioMap = ratioMap;
        this.linkEventIndicatorInfoMap = linkEventIndicatorInfoMap;
        this.ptnEthPortLinkidUuidMap = ptnEthPortLinkidUuidMap;
    }

    public Map<String, TopoLinkRatioInfo> getRatioMap() {
        return ratioMap;
    }

    public Map<String, List<Map<String, String>>> getLinkEventIndicatorInfoMap() {
        return linkEventIndicatorInfoMap;
    }

    public Map<String, String> getPtnEthPortLinkidUuidMap() {
        return ptnEthPortLinkidUuidMap;
    }

    public void setRatioMap(Map<String, TopoLinkRatioInfo> ratioMap) {
        this.ratioMap = ratioMap;
    }

    public void setLinkEventIndicatorInfoMap(Map<String, List<Map<String, String>>> linkEventIndicatorInfoMap) {
        this.linkEventIndicatorInfoMap = linkEventIndicatorInfoMap;
    }

    public void setPtnEthPortLinkidUuidMap(Map<String, String> ptnEthPortLinkidUuidMap) {
        this.ptnEthPortLinkidUuidMap = ptnEthPortLinkidUuidMap;
    }
    
}
