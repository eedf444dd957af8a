package com.misara.cbb.dataquery.history.req;

import lombok.Data;

/**
 * Replacement of the history query order: direction ("asc"/"desc") and the column sorted on.
 */
@Data
public class Order {
    private String type;

    private Column column;
}
