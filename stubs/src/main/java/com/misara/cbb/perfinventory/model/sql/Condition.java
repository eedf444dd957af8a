package com.misara.cbb.perfinventory.model.sql;

import java.util.List;

import lombok.Data;

/**
 * Replacement of a perf-inventory query condition: property of a resource spec, operator and value(s).
 */
@Data
public class Condition {
    private String id;

    private int resSpecId;

    private int propertyId;

    private String operator;

    private String value;

    private List<String> lstValues;
}
