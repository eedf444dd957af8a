/*
 * Runs one history data query through the node manager found for the node ID and hands the outcome
 * to a result future. The normal query mode makes a single fetch. Any other mode pages through the
 * records by feeding each response's end iterator back in as the next start iterator, and collects
 * every row into the last response. Each fetch goes through a retry loop. When the request is
 * non-null, execute ends by passing the response, which may be null, to onDQFinish, releasing
 * threads waiting on the future.
 */
package com.misara.srv.event.monitor.historydataquery;

import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.cbb.dataquery.history.req.Request;
import com.misara.cbb.dataquery.history.resp.ResponseExt;
import com.misara.cbb.dataquery.history.resp.ResultExt;
import com.misara.srv.event.monitor.manager.AbsEventMonitorCommMgr;
import com.misara.srv.event.monitor.manager.NodeManagerFactory;

import java.util.ArrayList;
import java.util.List;

public class HistoryDataQueryObject {
    /**
     * LOGGER.
     */
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(HistoryDataQueryObject.class);
    /**
     * Resource id.
     */
    private String strNodeID = "";
    /**
     * DQ request object.
     */
    private Request dqRequest = null;
    /**
     * Query mode.
     */
    private HistoryDataQueryUtil.EnumQueryMode enQueryMode;

    /**
     * query priority.
     */
    private HistoryDataQueryUtil.EnumQueryPriority enQueryPriority;

    /**
     * final result.
     */
    private DataQueryResultFuture finalResult = null;

    /**
     * @param inStrNodeID resType id
     * @param ienQueryMode query mode.
     * @param queryPriority priority.
     * @param request rr object.
     * @param result final result object.
     */
    public HistoryDataQueryObject(String inStrNodeID, HistoryDataQueryUtil.EnumQueryMode ienQueryMode,
            HistoryDataQueryUtil.EnumQueryPriority queryPriority, Request request,
            DataQueryResultFuture result) {
        this.strNodeID = inStrNodeID;
        this.enQueryMode = ienQueryMode;
        this.enQueryPriority = queryPriority;
        this.dqRequest = request;
        this.finalResult = result;
    }

    /**
     * ececute the dq job.
     */
    public void execute() {
        // Returns before onDQFinish is reached, so the future's latch stays unreleased and only a
        // timed get on it will return.
        if (null == dqRequest) {
            LOGGER.warn("[NULL], DQ request is null for node ID {} ", strNodeID);
            return;
        }

        LOGGER.warn("[Commoninfo]: Data Query Request :: nodeId:{},restypeid:{},startItr:{},startTime:{},endTime:{} ", strNodeID, dqRequest.getType(),
                dqRequest.getStartItr(), dqRequest.getStartTime(), dqRequest.getEndTime());

        AbsEventMonitorCommMgr commMgr = NodeManagerFactory.getInstance().getNodeManager(strNodeID);
        List<ResultExt> lstResultSet = new ArrayList<ResultExt>();
        ResponseExt historyDataResp = null;

        if (HistoryDataQueryUtil.EnumQueryMode.NORMAL_QUERY == enQueryMode) {
            historyDataResp = this.availableHistoryData(commMgr, dqRequest);

        } else {
            // The first page's receivedRowSize seeds the count of rows received; each later page
            // adds the size of its result set.
            long lRecordsreceived = 0;
            historyDataResp = this.availableHistoryData(commMgr, dqRequest);
            if (null != historyDataResp) {
                LOGGER.warn("[Commoninfo]: Data Query Response :: total:{}, receivestotal:{}", historyDataResp.getTotal(), historyDataResp.receivedRowSize());

                // The total is read again from every page, so the loop follows the latest total.
                // Example: with a total of 250 and pages of 100, 100 and 50 rows, the count goes
                // 100, 200, 250 and paging stops after three fetches.
                long lTotalRecords = historyDataResp.getTotal();
                String strIterator = historyDataResp.getEndItr();
                lRecordsreceived = historyDataResp.receivedRowSize();
                lstResultSet.addAll(historyDataResp.getResultSet());

                // page through the remaining records using the end iterator of the previous response
                while (lTotalRecords > lRecordsreceived) {
                    // Changes the caller's Request object in place, so after paging it holds the
                    // last iterator that was sent.
                    dqRequest.setStartItr(strIterator);
                    historyDataResp = this.availableHistoryData(commMgr, dqRequest);
                    if (null != historyDataResp) {
                        lTotalRecords = historyDataResp.getTotal();
                        lRecordsreceived += historyDataResp.getResultSet().size();
                        lstResultSet.addAll(historyDataResp.getResultSet());
                        strIterator = historyDataResp.getEndItr();
                    } else {
                        // A page that still fails after its retries ends paging and leaves
                        // historyDataResp null, so the rows collected so far are dropped and null
                        // is delivered.
                        break;
                    }
                }

                // On success the last page's response object is reused to carry the merged rows of
                // all pages.
                if (historyDataResp != null) {
                    historyDataResp.setResultSet(lstResultSet);
                }
            }

        }

        // Runs even when the response is null; it stores the value and counts down the latch.
        finalResult.onDQFinish(historyDataResp);

    }

    /**
     * @param commMgr objct to PU.
     * @param request dq request .
     * @return data query response.
     */
    private ResponseExt availableHistoryData(AbsEventMonitorCommMgr commMgr, Request request) {
        ResponseExt result = null;

        // Tries up to ten times, treating a null reply as failure and sleeping five seconds after
        // each one, so a query that keeps failing waits about fifty seconds before null is
        // returned. An interrupt during the sleep is logged and the loop goes on; catching
        // InterruptedException leaves the thread's interrupt flag cleared.
        for (int i = 0; i < 10; i++) {

            LOGGER.warn("availableHistoryData request:{}", JsonUtil.toJson(request));
            result = commMgr.getViewHistoryData(request, 0, 0);
            if (null != result) {
                LOGGER.warn("History Data Query Success! Retry {} Times", i);
                break;
            } else {

                try {
                    Thread.sleep(5000);
                    LOGGER.error("History Data Query Failed!Sleep 5000ms! Retry {} Times", i);
                } catch (InterruptedException e) {
                    LOGGER.error("availableHistoryData InterruptedException");
                }
            }
        }

        LOGGER.warn("availableHistoryData response:{}", JsonUtil.toJson(result));
        return result;

    }

    /**
     * @return the enQueryMode
     */
    public HistoryDataQueryUtil.EnumQueryMode getEnQueryMode() {
        return enQueryMode;
    }

    /**
     * @param enQueryMode the enQueryMode to set
     */
    public void setEnQueryMode(HistoryDataQueryUtil.EnumQueryMode enQueryMode) {
        this.enQueryMode = enQueryMode;
    }

    /**
     * @return the enQueryPriority
     */
    public HistoryDataQueryUtil.EnumQueryPriority getEnQueryPriority() {
        return enQueryPriority;
    }

    /**
     * @param enQueryPriority the enQueryPriority to set
     */
    public void setEnQueryPriority(HistoryDataQueryUtil.EnumQueryPriority enQueryPriority) {
        this.enQueryPriority = enQueryPriority;
    }

}
