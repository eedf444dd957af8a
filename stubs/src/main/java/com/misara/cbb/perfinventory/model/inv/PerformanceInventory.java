package com.misara.cbb.perfinventory.model.inv;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Replacement of a perf-inventory record: a resource instance and its property values; records are equal when
 * their unique ids are.
 */
@Data
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
public class PerformanceInventory {
    @EqualsAndHashCode.Include
    private Long uniqueid;

    private List<PropertyIDValue> propValues = new ArrayList<>();

    /**
     * value of a property .
     *
     * @param propId property id
     * @return its value, null if the record has none
     */
    public String propertyValueByID(int propId) {
        if (propValues != null) {
            for (PropertyIDValue value : propValues) {
                if (value.getPropID() == propId) {
                    return value.getPropValue();
                }
            }
        }
        return null;
    }
}
