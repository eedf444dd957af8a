package com.misara.cbb.dataquery.history.req;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Replacement of the newer history data query request: the fields of {@link Request} plus the top-N and totals
 * switches and the inventory properties wanted.
 */
@Getter
@Setter
@ToString(callSuper = true)
public class HistoryDQRequest extends Request {
    private boolean topN;

    private boolean hideTotals;

    private List<String> invProperties;
}
