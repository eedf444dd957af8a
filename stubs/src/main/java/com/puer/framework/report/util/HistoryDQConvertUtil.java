package com.puer.framework.report.util;

import com.misara.cbb.dataquery.history.req.HistoryDQRequest;
import com.misara.cbb.dataquery.history.req.Request;

/**
 * Replacement of the report framework converter from the old history query request to the newer one.
 */
public final class HistoryDQConvertUtil {
    private HistoryDQConvertUtil() {
    }

    public static HistoryDQRequest convertRequest(Request request) {
        HistoryDQRequest converted = new HistoryDQRequest();
        converted.setType(request.getType());
        converted.setStartTime(request.getStartTime());
        converted.setEndTime(request.getEndTime());
        converted.setPeriod(request.getPeriod());
        converted.setIndicators(request.getIndicators());
        converted.setProperties(request.getProperties());
        converted.setFilter(request.getFilter());
        converted.setOrder(request.getOrder());
        converted.setRange(request.getRange());
        converted.setStartItr(request.getStartItr());
        return converted;
    }
}
