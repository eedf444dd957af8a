package com.misara.cbb.perfinventory.model.sql;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * Replacement of the perf-inventory query filter: conditions joined by a criteria over their ids, and the
 * conditions on dependent resources.
 */
@Data
public class Filter {
    private String criteria;

    private List<Condition> conditionList = new ArrayList<>();

    private List<Condition> dependentList = new ArrayList<>();
}
