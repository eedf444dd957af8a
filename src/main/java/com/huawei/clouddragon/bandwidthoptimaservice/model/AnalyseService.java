/*
 * Carries one analysed service row. It has string ids, names and analyseResult, and long cir and
 * pir values with their ToBe, Adjust and OverDays variants. It also has two double AfterAdjust
 * figures, supportType and thresholdRule longs, and an AnalyseTrail list that starts empty.
 */
package com.huawei.clouddragon.bandwidthoptimaservice.model;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AnalyseService {
    private String resId;
    private String uuid;
    private String serviceName;
    private String customServiceType;
    private String devTypeInfo;
    private String analyseResult;
    private long cir;
    private long pir;
    private long citToBe;
    private long pirToBe;
    private long cirAdjust;
    private long pirAdjust;
    private long cirOverDays;
    private long pirOverDays;
    private long overDays;
    private double cirTrafficUtilizationAfterAdjust;
    private double pirTrafficUtilizationAfterAdjust;
    private long supportType;
    private long thresholdRule;

    private List<AnalyseTrail> relativeTrails = new ArrayList<>();
}
