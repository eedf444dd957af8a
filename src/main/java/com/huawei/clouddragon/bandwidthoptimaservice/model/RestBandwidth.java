/*
 * One resource id with three long figures, restBandwidth, originalBandwidth and
 * originalRestBandwidth, via Lombok accessors.
 */
package com.huawei.clouddragon.bandwidthoptimaservice.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class RestBandwidth {
    private String resId;
    private long restBandwidth;
    private long originalBandwidth;
    private long originalRestBandwidth;
}
