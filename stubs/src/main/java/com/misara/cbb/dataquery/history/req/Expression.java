package com.misara.cbb.dataquery.history.req;

import lombok.Data;

/**
 * Replacement of the history query expression: name (property or indicator id, or res_ins_id) operator value.
 */
@Data
public class Expression {
    private String id;

    private String name;

    private String operator;

    private String value;
}
