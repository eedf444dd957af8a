/*
 * Pairs a boxed Long uniqueid, null until set, with a PropertyIDValue list that starts empty.
 */
package com.huawei.cloudsop.majoreventassuranceservice.model;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PerformanceInventory {
    private Long uniqueid;

    private List<PropertyIDValue> propValues = new ArrayList<>();
}
