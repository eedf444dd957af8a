/*
 * Three string fields, serviceId, dsrcResId and serviceName, with Lombok accessors.
 */
package com.huawei.clouddragon.bandwidthoptimaservice.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class Pwe3ServiceInfo {
    private String serviceId;
    private String dsrcResId;
    private String serviceName;
}
