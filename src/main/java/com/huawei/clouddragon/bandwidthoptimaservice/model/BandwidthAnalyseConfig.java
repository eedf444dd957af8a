/*
 * Holds one set of settings keyed by serviceType. It has int top and low limits for cir and pir
 * peaks and busy averages, and float increase and reduce coefficients for each. It also has int
 * cirDays and pirDays, and int thresholdRule and inUse values.
 */
package com.huawei.clouddragon.bandwidthoptimaservice.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class BandwidthAnalyseConfig {
    private String serviceType;
    private int cirPeakTop;
    private int cirPeakLow;
    private int cirBusyAverageTop;
    private int cirBusyAveragelow;
    private int pirPeakTop;
    private int pirPeakLow;
    private int pirBusyAverageTop;
    private int pirBusyAveragelow;
    private float cirIncreaseCoefficient;
    private float cirReduceCoefficient;
    private float pirIncreaseCoefficient;
    private float pirReduceCoefficient;
    private int cirDays;
    private int pirDays;
    private int thresholdRule;
    private int inUse;
}
