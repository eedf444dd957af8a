package com.misara.cbb.dataquery.history.req;

import lombok.Data;

/**
 * Replacement of the history query column: an indicator or property id and its kind ("data" or "inventory").
 */
@Data
public class Column {
    private String name;

    private String type;
}
