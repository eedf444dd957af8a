/*
 * Holds int errorCode and totalNum, a String-to-Integer count map and a PerformanceInventory list;
 * the map and list start empty, not null.
 */
package com.huawei.cloudsop.majoreventassuranceservice.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ResourceResponse {
    private int errorCode;

    private int totalNum;

    private Map<String, Integer> resTotalNum = new HashMap<>();

    private List<PerformanceInventory> resources = new ArrayList<>();
}
