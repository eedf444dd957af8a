/*
 * Carries one trail row: string ids, names, protectType and analyseResult; long cir, pir, citToBe,
 * pirToBe, maxRestBandwidth and restBandwidth values; and a cirResIds string list that starts
 * empty.
 */
package com.huawei.clouddragon.bandwidthoptimaservice.model;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AnalyseTrail {
    private String resId;
    private String trailName;
    private String protectType;
    private String srcNEName;
    private String sinkNEName;
    private String trailId;
    private String analyseResult;
    private long cir;
    private long pir;
    private long pirToBe;
    private long citToBe;
    private long maxRestBandwidth;
    private long restBandwidth;
    private List<String> cirResIds = new ArrayList<>();
}
