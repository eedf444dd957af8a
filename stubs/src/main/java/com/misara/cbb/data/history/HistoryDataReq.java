package com.misara.cbb.data.history;

import com.misara.cbb.dataquery.history.req.Filter;

import java.util.List;

import lombok.Data;

/**
 * Replacement of the svc-history report/olap request.
 */
@Data
public class HistoryDataReq {
    private String type;

    private long startTime;

    private long endTime;

    private int period;

    private List<String> properties;

    private List<String> indicators;

    private Filter filter;

    private RecordRange range;
}
