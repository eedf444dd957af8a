package com.misara.cbb.data.history;

/**
 * Replacement of one row of the svc-history report/olap answer: a resource, its inventory and its indicator values,
 * as in the history data-query answer.
 */
public class Row extends com.misara.cbb.dataquery.history.resp.Row {
}
