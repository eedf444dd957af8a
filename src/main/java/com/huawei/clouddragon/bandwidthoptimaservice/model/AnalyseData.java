/*
 * Holds two lists, of AnalyseService and RestBandwidth entries, both starting empty rather than
 * null, with Lombok getters and setters.
 */
package com.huawei.clouddragon.bandwidthoptimaservice.model;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AnalyseData {
    private List<AnalyseService> analyseServices = new ArrayList<>();

    private List<RestBandwidth> restBandwidths = new ArrayList<>();
}
