package com.misara.cbb.perfinventory.model.inv;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Replacement of a perf-inventory property value; values are equal when their property ids are.
 */
@Data
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
public class PropertyIDValue {
    @EqualsAndHashCode.Include
    private int propID;

    private String propValue;
}
