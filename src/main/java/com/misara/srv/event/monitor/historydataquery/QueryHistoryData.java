/*
 * Runs history data queries in two ways: queryHistoryData starts a query object and blocks on its
 * result future, while getRequestStatus polls a future kept by request ID in the shared
 * DataQuerySessionInfo store. It hands the response back only once that future is done. Neither
 * method throws when waiting fails; each gives back an empty result instead.
 */
package com.misara.srv.event.monitor.historydataquery;

import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.dataquery.history.req.Request;
import com.misara.cbb.dataquery.history.resp.ResponseExt;
import com.misara.srv.event.monitor.util.Tuple;

import java.util.concurrent.ExecutionException;

public class QueryHistoryData implements IQueryHistoryData {

    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(QueryHistoryData.class);

    @Override
    public ResponseExt queryHistoryData(String strNodeID, Request dqRequest, HistoryDataQueryUtil.EnumQueryMode enQueryMode) {
        // The query object receives this future and completes it; get() below then waits with no
        // time limit.
        DataQueryResultFuture result = new DataQueryResultFuture();
        HistoryDataQueryObject dqObject = new HistoryDataQueryObject(strNodeID, enQueryMode,
                HistoryDataQueryUtil.EnumQueryPriority.NORMAL_PRIORITY, dqRequest, result);
        dqObject.execute();
        ResponseExt resp = null;
        // On interrupt or execution failure the error is logged and null is returned in place of a
        // response.
        try {
            resp = result.get();
        } catch (InterruptedException | ExecutionException e) {
            LOGGER.error("[ServiceException]: Exception file processing DQ sync response. {}", e.getMessage());
        }
        return resp;
    }

    @Override
    public Tuple<Boolean, ResponseExt> getRequestStatus(String strRequestID) {
        Tuple<Boolean, ResponseExt> returnVariable = null;
        DataQueryResultFuture result = DataQuerySessionInfo.getInstance().getSessionResult(strRequestID);
        // A missing or still-running session falls through to (false, null), so the caller can
        // poll again.
        if(null != result && result.isDone()) {
            try {
                returnVariable = new Tuple<>(true, result.get());
                // Removal happens only after get() succeeds; a later call with the same ID finds
                // no session and gets (false, null).
                DataQuerySessionInfo.getInstance().removeSession(strRequestID);
            } catch (InterruptedException | ExecutionException e) {
                LOGGER.error("[ServiceException]: Exception file getting the Session info for DQ request. {}", e.getMessage());
            }
        }
        if(null == returnVariable) {
            returnVariable = new Tuple<>(false, null);
        }
        return returnVariable;
    }
}
