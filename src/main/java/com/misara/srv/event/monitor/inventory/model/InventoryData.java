/*
 * A string key with a list of string values, null until set.
 */
package com.misara.srv.event.monitor.inventory.model;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class InventoryData {
    private String key;

    private List<String> values;
}
