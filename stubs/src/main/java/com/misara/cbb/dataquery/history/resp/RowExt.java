package com.misara.cbb.dataquery.history.resp;

import java.util.HashMap;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Replacement of the extended history data row, whose inventory can be added to.
 */
@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
public class RowExt extends Row {
    public void addInventory(String propId, String value) {
        if (getInventory() == null) {
            setInventory(new HashMap<>());
        }
        getInventory().put(propId, value);
    }
}
