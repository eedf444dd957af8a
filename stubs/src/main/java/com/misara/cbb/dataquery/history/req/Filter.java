package com.misara.cbb.dataquery.history.req;

import lombok.Data;

/**
 * Replacement of the history query filter: an inventory and a data condition joined by an operator.
 */
@Data
public class Filter {
    private Condition invFilter;

    private Condition dataFilter;

    private String operator;
}
