/*
 * One int propID paired with a String propValue, via Lombok accessors.
 */
package com.huawei.cloudsop.majoreventassuranceservice.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PropertyIDValue {
    private int propID;

    private String propValue;
}
