package com.misara.cbb.data.inventory;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * Replacement of the inventory query filter: property conditions joined by a criteria over their ids, and the
 * conditions on dependent resources.
 */
@Data
public class InvFilter {
    private String criteria;

    private List<InvCondition> propCondList = new ArrayList<>();

    private List<InvCondition> dependantCondList = new ArrayList<>();
}
