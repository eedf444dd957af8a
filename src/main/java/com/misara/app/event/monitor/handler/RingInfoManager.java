/*
 * Fetches all ring info for a city node and domain type by paging through
 * EventMonitorWebsiteService in blocks of QUERY_BATCH_SIZE rows. The first page supplies the total
 * row count, which decides how many more pages to request. Rows from the later pages are appended
 * to the first page's list, and that first result object is what gets returned.
 */
package com.misara.app.event.monitor.handler;

import com.misara.app.event.monitor.service.impl.EventMonitorWebsiteService;
import com.misara.cbb.eventmonitor.model.CityNodeRingInfo;
import com.misara.srv.event.monitor.util.SpringUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;

public class RingInfoManager {

    /**
     * Sent as the batchSize parameter and also used to compute each page's startRow and the number
     * of follow-up queries.
     */
    private static final int QUERY_BATCH_SIZE = 2000;

    public CityNodeRingInfo getRingInfoList(final String cityNodeId, final String domainTypeParam) {
        EventMonitorWebsiteService service = SpringUtil.getBean(EventMonitorWebsiteService.class);

        // 生成查询参数
        Map<String, String> params1 = new HashMap<>();
        params1.put("citynode", cityNodeId);
        params1.put("domainType", domainTypeParam);
        params1.put("batchSize", String.valueOf(QUERY_BATCH_SIZE));
        params1.put("startRow", String.valueOf(0));

        CityNodeRingInfo result = service.getRingInfoList(params1, null);

        // Stays 0 when the first page is null or empty, so no further pages are requested.
        int totalNum = 0;
        if (result != null && CollectionUtils.isNotEmpty(result.getRingInfoList())) {
            totalNum = result.getTotalNum();
        }
        if (totalNum > QUERY_BATCH_SIZE) {
            // For example, totalNum 4500 gives 2 more queries, starting at rows 2000 and 4000.
            int queryTimes = getQueryTimes(totalNum);
            int start = QUERY_BATCH_SIZE;
            for (int i = 1; i <= queryTimes; i++) {
                Map<String, String> params2 = new HashMap<>();
                params2.put("citynode", cityNodeId);
                params2.put("domainType", domainTypeParam);
                params2.put("batchSize", String.valueOf(QUERY_BATCH_SIZE));
                params2.put("startRow", String.valueOf(start));
                CityNodeRingInfo tmpResult = service.getRingInfoList(params2, null);
                if (tmpResult == null || CollectionUtils.isEmpty(tmpResult.getRingInfoList())) {
                    break;
                }
                // The returned object is the first page, which accumulates every later page in
                // order.
                result.getRingInfoList().addAll(tmpResult.getRingInfoList());
                // A page shorter than the batch size means the last rows have been read.
                if (tmpResult.getRingInfoList().size() < QUERY_BATCH_SIZE || start == totalNum) {
                    break;
                }
                start += QUERY_BATCH_SIZE;
            }
        }

        return result;
    }

    /**
     * Rounds up the rows left after the first page divided by the batch size, for example 2500
     * rows gives 2. Only called when totalNum exceeds QUERY_BATCH_SIZE.
     */
    private int getQueryTimes(final int totalNum) {
        return ((totalNum - QUERY_BATCH_SIZE) % QUERY_BATCH_SIZE) == 0
                ? ((totalNum - QUERY_BATCH_SIZE) / QUERY_BATCH_SIZE)
                : (((totalNum - QUERY_BATCH_SIZE) / QUERY_BATCH_SIZE) + 1);
    }
}
