package com.misara.cbb.dataquery.history.req;

import lombok.Data;

/**
 * Replacement of the history query row range.
 */
@Data
public class Range {
    private int start;

    private int end;
}
