/*
 * Carries an alarm count for one topology object. The public setters record the object id and a
 * type of "DEVICE" or "LINK", then rebuild the statistics map that holds the count.
 */
package com.misara.app.event.monitor.model;

import java.util.HashMap;
import java.util.Map;

public class TopoObjAlarmInfo {
    private static final String THREE = "3";
    private static final String TWO = "2";
    private static final String ONE = "1";
    
    private String alarmType = null;
    
    private String deviceId = null;
    
    private Map<String, Map<String, Integer>> staticsMap = new HashMap<String, Map<String, Integer>>();
    
    public void setAlarmCount4Node(String topoObjId, int count) {
        setDeviceId(topoObjId);
        setAlarmType("DEVICE");
        setAlarmCount(count);
    }
    
    public void setAlarmCount4Link(String topoObjId, int count) {
        setDeviceId(topoObjId);
        setAlarmType("LINK");
        setAlarmCount(count);
    }
    
    /**
     * Builds a fresh inner map with keys "3", "2" and "1" set to 0 and key "0" set to count. It
     * stores that map under "DEVICE" whichever public setter called it, replacing any earlier
     * entry. For example, setAlarmCount4Link("L1", 4) gives {"DEVICE": {"3":0, "2":0, "1":0,
     * "0":4}} with alarmType "LINK".
     */
    private void setAlarmCount(int count) {
        String device = "DEVICE";
        Map<String, Integer> current = new HashMap<String, Integer>();
        current.put(THREE, 0);
        current.put(TWO, 0);
        current.put(ONE, 0);
        current.put(String.valueOf(0), count);
        staticsMap.put(device, current);
    }

    public String getAlarmType() {
        return alarmType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public Map<String, Map<String, Integer>> getStaticsMap() {
        return staticsMap;
    }

    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setStaticsMap(Map<String, Map<String, Integer>> staticsMap) {
        this.staticsMap = staticsMap;
    }



}
