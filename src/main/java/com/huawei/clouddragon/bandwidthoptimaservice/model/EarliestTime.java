/*
 * Wraps a single long, druidStartTime, with a Lombok getter and setter.
 */
package com.huawei.clouddragon.bandwidthoptimaservice.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class EarliestTime {
    private long druidStartTime;
}
