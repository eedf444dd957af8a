package com.misara.cbb.data.inventory;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * Replacement of an inventory query condition: property of a resource spec, operator and values.
 */
@Data
public class InvCondition {
    private String id;

    private String operator;

    private String invProperty;

    private String resSpecID;

    private boolean caseSensitive;

    private List<String> values = new ArrayList<>();
}
