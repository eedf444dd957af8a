/*
 * A total plus a Pwe3ServiceInfo list that starts empty; total is set on its own, not derived from
 * the list.
 */
package com.huawei.clouddragon.bandwidthoptimaservice.model;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class BandwidthAnalyseServiceIds {
    private int total;
    private List<Pwe3ServiceInfo> serviceInfos = new ArrayList<>();
}
