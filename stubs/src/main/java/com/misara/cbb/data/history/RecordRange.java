package com.misara.cbb.data.history;

import lombok.Data;

/**
 * Replacement of the svc-history row range: rows start..end.
 */
@Data
public class RecordRange {
    private long start;

    private long end;
}
